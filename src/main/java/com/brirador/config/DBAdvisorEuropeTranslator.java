/*
 * Fills security identifiers on orders, replaces, cancels and executions from the SecurityMaster.
 * TransactTime is cleared, IDSource is set to "4" and, when the symbol with suffix is found,
 * SecurityID gets the security's CUSIP. For orders and replaces, the part of the RIC after the
 * first dot goes into ExDestination; for cancels it goes into user-defined field 100 instead. The
 * SecurityMaster is fetched in the constructor, and fetched again on the next lookup if that first
 * fetch failed.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBAdvisorEuropeTranslator extends AbstractTranslator {
    private SecurityMaster sM = null;

    public DBAdvisorEuropeTranslator() {
        init();
    }

    private void init() {
        // A failure is only logged, leaving sM null so getSecurity can try again.
        try {
            sM = SecurityMaster.getInstance();
            Log.info("DBAdvisorEuropeTranslator", "init", "Successfully connected to Security Master.");
        } catch(Exception e) {
            Log.error("DBAdvisorEuropeTranslator", "init", e);
        }
    }

	public TicketMessage setExecutionSpecificData(Execution execution)
	    throws Exception
	{
        execution.TransactTime = "";
        execution.IDSource = "4";
        Security security = getSecurity(execution.getSymbolWithSuffix());
        if(security != null)
            execution.SecurityID = security.getCusip();
        return execution;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel)
	    throws Exception
	{
        ordercancel.TransactTime = "";
        // CxlType is cleared only on cancels.
        ordercancel.CxlType = "";
        ordercancel.IDSource = "4";
        Security security = getSecurity(ordercancel.getSymbolWithSuffix());
        if(security != null)
        {
            ordercancel.SecurityID = security.getCusip();
            ordercancel.setUserDefinedField(100, getStringAfterDot(security.getRIC()));
        }
        return ordercancel;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace)
	    throws Exception
	{
        orderreplace.TransactTime = "";
        orderreplace.IDSource = "4";
        Security security = getSecurity(orderreplace.getSymbolWithSuffix());
        if(security != null)
        {
            orderreplace.SecurityID = security.getCusip();
            orderreplace.ExDestination = getStringAfterDot(security.getRIC());
        }
        return orderreplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zorder)
	    throws Exception
	{
        zorder.TransactTime = "";
        zorder.IDSource = "4";
        Security security = getSecurity(zorder.getSymbolWithSuffix());
        if(security != null)
        {
            zorder.SecurityID = security.getCusip();
            zorder.ExDestination = getStringAfterDot(security.getRIC());
        }
        return zorder;
	}

	private Security getSecurity(String symbol)
	{
	    // Retries the fetch when the constructor's attempt failed.
	    if (sM == null)
	        init();
	    return sM.getSecurity(symbol);
	}
	private String getSymbolWithSuffix(String Symbol, String SymbolSfx)
    {
        // A null or empty suffix returns the bare symbol; otherwise "ABC" and "L" join as "ABC.L".
        if(SymbolSfx == null || SymbolSfx.length() == 0)
            return Symbol;
        else
            return Symbol + "." + SymbolSfx;
    }

    // the exchange part of a RIC follows the first dot
    private String getStringAfterDot(String s)
    {
        // Null becomes "". A dot at index 0 is not counted, so ".L" stays ".L". "ABC.L" gives "L",
        // "ABC.L.X" gives "L.X", and a RIC with no dot is returned whole.
        String tmp = s ==null ?"":s.trim();
	int index = tmp.indexOf(".");
	if(index > 0)
	{
	    tmp = tmp.substring(index + 1);
	    return tmp;
	} else
	{
	    return tmp;
	}	
    }	

}
