/*
 * Resets a fixed list of fields on outbound executions and cancel rejects. The constructor
 * resolves which names in BAD_FIELDS exist as public fields on Execution and CancelReject, and
 * caches the Field arrays in fieldMap keyed by class. The two public handlers work on a copy and
 * clear the original ClOrdID, plus the order status for rejects. translate then looks up the array
 * for the message's class and resets each field according to its type. A message whose class was
 * never registered passes through unchanged.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunguardFix40Translator extends AbstractTranslator
{
    private final String className = "Fix40Translator";
    /**
     * A name missing from a class is skipped by initFields, so the list can hold names that only
     * one of the registered classes has.
     */
    private final String[] BAD_FIELDS =
    {  "AccruedInterestAmt",
    "AccruedInterestRate",
    "AllocAvgPx",
    "AllocHandInst",
    "AllocLinkID",
    "AllocLinkType",
    "AllocNetMoney",
    "AllocText",
    "BidForwardPoints",
    "BidSpotRate",
    "CashOrderQty",
    "CashSettlAgentAcctName",
    "CashSettlAgentAcctNum",
    "CashSettlAgentCode",
    "CashSettlAgentContactName",
    "CashSettlAgentContactPhone",
    "CashSettlAgentName",
    "CoveredOrUncovered",
    "CustomerOrFirm",
    "CxlRejResponseTo",
    "EffectiveTime",
    "EmailThreadID",
    "ExecType",
    "FutSettDate2",
    "LastForwardPoints",
    "LastSpotRate",
    "LeavesQty",
    "MaturityDate",
    "MaturityMonthYear",
    "MaxShow",
    "NoIOIQualifiers",
    "NotifyBrokerOfCredit",
    "NumDaysInterest",
    "OfferForwardPoints",
    "OfferSpotRate",
    "OptAttribute",
    "OrderQty2",
    "PegDifference",
    "PutOrCall",
    "SecondaryOrderID",
    "SecuritySettlAgentCode",
    "SecurityExchange",
    "SecuritySettlAgentAcctName",
    "SecuritySettlAgentAcctNum",
    "SecuritySettlAgentContactName",
    "SecuritySettlAgentContactPhone",
    "SecuritySettlAgentName",
    "SecurityType",
    "SettlBrkrCode",
    "SettlDeliveryType",
    "SettlDepositoryCode",
    "SettlCurrFxRate",
    "SettlCurrFxRateCalc",
    "SettlInstCode",
    "SettlInstID",
    "SettlInstMode",
    "SettlInstSource",
    "SettlInstTransType",
    "SettlLocation",
    "StandInstDbID",
    "StandInstDbName",
    "StandInstDbType",
    "StrikePrice",
    "ResetSeqNumFlag",

    // header fields
    "SenderLocationID",
    "TargetLocationID",
    "OnBehalfOfLocationID",
    "DeliverToLocationID",
            "NoRelatedSym",
            "Subject",
            "Headline",
            "URLLink", };

    
    private List orderStatusList =Arrays.asList(new String[]{"4","5","6"});
    /**
     * Maps a message Class to its Field[]; filled only by the constructor and read by translate.
     */
    private Map fieldMap = new HashMap();
    private void initFields(Class clazz )
    {
		List fields = new ArrayList();
    	for ( int i = 0; i< BAD_FIELDS.length; i++)
    	{
    		try 
    		{
    			// getField finds public fields only, including inherited ones; a missing name
    			// throws and is silently skipped.
    			fields.add(clazz.getField(BAD_FIELDS[i]));
    		}
			catch (Exception e) 
			{
				// the class does not have this field
			}  		
    	}
		Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
    	// The stored array may be empty, in which case translate loops zero times for that class.
    	fieldMap.put(clazz,fields.toArray(new Field[fields.size()]));
    }
    
    public SunguardFix40Translator()
    {
    	// translate keys on the exact runtime class, so only messages whose class is exactly one
    	// of these two have any fields reset.
    	initFields(Execution.class);
    	initFields(CancelReject.class);
    	Log.notice(className, "constructor", getVersion() );
    }

    /**
     * We'll over-ride this to nullify the problem fields
     */
    public CancelReject setCancelRejectSpecificData( CancelReject ord)
            throws Exception
    {
        ord = (CancelReject)ord.copy();
        ord.OrigClOrdID = null;
        ord.OrdStatus = null;        
        translate(ord);
        return ord;
    }
    
    public TicketMessage setExecutionSpecificData( Execution ord)
    	throws Exception
    {
    	ord = (Execution)ord.copy();
    	// The execution gets an empty OrigClOrdID, whereas cancel rejects get null.
    	ord.OrigClOrdID="";
    	
    		translate(ord);
    	return ord;
    }

	protected void translate(Message msg)
	{
		// null here means the class was never registered, and the message is returned unchanged.
		Field[] fields = (Field[])fieldMap.get(msg.getClass());
		if ( fields != null )
		{
        for ( int i = 0; i< fields.length; i++)
        {
           	try
            {
        	   setField(msg,fields[i]);
            }
           	catch(Exception e)
            {
           		// A failure on one field is logged and the loop moves on to the next field.
           		Log.logException(1,e);
            }
        	   
        }
		}
	}
	
	private void setField(Message msg, Field field) throws Exception
	{
	    Class fieldClass = field.getType();
	    // Resets by declared type: a String becomes "", an int or long becomes -1, and a double
	    // becomes NaN; a field of any other type is left as it is, with no log line.
	    if ( fieldClass == String.class)
	    {
	        field.set(msg,"");
			Log.info(className, "setField", "Field " + field.getName() + " set to empty String"); 
	    }
	    else
	     if ( fieldClass == int.class )
	    {
	        field.setInt(msg,-1);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + -1 ); 
	    }
	     else
	      if ( fieldClass == double.class)
	    {
	        field.setDouble(msg,Double.NaN);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN); 	        
	    }
	      else
	       if ( fieldClass == long.class )
	    {
	        field.setLong(msg,-1L);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + -1); 
	    }

	}
    public String getVersion()
    {
        return "4.0_3";
    }
}
