/*
 * Orders Currency objects so that those whose code is in a preferred list come first, and sorts
 * currencies outside that list by name; compare only casts its arguments and delegates.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import print.io.beans.Currency;
import print.io.beans.CurrencyCode;

class CurrencyComparator implements Comparator {
	List<CurrencyCode> preferredCodes;
	final ProductGridAdapter owner;

	CurrencyComparator(ProductGridAdapter owner) {
		this.owner = owner;
		preferredCodes = Arrays.asList(CurrencyCode.USD);
	}

	public int compareCurrencies(Currency lhs, Currency rhs) {
		// A code that is not in preferredCodes gives index -1, which is what the branch below and
		// the subtraction rely on.
		int lhsIndex = preferredCodes.indexOf(CurrencyCode.fromString(lhs.getCode()));
		int rhsIndex = preferredCodes.indexOf(CurrencyCode.fromString(rhs.getCode()));
		// Neither currency is preferred, so their names alone decide the order.
		if (lhsIndex == -1 && rhsIndex == -1) {
			return lhs.getName().compareTo(rhs.getName());
		}
		// USD against EUR gives -1 - 0 = -1, so the preferred currency sorts first.
		return rhsIndex - lhsIndex;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareCurrencies((Currency) lhs, (Currency) rhs);
	}
}
