/*
 * Fills broker, account, exchange and Rule80A on outgoing orders from the order's destination
 * name. Two fixed maps, built in the constructor, turn a destination name into a broker and an
 * account; a name missing from a map logs an error and leaves that field alone. The broker goes
 * into both ExecBroker and user defined field 9185, and the account is written on a copy of the
 * message. New orders and replaces also take ExDestination from the security master and always get
 * the fixed Rule80A, while cancels get only broker and account.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * File: SanovestTranslator.java
 * <br>* <br>
 * Translator for SanovestTranslator.
 */

public class SanovestTranslator extends AbstractTranslator
{
	/**
	 * Stays null when SecurityMaster.getInstance throws in the constructor, and getExchangeFromSMF
	 * then returns "".
	 */
	protected SecurityMaster securityMaster;
    private static final String RULE80A_VALUE = "CL";

    /**
     * Keys are matched exactly and case-sensitively against getDestinationName().
     */
    private HashMap destNameToBrokMap = null;
    private HashMap destNameToAcctMap = null;
    
    private final String className = "SanovestTranslator";
    
    public SanovestTranslator()
	{
		try
		{
			securityMaster 	= SecurityMaster.getInstance();
		} 
		catch (Exception e)
		{
		    Log.error("", "", e);
		}
		finally
		{
		    // Built in finally so that both maps exist even when the security master lookup fails.
		    destNameToBrokMap = new HashMap();
	        destNameToBrokMap.put("BLZ-RBCSANO", "RBC");
	        destNameToBrokMap.put("BLZ-RBCSAN2", "RBC");
	        destNameToBrokMap.put("BLZ-RBCSAN3", "RBC");
	        destNameToBrokMap.put("BLZ-TD", "TD");
	        destNameToBrokMap.put("BLZ-CIBC", "CIBC");
	        
	        destNameToAcctMap = new HashMap();
	        destNameToAcctMap.put("BLZ-RBCSANO", "BLZSANO");
	        destNameToAcctMap.put("BLZ-RBCSAN2", "BLZSAN2");
	        destNameToAcctMap.put("BLZ-RBCSAN3", "BLZSAN3");
	        // dest BLZ-TD has no account
	        destNameToAcctMap.put("BLZ-TD", "");
	        // dest BLZ-CIBC uses BLZSANO as account
	        destNameToAcctMap.put("BLZ-CIBC", "BLZSANO");
		}
	}

    /**
     * Returns null, after logging an error, for a null or empty name or for one not in the map;
     * callers take null to mean "leave the broker fields alone". Example: "BLZ-RBCSAN2" gives
     * "RBC".
     */
    private String getDestToBrokValue(String destName)
    {
        String returnString = null;
        
        if (destName == null || destName.length() == 0)
        {
            Log.error(className, "", "Empty destination name");
        }
        else
        {
            if (destNameToBrokMap.containsKey(destName))
            {
                returnString = (String)destNameToBrokMap.get(destName);
            }
            else
            {
                Log.error(className, "", "Destination name " + destName + " not found in map");
            }
        }
        
        return returnString;
    }
    /**
     * Same null rules as getDestToBrokValue, but "BLZ-TD" maps to "" rather than null, so for that
     * destination the account is set to empty instead of being left as it was.
     */
    private String getDestToAcctValue(String destName)
    {
        String returnString = null;
        
        if (destName == null || destName.length() == 0)
        {
            Log.error(className, "", "Empty destination name");
        }
        else
        {
            if (destNameToAcctMap.containsKey(destName))
            {
                returnString = (String)destNameToAcctMap.get(destName);
            }
            else
            {
                Log.error(className, "", "Destination name " + destName + " not found in map");
            }
        }
        
        return returnString;
    }
	/**
	 * Description: Sets ExecBroker and user defined field 9185 to the broker of the destination,
	 * the account of the destination, ExDestination from the SMF and Rule80A.
	 * @param ord the message passed from the command layer.
	 * @return an instance of OrderReplace
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
        // The destination is looked up again for each use: a known name costs three broker and two
        // account lookups, and an unknown name logs two errors, one from each map.
        if (getDestToBrokValue(ord.getDestinationName()) != null)
        {
            // The broker fields are written before any copy is taken, so they land on the caller's
            // message and are carried into the copy.
            ord.ExecBroker = getDestToBrokValue(ord.getDestinationName());
            ord.setUserDefinedField(9185, getDestToBrokValue(ord.getDestinationName()));
        }
        if (getDestToAcctValue(ord.getDestinationName()) != null)
        {
            // A copy is taken only when an account is found; otherwise ExDestination and Rule80A
            // below are written on the caller's message.
            ord = (OrderReplace)ord.copy();
            ord.Account = getDestToAcctValue(ord.getDestinationName());
        }
		// getExchangeFromSMF never returns null, and an empty result keeps the order's existing
		// ExDestination.
		String tmp = getExchangeFromSMF(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0)
		{
			ord.ExDestination = tmp;
		}
		// Rule80A is set even when the destination name is unknown.
		ord.Rule80A = RULE80A_VALUE;
	    return( ord );
	}

    /**
     * Does the same steps as setOrderReplaceSpecificData, for new orders.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        if (getDestToBrokValue(ord.getDestinationName()) != null)
        {
            ord.ExecBroker = getDestToBrokValue(ord.getDestinationName());
            ord.setUserDefinedField(9185, getDestToBrokValue(ord.getDestinationName()));
        }
        if (getDestToAcctValue(ord.getDestinationName()) != null)
        {
            ord = (ZOrder)ord.copy();
            ord.Account = getDestToAcctValue(ord.getDestinationName());
        }
		String tmp = getExchangeFromSMF(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0)
		{
			ord.ExDestination = tmp;
		}
		ord.Rule80A = RULE80A_VALUE;
        return( ord );
    }
    
	/**
	 * Description: Sets ExecBroker and user defined field 9185 to the broker of the destination
	 * and the account of the destination.
	 * @param ord the message passed from the command layer.
	 * @return an instance of OrderCancel
	 */    
    public TicketMessage setOrderCancelData(OrderCancel ord) throws Exception
    {
        // Unlike orders and replaces, cancels get no ExDestination or Rule80A.
        if (getDestToBrokValue(ord.getDestinationName()) != null)
        {
            ord.ExecBroker = getDestToBrokValue(ord.getDestinationName());
            ord.setUserDefinedField(9185, getDestToBrokValue(ord.getDestinationName()));
        }
        if (getDestToAcctValue(ord.getDestinationName()) != null)
        {
            ord = (OrderCancel)ord.copy();
            ord.Account = getDestToAcctValue(ord.getDestinationName());
        }
        return( ord );
    }
    
    /**
     * Returns "" when there is no security master, the symbol is unknown, or the security has a
     * null exchange.
     */
    private String getExchangeFromSMF(String symbol)
    {
        String returnString = "";
	    Security security = securityMaster == null ? null : securityMaster.getSecurity(symbol);
	    if (security != null)
	    {
	        returnString = security.getExchange();
	    }
	    return returnString == null? "" : returnString; 	    
    }    
    
}
