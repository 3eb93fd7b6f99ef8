/*
 * Prepares new, replace and cancel messages for non-US securities before handing them to
 * TempletonESP2Translator. A SecurityMaster lookup by the full symbol with suffix, done before the
 * parent splits it, supplies the CUSIP as SecurityID. For orders it also supplies the exchange and
 * currency and sets HandlInst 1 and IDSource 4; CUSIP and exchange fall back to the message's own
 * values when the security master's are empty. Orders also get LocateReqd Y on sides 5 and 6 and a
 * NaN PegDifference, and the parent's account, routing and symbol steps then run on top.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TempletonESPIntnl2Translator extends TempletonESP2Translator {
	
	private final String className = this.getClass().getName();
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String US = "US";
	
	static int FLAG_UDF = 9920;
	
	public TempletonESPIntnl2Translator(){
		Log.notice(className, "child constructor getVersion() ", this.getVersion());
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order for sym "+ord.getSymbolWithSuffix());
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null){
			Log.debug(className, "setOrderSpecificData", "sec obj found for sym "+ord.getSymbolWithSuffix()+"exch = "+sec.exchange);
			// Compared without case, so an exchange of "us" also skips this block.
			if(!sec.exchange.equalsIgnoreCase(US)){
				ord.SecurityID = validateField(sec.getCusip(),ord.SecurityID,ord.getSymbolWithSuffix(),"Cusip");
				// the message's exchange is kept when the flag field is set
				ord.ExDestination = validateFlaggedField(sec.getExchange(),ord.ExDestination,ord.getSymbolWithSuffix(),"Exchange",ord.getUserDefinedField(FLAG_UDF));
				ord.HandlInst = "1";
				ord.IDSource = "4";
	    		ord.Currency = sec.getCurrency();
	    	}
		}
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
			ord.LocateReqd = "Y";
        }
        // NaN is set on every new order, whatever its peg settings, before the parent's peg
        // mapping runs.
        ord.PegDifference = Double.NaN;
		ord = (ZOrder) super.setOrderSpecificData(ord);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			if(!sec.exchange.equalsIgnoreCase(US)){
				ord.SecurityID = validateField(sec.getCusip(),ord.SecurityID,ord.getSymbolWithSuffix(),"Cusip");
				// the message's exchange is kept when the flag field is set
				ord.ExDestination = validateFlaggedField(sec.getExchange(),ord.ExDestination,ord.getSymbolWithSuffix(),"Exchange",ord.getUserDefinedField(FLAG_UDF));
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
			}
		}
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
			ord.LocateReqd = "Y";
        }
		ord.PegDifference = Double.NaN;
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			if(!sec.exchange.equalsIgnoreCase(US)){
				ord.SecurityID = validateField(sec.getCusip(),ord.SecurityID,ord.getSymbolWithSuffix(),"Cusip");
	            // Cancels set field 21 to "1" through the user-defined field setter instead of
	            // HandlInst, and get no exchange or currency.
	            ord.setUserDefinedField(21, "1");
				ord.IDSource = "4";
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	/**
	 * Prefers a non-empty security master value and otherwise logs and keeps the message value;
	 * e.g. an empty CUSIP leaves SecurityID as sent.
	 */
	protected String validateField(String secVal, String msgVal, String sym, String fieldName){
		String rs = "";
		if (secVal!=null && secVal.length()>0)
			rs = secVal;
		else{
			Log.info(className, "validateField()", "empty smf value for sym "+sym+" field "+fieldName);
			rs = msgVal;
		}
		return rs;
	}
	
	/**
	 * A non-empty flag returns the message value at once, with no logging; otherwise it behaves as
	 * validateField, including the log entry naming validateField().
	 */
	protected String validateFlaggedField(String secVal, String msgVal, String sym, String fieldName, String flag){
		if (flag!=null && flag.length() > 0)
			return msgVal;
	
		String rs="";
		if (secVal!=null && secVal.length()>0)
			rs = secVal;
		else{
			Log.info(className, "validateField()", "empty smf value for sym "+sym+" field "+fieldName);
			rs = msgVal;
		}
		return rs;
	}
}
