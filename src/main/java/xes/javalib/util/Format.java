package xes.javalib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting.
 */
public class Format
{
	private Format() { }

	/**
	 * The value rounded (half up) to the given number of decimals, e.g. 35.98 with 1 -> "36.0".
	 */
	public static String toString(double value, int decimals)
	{
		// valueOf goes through Double.toString, so 2.675 with 2 gives "2.68". NaN or infinity
		// throws NumberFormatException.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}
}
