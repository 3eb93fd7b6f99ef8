/*
 * Adds data from the SecurityMaster singleton to outbound orders, replaces and cancels, then hands
 * each message to the parent translator's method of the same name. When the suffixed symbol
 * resolves to a security, SecurityID comes from the OLY_ISIN column with IDSource "4". The
 * EXCHANGE_CODE column fills SecurityExchange, and ExDestination as well on orders and replaces.
 * Orders and replaces also get HandlInst from the destination name, and new orders get LocateReqd
 * "N"; cancels get neither.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Bloomberg_AsiaTranslator extends Thomson_AsiaTranslator {

	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final static String OLY_ISIN = "OLY_ISIN";
	private final static String EXCHANGE_CODE = "EXCHANGE_CODE";

	final String className = this.getClass().getName();

	/**
	 * CASH is checked before DMA, so a name containing both gets "3", and a name with neither
	 * leaves HandlInst as it was.
	 */
	private void setHandlInst(OrderMessage ordMsg) {
		//set Handlinst=3, for Cash for DMA it is 1
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0) {
			ordMsg.HandlInst = "3";
		} else if (dest.indexOf("DMA") >= 0) {
			ordMsg.HandlInst = "1";
		}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// An unknown symbol skips only these lookup fields; the order still gets HandlInst and
		// goes to the parent.
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			ord.ExDestination = smfColValue;
			ord.SecurityExchange = smfColValue;
		}
		setHandlInst(ord);
		ord.LocateReqd = "N";
		// The parent runs last, on the message with every field set above.
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			ord.ExDestination = smfColValue;
			ord.SecurityExchange = smfColValue;
		}
		setHandlInst(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			ord.SecurityExchange = smfColValue;
		}
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public String getVersion() {
		return "4.0_" + "4";
	}

	/**
	 * The logged version comes from this class's getVersion override.
	 */
	public Nezu_Bloomberg_AsiaTranslator() {
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}
}
