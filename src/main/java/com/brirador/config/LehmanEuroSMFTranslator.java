/*
 * Adds security data to new, replacement and cancel orders by looking up the symbol with suffix in
 * the SecurityMaster. The CUSIP goes into SecurityID and, except on cancels, the currency into
 * Currency, each only when found and non-empty. Every message gets TransactTime copied from
 * SendingTime and IDSource "2", and cancels get an empty CxlType. Lookup results pass through the
 * instance field tmp, which the calls overwrite in turn.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LehmanEuroSMFTranslator extends AbstractTranslator 
{
	protected SecurityMaster sm;
	private static final String className = "LehmanEuroSMFTranslator";
	protected String tmp = "";
	
    public LehmanEuroSMFTranslator()
    {
        sm=SecurityMaster.getInstance();
    }
    
    /**
     * Returns the security's CUSIP, or an empty string, never null, when the symbol is unknown
     * (which is logged) or has no CUSIP.
     */
    protected String getCusip(String symwsfx)
    {
    	String tmp1 = "";
    	Security sec = sm.getSecurity(symwsfx);
    	if(sec != null)
    	{
    		 tmp1 = sec.getCusip();
    	}
    	else
    		Log.error(className, "getCusip()", "sec in null for " + symwsfx);
    	return (tmp1!=null && tmp1.length()>0)?tmp1:"";
    }
    
    /**
     * Same lookup as getCusip, yielding the currency or an empty string.
     */
    protected String getCurrency(String symwsfx)
    {
    	String tmp1 = "";
    	Security sec = sm.getSecurity(symwsfx);
    	if(sec != null)
    	{
    		 tmp1 = sec.getCurrency();
    	}
    	else
    		Log.error(className, "getCurrency()", "sec in null for " + symwsfx);
    	return (tmp1!=null && tmp1.length()>0)?tmp1:"";
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	tmp = getCusip(ord.getSymbolWithSuffix());
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	tmp = getCurrency(ord.getSymbolWithSuffix());
    	if(tmp!=null && tmp.length()>0)
    		ord.Currency = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "2";
    	return ord;
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
    	tmp = getCusip(ord.getSymbolWithSuffix());
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	tmp = getCurrency(ord.getSymbolWithSuffix());
    	if(tmp!=null && tmp.length()>0)
    		ord.Currency = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "2";
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    	tmp = getCusip(ord.getSymbolWithSuffix());
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "2";
        ord.CxlType="";

    	return ord;
    }

}
