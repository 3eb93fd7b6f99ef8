/*
 * Fills identifiers on outgoing new, replace and cancel messages in place before the parent
 * translator. For a known security, SecurityID comes from the OLY_ISIN column with IDSource "4".
 * SecurityExchange comes from EXCHANGE_CODE. New orders and replaces also copy that code to
 * ExDestination and set HandlInst from the destination name. Every message sent to exactly
 * "UBS_PROG" gets DeliverToSubID "PROG". Replaces also copy a wide range of user-defined fields
 * from the original order in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_UBS_Algo_AsiaTranslator extends Thomson_AsiaTranslator {

	/**
	 * Private SecurityMaster used by all three outgoing handlers to resolve the message's symbol
	 * with suffix.
	 */
	private SecurityMaster sm = SecurityMaster.getInstance();

	private static final String OLY_ISIN      = "OLY_ISIN";                    // "SecurityID"
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";              // "SecurityExchange"
	final String className = this.getClass().getName();	

	/**
	 * Together with UDFHIGHEST this gives an inclusive range: 9000 - 150 + 1 = 8851 field lookups
	 * on the original order for each replace.
	 */
	private static final int UDFLOWEST  = 150;
	private static final int UDFHIGHEST = 9000;

	private static final String DEST_NAME = "UBS_PROG";
	private static final String DTS_ID    = "PROG";

	@Override
	public String getVersion() {
		return "4.0_1";
	}

	public Nezu_Thomson_UBS_Algo_AsiaTranslator() {
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	private void setDeliverToSubID(SymbolMessage msg){
		// Matching is exact and case-sensitive, so "ubs_prog" gets no DeliverToSubID.
		if(msg.getDestinationName().equals(DEST_NAME))
			msg.setDeliverToSubID(DTS_ID);		
	} // setDeliverToSubID(...)

	/**
	 * A missing ticket or order copies nothing. Null or empty values are skipped, so they never
	 * clear a field the replace already carries.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord){
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
			ZOrder orig = t.getOrder();

			if(orig != null){				
				for(int i=UDFLOWEST; i<=UDFHIGHEST; i++){
					tmp = orig.getUserDefinedField(i);

					if(tmp != null && tmp.length()>0)
						ord.setUserDefinedField(i, tmp);
				}				
			}
		}
	}

	/**
	 * "CASH" is checked before "DMA", so a name holding both gets "3". Names with neither keep the
	 * incoming HandlInst.
	 */
	private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0)
			ordMsg.HandlInst = "3";
		else if (dest.indexOf("DMA") >= 0)
			ordMsg.HandlInst = "1";
	} // setHandlInst(...)

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID 		 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource   		 = "4";
			// Without a matching security, SecurityID, IDSource and both exchange fields stay as
			// received.
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setHandlInst(ord);
		setDeliverToSubID(ord);
		return super.setOrderSpecificData(ord);
	} // setOrderSpecificData(...)

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID 		 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource   		 = "4";
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setHandlInst(ord);
		// User fields are copied after the identifier and HandlInst edits and before
		// DeliverToSubID is set.
		getTagsFromOrigOrder(ord);
		setDeliverToSubID(ord);
		return super.setOrderReplaceSpecificData(ord);
	} // setOrderReplaceSpecificData(...)

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID 		 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource   		 = "4";
			// Cancels set SecurityExchange but not ExDestination, and HandlInst is not touched.
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setDeliverToSubID(ord);
		return super.setOrderCancelSpecificData(ord);
	} // setOrderCancelSpecificData(...)

} // Nezu_Thomson_UBS_Algo_AsiaTranslator
