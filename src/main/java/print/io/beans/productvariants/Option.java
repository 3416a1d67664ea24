/*
 * Holds one option value and finds an option by name in a list.
 */
package print.io.beans.productvariants;

import java.util.List;

/**
 * One value of a named product option, such as Size 8x10, with its cm text and image.
 */
public class Option {

	private String name;
	private String value;
	/**
	 * The constructor leaves cmValue and imageUrl null.
	 */
	private String cmValue;
	private String imageUrl;

	public Option(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getCmValue() {
		return cmValue;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public static Option findByName(List<Option> options, String name) {
		for (Option option : options) {
			// The given name is the receiver, so it must not be null; the first match wins, and no
			// match gives null.
			if (name.equals(option.getName())) {
				return option;
			}
		}
		return null;
	}
}
