/*
 * Formats amounts by putting them into the currency's format text in place of {1}.
 */
package print.io.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;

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
		// Every {1} is replaced, so a format holding it twice shows the amount twice.
		return format.replace("{1}", amount);
	}

	/**
	 * Whole amounts print without decimals, others with two: 12.0 gives 12, 0.5 gives 0.50.
	 */
	public String format(double amount) {
		BigDecimal value = BigDecimal.valueOf(amount);
		// 100.0 strips to 1E+2, whose scale of -2 is not positive, so it prints 100; 12.345 keeps
		// scale 3 and rounds half up to 12.35.
		return format(value.setScale(value.stripTrailingZeros().scale() > 0 ? 2 : 0, RoundingMode.HALF_UP).toPlainString());
	}
}
