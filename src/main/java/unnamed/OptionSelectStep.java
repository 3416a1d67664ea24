package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import print.io.R;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;
import print.io.imageloader.MyImageView;

/**
 * Step that lists every pillow type as a section of size choices, two per row. Each choice shows
 * the price of its matching variant.
 */
class OptionSelectStep extends SelectionStep {

	/**
	 * Shared by all option views, so a single selection is tracked across every section.
	 */
	private OnClickListener optionListener = new OnClickListener() {
		private View selectedView;

		@Override
		public void onClick(View v) {
			ViewUtils.setBackground(v, R.drawable.bg_selection_global);

			// Clears the highlight on the previously selected view. Clicking the same view again
			// keeps its highlight.
			if (selectedView != null && selectedView != v) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			}
			selectedView = v;
			// The view's tag holds the SKU set in createSection, which is how a click maps back to
			// a variant.
			ProductVariant productVariant = ProductVariant.findBySku(variants, (String)v.getTag());
			List<Option> providedOptions = productVariant.getOptions();
			callback.onOptionsSelected(OptionSelectStep.this, new Option[] { Option.findByName(providedOptions, "Pillow Type"), Option.findByName(providedOptions, "Pillow Size") });
			
			if (isSelectionComplete()) {
				// done selecting all options
				List<ProductVariant> filterProductVariants = ProductVariant.filterProductVariants(variants, getSelectedOptions());
				// A variant is reported only when the selected options narrow the list to exactly
				// one.
				if (filterProductVariants.size() == 1) {
					callback.onVariantSelected(filterProductVariants.get(0).getSku());
				}
			}
		}
	};


	public OptionSelectStep(ProductContext ctx, List<Option> options) {
		super(ctx, options);
	}

	private View createSection(ViewGroup parent, Option typeOption) {
		View view = inflater.inflate(R.layout.item_custom_step_section_throw_pillows, parent, false);
		TextView titleView = (TextView)view.findViewById(R.id.textview_section_title);
		titleView.setText(typeOption.getValue());
		ViewGroup sectionOptionsContainer = (ViewGroup)view.findViewById(R.id.linearlayout_section_options);
		LinearLayout mainContainer = new LinearLayout(context);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainContainerParams.bottomMargin = ViewUtils.dpToPx(context, 30);
		mainContainer.setLayoutParams(mainContainerParams);
		int padding = ViewUtils.dpToPx(context, 16);
		mainContainer.setPadding(padding, 0, padding, 0);
		
		LinearLayout row = null;
		// The size values are the same for every section; only the type differs.
		ProductOption option = ProductOption.findByName(options, "Pillow Size");
		
		// slot 1 is replaced by each size in turn
		List<Option> combination = new ArrayList<Option>(2);
		// Slot 0 holds the type and slot 1 is a placeholder for the size. Options chosen in
		// earlier steps follow, so every filter also respects them.
		combination.add(typeOption);
		combination.add(typeOption);
		combination.addAll(callback.getChosenOptions());
		
		int shownCount = 0;
		for (Option o : option.getValues()) {
			combination.set(1, o);
			// A size with no variant for this type and the earlier choices is skipped and does not
			// advance shownCount.
			List<ProductVariant> filterProductVariants = ProductVariant.filterProductVariants(variants, combination);
			if (!filterProductVariants.isEmpty()) {
				
				// two options per row
				if((shownCount % 2 == 0)) {
					row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					row.setWeightSum(2F);
					// Attached as soon as it is made, so that a last row with one shown size
					// stays, also when the sizes after it have no variant.
					mainContainer.addView(row);
				}
				
				View optionView = createOptionView(row, filterProductVariants.get(0), o);
				
				optionView.setTag(filterProductVariants.get(0).getSku());
				optionView.setOnClickListener(optionListener);
				row.addView(optionView);
				
				shownCount++;
			}
		}
		sectionOptionsContainer.addView(mainContainer);
		// Returns null when no size matched, so createView leaves the section out.
		if (shownCount == 0) {
			return null;
		}
		return view;
	}

	private View createOptionView(ViewGroup parent, ProductVariant productVariant, Option sizeOption) {
		View view = inflater.inflate(R.layout.item_custom_step_throw_pillow_size_type, parent, false);
		// Width 0 with weight 1, against the row's weight sum of 2, gives each option half the
		// row.
		view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		
		MyImageView iconView = (MyImageView)view.findViewById(R.id.imageview_pillow);
		TextView optionNameView = (TextView)view.findViewById(R.id.textview_pillow_size);
		TextView optionPriceView = (TextView)view.findViewById(R.id.textview_pillow_price);
		ImageLoaderUtils.loadImage(context, sizeOption.getImageUrl(), iconView, 0, imageSize, null);
		// Falls back to the inch value text when the option has no cm value.
		boolean showInch = useValueText || StringUtils.isEmpty(sizeOption.getCmValue());
		String optionTitle = showInch ? sizeOption.getValue() : sizeOption.getCmValue();
		optionNameView.setText(optionTitle);
		optionPriceView.setText(productVariant.getPriceInfo().getFormattedPrice());
		return view;
	}

	@Override
	public View createView(ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_custom_step_section, parent, false);
		// The step number shown is 1-based.
		Spanned title = Html.fromHtml(context.getString(R.string.step_choose_pillow_type_and_size, 1 + callback.getStepIndex(this)));
		
		TextView headerView = (TextView)view.findViewById(R.id.textview_step_title);
		headerView.setText(title);
		
		List<Option> typeOptions = ProductOption.findByName(options, "Pillow Type").getValues();
		
		LinearLayout container = (LinearLayout)view.findViewById(R.id.linearlayout_step_content);
		
		for (Option typeOption : typeOptions) {
			View section = createSection(container, typeOption);
			if (section != null) {
				container.addView(section);
			}
		}
		return view;
	}
	
	 /**
	  * Filter stream that Base64-encodes (flag 1) or decodes the bytes written to it. Flag 8
	  * breaks encoded output into lines, and flags combine, so 9 encodes with line breaks.
	  */
	 public static class Base64OutputStream extends FilterOutputStream {

	        /** Do breaking of lines. */
	        private boolean breakLines;

	        /** Option flags given at construction. */
	        private int options;

	        /** Mode is encoding or not */
	        private boolean encodeMode;

	        /** 4 byte buffer for base64 translation. */
	        private byte[] outBuffer;

	        /** Input buffer for base64 translation (3 bytes when encoding, 4 when decoding). */
	        private byte[] buffer;

	        /** Decodabet (array of bytes that defines valid base64 characters). */
	        private byte[] decodabet;

	        /** buffer position. */
	        private int bufferPos;

	        /** line length */
	        private int lineLength;

	        /** buffer length. */
	        private int bufferLength;

	        /** Whether bytes are passed through unchanged. */
	        private boolean suspended;

	        /**
	         * Constructs a {@link Base64OutputStream} in ENCODE or DECODE mode.
	         *
	         * @param out the <code>OutputStream</code> to which data is written.
	         * @param options flags: 1 to encode, 8 to break lines.
	         */
	        public Base64OutputStream(OutputStream out, int options) {

	            super(out);
	            breakLines = (options & 8) != 0;
	            encodeMode = (options & 1) != 0;
	            bufferLength = encodeMode ? 3 : 4;
	            buffer = new byte[bufferLength];
	            bufferPos = 0;
	            lineLength = 0;
	            suspended = false;
	            outBuffer = new byte[4];
	            this.options = options;
	            decodabet = getDecodabet(options);
	        }

	        /**
	         * Writes out any buffered bytes; in decode mode pending bytes mean the input was not properly padded.
	         *
	         * @exception IOException
	         */
	        public void flushBuffer() throws IOException {
	            // Encoding pads a final partial group of 1 or 2 bytes. Decoding needs complete
	            // groups of 4, so leftover characters are an error.
	            if (bufferPos > 0) {
	                if (encodeMode) {
	                    out.write(OptionSelectStep.encodeBlock(outBuffer, buffer, bufferPos, options));

	                    bufferPos = 0;
	                } else {
	                    throw new IOException("Base64 input not properly padded.");
	                }
	            }
	        }

	        /**
	         * Writes any pending bytes and closes the output stream.
	         *
	         * @exception IOException Thrown when encoding
	         */
	        @Override
	        public void close() throws IOException {

	            // 1. Ensure that pending characters are written
	            flushBuffer();

	            // 2. Actually close the stream
	            // Base class both flushes and closes.
	            super.close();

	            // With the buffer and target cleared, writes after close throw.
	            buffer = null;
	            out = null;
	        }

	        /**
	         * Buffers a single byte and encodes or decodes the buffer once it is full.
	         *
	         * @param theByte The byte to encode or decode.
	         *
	         * @throws IOException on an invalid character or when writing fails
	         */
	        @Override
	        public void write(final int theByte) throws IOException {

	            // While suspended, bytes go to the wrapped stream unchanged.
	            if (suspended) {
	                this.out.write(theByte);
	                return;
	            }

	            if (encodeMode) {
	                buffer[bufferPos++] = ((byte)theByte);
	                if (bufferPos >= bufferLength) { // Enough to encode.

	                    out.write(OptionSelectStep.encodeBlock(outBuffer, buffer, bufferLength, options));

	                    // Each 3-byte group yields 4 characters. With line breaking on, a newline
	                    // follows every 76 characters, which is 19 groups.
	                    lineLength += 4;
	                    if (breakLines && lineLength >= 76) {
	                        out.write(10);
	                        lineLength = 0;
	                    }

	                    bufferPos = 0;
	                }

	            } else if (decodabet[theByte & 0x7f] > -5) {
	                // Only characters whose decodabet entry is above -5 are buffered. Entries of
	                // -5 are skipped as white space, and anything lower is rejected.
	                buffer[bufferPos++] = ((byte)theByte);

	                if (bufferPos >= bufferLength) { // Enough to decode.

	                    // decodeBlock returns how many bytes the 4 characters produced, and only
	                    // that many are written.
	                    final int len = OptionSelectStep.decodeBlock(buffer, 0, outBuffer, 0, options);
	                    out.write(outBuffer, 0, len);

	                    bufferPos = 0;
	                }

	            } // Else, white space, ignore.
	            else if (decodabet[theByte & 0x7f] != -5) {
	                throw new IOException("Invalid character in Base64 data.");
	            }
	        }

	        /**
	         * Calls {@link #write} repeatedly until {@code len} bytes are written.
	         *
	         * @param theBytes Array from which to read bytes
	         * @param off Offset for array
	         * @param len Max number of bytes to read into array
	         *
	         * @throws IOException when writing fails
	         */
	        @Override
	        public void write(final byte[] theBytes, final int off, final int len) throws IOException {
	            if (suspended) {
	                this.out.write(theBytes, off, len);
	                return;
	            }

	            // Each byte goes through write(int), so the same buffering and line breaking
	            // apply.
	            for (int i = 0; i < len; i++) {
	                write(theBytes[off + i]);
	            }
	        }

	    }

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Encodes the first len (1 to 3) bytes of source into the 4 bytes of out, padded with '='.
	 */
	static byte[] encodeBlock(byte[] out, byte[] source, int len, int options) {
		System.arraycopy(Base64.getEncoder().encode(Arrays.copyOf(source, len)), 0, out, 0, 4);
		return out;
	}

	/**
	 * Decodes the 4 characters at srcOffset into dest at destOffset.
	 *
	 * @return how many bytes they gave (1 to 3)
	 * @throws IOException on bad padding
	 */
	static int decodeBlock(byte[] source, int srcOffset, byte[] dest, int destOffset, int options) throws IOException {
		try {
			byte[] decoded = Base64.getDecoder().decode(Arrays.copyOfRange(source, srcOffset, srcOffset + 4));
			System.arraycopy(decoded, 0, dest, destOffset, decoded.length);
			return decoded.length;
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad Base64 input.", e);
		}
	}

	/**
	 * For each 7-bit character: its value in the alphabet, -1 for the padding '=', -5 for white
	 * space and -9 for anything else.
	 */
	static byte[] getDecodabet(int options) {
		byte[] decodabet = new byte[128];
		Arrays.fill(decodabet, (byte) -9);
		for (int i = 0; i < ALPHABET.length(); i++) {
			decodabet[ALPHABET.charAt(i)] = (byte) i;
		}
		decodabet['='] = -1;
		decodabet[' '] = decodabet['\t'] = decodabet['\n'] = decodabet['\r'] = -5;
		return decodabet;
	}
}
