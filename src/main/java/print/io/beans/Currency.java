package print.io.beans;

import java.math.BigDecimal;

public class Currency {

	private String code;
	private String name;
	/** The amount stands where {1} is, for example "${1}". */
	private String format;

	public Currency(String code, String name, String format) {
		this.code = code;
		this.name = name;
		this.format = format;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public String format(String amount) {
		return format.replace("{1}", amount);
	}

	/**
	 * Whole amounts print without decimals: 12.0 gives 12, 0.99 gives 0.99.
	 */
	public String format(double amount) {
		return format(BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
	}
}
