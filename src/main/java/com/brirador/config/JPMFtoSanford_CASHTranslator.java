package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

/**
 * After BroadCort marshaling, an order whose symbol is in the security master goes out with the
 * RIC as Symbol, the CUSIP as SecurityID and the RIC's exchange suffix as ExDestination. Any other
 * order keeps the BroadCort result with only IDSource changed.
 */
public class JPMFtoSanford_CASHTranslator extends AbstractTranslator {
	protected BroadCortTranslator 			bct = new BroadCortTranslator(); 
	protected RecomposeSymbolTranslator 	rcst = new RecomposeSymbolTranslator();   
	/**
	 * lastIndexOf takes this literally, not as a regex.
	 */
	private static final String DELIM		= ".";
	protected SecurityMaster sM 			= SecurityMaster.getInstance();
	
/**
 * Compared case-sensitively, so "GBp" and "GBP" are different currencies here.
 */
static String GBp = "GBp";
static String GBP = "GBP";

@Override
public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception  {
	// delegate the usual BroadCort marshaling
	ord = (ZOrder)this.bct.setOrderSpecificData( ord ); 

	// set the IDSource to RIC
	ord.IDSource = "4";
	
	// check security master
	Security security = this.sM.getSecurity( ord.getSymbolWithSuffix() );
	if ( security != null ) {
		// IDSource is set before this copy(). The symbol fields below are written to the copy, and
		// that copy is what gets returned.
		ord = (ZOrder)ord.copy();
		
		// RIC code is in symbol
		ord.Symbol = security.ricCode;

		// CUSIP in cusip
		ord.SecurityID = security.cusip;
		
		// No symbol suffix
		ord.SymbolSfx = "";
		
		// ExDestination is the exchange suffix of the RIC
		ord.ExDestination = getStringAfterLastDelimeter( ord.Symbol, DELIM );
		
		// A non-empty security master currency replaces the order currency.
		ord.Currency = this.getCustomCurrency( security.getCurrency(), ord.Currency );
	}
	
	return ord;
}

/**
 * A null or empty security currency falls back to the order currency. Any other value, GBp
 * included, is returned unchanged.
 */
protected String getCustomCurrency(String secCurrency, String ordCurrency) {
	if ( secCurrency != null && secCurrency.length() >= 1 ) {
		if ( secCurrency.equals( GBp ) ) {
			return GBp;
		}
		else {
			return secCurrency;
		}
	}
	return ordCurrency;
}

@Override
public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception  {
	// delegate the usual BroadCort marshaling
	ord = (OrderReplace)this.bct.setOrderReplaceSpecificData( ord );

	// set the IDSource to RIC
	ord.IDSource = "4";

	// check security master
	Security security = this.sM.getSecurity( ord.getSymbolWithSuffix() );
	if ( security != null ) {
		ord = (OrderReplace)ord.copy();
		
		// RIC code is in symbol
		ord.Symbol = security.ricCode;

		// CUSIP in cusip
		ord.SecurityID = security.cusip;
		
		// No symbol suffix
		ord.SymbolSfx = "";
		
		// ExDestination is the exchange suffix of the RIC
		ord.ExDestination = getStringAfterLastDelimeter( ord.Symbol, DELIM );

		ord.Currency = this.getCustomCurrency( security.getCurrency(), ord.Currency );
	}
	
	return ord;
}

@Override
public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception  {
	// delegate the usual BroadCort marshaling
	ord = (OrderCancel)this.bct.setOrderCancelSpecificData( ord ); 

	// set the IDSource to RIC
	ord.IDSource = "4";

	// check security master
	Security security = this.sM.getSecurity( ord.getSymbolWithSuffix() );
	// Cancels get the same symbol rewrite but keep their ExDestination and Currency.
	if ( security != null ) {
		ord = (OrderCancel)ord.copy();

		// RIC code is in symbol
		ord.Symbol = security.ricCode;

		// CUSIP in cusip
		ord.SecurityID = security.cusip;

		// No symbol suffix
		ord.SymbolSfx = "";
	}

	return ord;
}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception  {
	// delegate to the symbol recomposing translator
	return this.rcst.setExecutionSpecificData( exec ); 
	}

/**
 * Returns the text after the last occurrence of the delimiter, or an empty
 * string if the delimiter is empty or not found past the first character.
 */
protected String getStringAfterLastDelimeter(String passedString, String delimeter)
{
	String tmp = (passedString == null ? "" : passedString.trim());

	if (delimeter.length() != 0)
	{
		int index = tmp.lastIndexOf( delimeter );

		// index > 0 also rejects a delimiter in the first position, so ".L" gives "". Example: "
		// VOD.L " trims to "VOD.L", the index is 3 and the result is "L"; "VOD" gives "".
		if (index > 0 && tmp.length() > 0)
		{
			tmp = tmp.substring(index + 1); // get the rightside		
		}
		else
			tmp = "";
	}
	else
		tmp = "";

	return tmp;
}

}
