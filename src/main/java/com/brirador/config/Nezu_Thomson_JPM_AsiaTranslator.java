/*
 * Fills venue fields on outgoing new, replace and cancel messages in place, then passes the same
 * message object to the parent translator. Each handler looks up the security to take its
 * EXCHANGE_CODE column. Each handler also sets SecurityID from the OLY_SEDOL column with IDSource
 * "2". New orders and replaces also get HandlInst from the destination name and have MinQty
 * cleared when the currency is JPY. New orders alone get LocateReqd "N".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_JPM_AsiaTranslator extends Thomson_AsiaTranslator {
	
	protected SecurityMaster sm = SecurityMaster.getInstance();

	private static final String OLY_ISIN      = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";              // "SecurityExchange"

	final String className = this.getClass().getName();	
	
	/**
	 * Only "CASH" and "DMA" in the destination name change HandlInst. "CASH" is tested first, so
	 * "A_CASH_DMA" gets "3", and a name with neither keeps the incoming value.
	 */
	private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0)
			ordMsg.HandlInst = "3";
		else if (dest.indexOf("DMA") >= 0)
			ordMsg.HandlInst = "1";
	} // setHandlInst(...)
	
	private void setIDSource(SymbolMessage symMsg, Security sec) {
			// IDSource is set to "2" even when no Security was found. The SecurityID lookup then
			// receives whatever sec holds.
			symMsg.IDSource   = "2";
			symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), "OLY_SEDOL");
	} // setIDSource(...)
	
	private void suppressJPYMinQty(OrderMessage ordMsg) {
		ordMsg.setMinQuantity(-1.0);
	} // suppressJPYMinQty(...)
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// Only a known security updates the exchange fields, and ExDestination mirrors
			// SecurityExchange.
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setHandlInst(ord);
		ord.LocateReqd = "N";
		
		setIDSource(ord, sec);
		
		// MinQty is cleared by the order's currency, not by its listing exchange, so any
		// JPY-priced order is affected.
		if (ord.Currency.equals("JPY")) {
			suppressJPYMinQty(ord);
		}
		
		return super.setOrderSpecificData(ord);
	} // setOrderSpecificData(...)
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setHandlInst(ord);
		
		setIDSource(ord, sec);
		
		if (ord.Currency.equals("JPY")) {
			suppressJPYMinQty(ord);
		}
		
		return super.setOrderReplaceSpecificData(ord);
	} // setOrderReplaceSpecificData(...)
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// Cancels carry SecurityExchange only, with no ExDestination, HandlInst or MinQty
			// change.
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setIDSource(ord, sec);
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public String getVersion() {
		return "4.0_1";
	}
	
	public Nezu_Thomson_JPM_AsiaTranslator() {
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}
	
	
}
