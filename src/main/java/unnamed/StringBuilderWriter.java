/*
 * Writer that collects all text in an in-memory StringBuilder and gives it back through toString.
 * close and flush do nothing, so text can still be added and read after close. The
 * single-character and char-array write methods inherited from Writer reach the builder through
 * the offset-and-length write.
 */
package unnamed;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable{

	private static final long serialVersionUID = -6545114733741736020L;
	
	private final StringBuilder builder;

	public StringBuilderWriter() {
		super();
		builder = new StringBuilder();
	}
    @Override
	public Writer append(final char value) {
        builder.append(value);
        return this;
    }
    
    @Override
	public Writer append(final CharSequence value) {
        builder.append(value);
        return this;
    }
    
    @Override
	public Writer append(final CharSequence value, final int start, final int end) {
        // Appends only the characters from start up to but not including end.
        builder.append(value, start, end);
        return this;
    }
    
    @Override
	public void close() {
        // empty
    }
    
    @Override
	public void flush() {
        // empty
    }
    
    @Override
	public String toString() {
        return builder.toString();
    }
    
    @Override
	public void write(final String value) {
        // A null string is skipped instead of being added as the text "null".
        if (value != null) {
            builder.append(value);
        }
    }
    
    @Override
	public void write(final char[] value, final int offset, final int length) {
        // A null array is skipped; a bad offset or length is left to StringBuilder to reject.
        if (value != null) {
            builder.append(value, offset, length);
        }
    }

}
