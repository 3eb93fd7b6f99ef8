// Stand-in for the host: sets a FIX field of an allocation by its tag.
package com.brirador.base;

/**
 * Sets a field of an allocation by FIX tag: the allocation's own field when it has one for the
 * tag, else a user-defined field.
 */
public class AllocationUpdateHandler {

	private AllocationUpdateHandler() {
	}

	public static void updateTag(Allocation allocation, int tag, String value) {
		switch (tag) {
		case 70:
			allocation.AllocID = value;
			break;
		case 71:
			allocation.AllocTransType = value;
			break;
		case 72:
			allocation.RefAllocID = value;
			break;
		case 54:
			allocation.Side = value;
			break;
		case 55:
			allocation.Symbol = value;
			break;
		case 65:
			allocation.SymbolSfx = value;
			break;
		case 167:
			allocation.SecurityType = value;
			break;
		case 75:
			allocation.TradeDate = value;
			break;
		case 60:
			allocation.TransactTime = value;
			break;
		case 53:
			allocation.Shares = Double.parseDouble(value);
			break;
		case 6:
			allocation.AvgPx = Double.parseDouble(value);
			break;
		default:
			allocation.setUserDefinedField(tag, value);
		}
	}
}
