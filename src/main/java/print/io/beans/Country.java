/*
 * Holds a country's code and display name, as listed in Config and shown in the picker.
 */
package print.io.beans;

public class Country {

	private String code;
	private String name;

	public Country(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
