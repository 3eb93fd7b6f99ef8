/*
 * Fills identifiers on new, replace and cancel orders from the Security Master. Each method sets
 * IDSource to "2" whether or not the symbol is found, then copies a non-empty CUSIP into
 * SecurityID. New orders and replaces also copy a non-empty currency. An empty value or an unknown
 * symbol is logged as an error, and the field keeps what the order carried. All three methods get
 * the master through getSecurityMaster, which retries a load that failed in the constructor.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Class Description: this class is used to extend the abstract translator strategy.
 * It fills currency and security id from the Security Master.
 */
public class ThamesTranslator 
	extends AbstractTranslator	 
{
	
	/**
	 * Null until SecurityMaster.getInstance succeeds.
	 */
	private SecurityMaster sM;
	private String className = "ThamesTranslator";

	/**
	 * If the Security Master fails to load, the failure is logged and sM stays null. Loading is
	 * tried again on the next call, which throws if it still fails.
	 */
	public ThamesTranslator()
	{
		try{
		sM = SecurityMaster.getInstance();
		}catch(Throwable t){
			Log.error(className, "Constructor",t);
		}
	}

	/**
	 * An exception from a retried load leaves the calling message method, so the order is not
	 * filled.
	 */
	private SecurityMaster getSecurityMaster() throws Exception
	{
		if(sM == null) {
			sM = SecurityMaster.getInstance();
		}
		return sM;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) 
		throws Exception
	{
		Security security = getSecurityMaster().getSecurity(ord.getSymbolWithSuffix());

		// Set before the null check, so an unknown symbol still goes out with "2" next to the
		// order's own SecurityID.
		ord.IDSource = "2";

		if(security != null) {
			String tmp = security.getCurrency();
			if(tmp != null && tmp.length() > 0) {
				ord.Currency = tmp;
			} else {
				Log.error(className, "setOrderSpecificData()", "Security Master currency empty for symbol " + ord.getSymbolWithSuffix());
			}
			
			tmp = security.getCusip();
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
			} else {
				Log.error(className, "setOrderSpecificData()", "Security Master cusip empty for symbol " + ord.getSymbolWithSuffix());
			}
		} else {
			Log.error(className, "setOrderSpecificData()", ord.getSymbolWithSuffix() + "not found in Security Master");
		}

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security security = getSecurityMaster().getSecurity(ord.getSymbolWithSuffix());

		ord.IDSource = "2";

		if(security != null) {
			String tmp = security.getCurrency();
			if(tmp != null && tmp.length() > 0) {
				ord.Currency = tmp;
			} else {
				Log.error(className, "setOrderReplaceSpecificData()", "Security Master currency empty for symbol " + ord.getSymbolWithSuffix());
			}
			
			tmp = security.getCusip();
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
			} else {
				Log.error(className, "setOrderReplaceSpecificData()", "Security Master cusip empty for symbol " + ord.getSymbolWithSuffix());
			}
		} else {
			Log.error(className, "setOrderReplaceSpecificData()", ord.getSymbolWithSuffix() + "not found in Security Master");
		}

		return ord;
	}

	/**
	 * Only SecurityID is filled on cancels; the currency is not touched.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) 
		throws Exception
	{
		Security security = getSecurityMaster().getSecurity(ord.getSymbolWithSuffix());

		ord.IDSource = "2";

		if(security != null) {
			String tmp = security.getCusip();
			if(tmp != null && tmp.length() > 0) {
				ord.SecurityID = tmp;
			} else {
				Log.error(className, "setOrderCancelSpecificData()", "Security Master cusip empty for symbol " + ord.getSymbolWithSuffix());
			}
		} else {
			Log.error(className, "setOrderCancelSpecificData()", ord.getSymbolWithSuffix() + "not found in Security Master");
		}

		return ord;
	}


}
