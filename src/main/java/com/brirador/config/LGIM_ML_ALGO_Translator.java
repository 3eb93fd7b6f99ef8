/*
 * Prepares outbound new, replace and cancel messages by blanking internal user-defined fields,
 * fixing the sign of field 6389 by side, and putting the security master's RIC into SecurityID
 * before the parent translator runs. Inbound executions and cancel rejects get the outbound ticket
 * ID and are routed back using the stored order's SenderSubID. Replace handling reads the stored
 * ticket, so the original order must still be in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LGIM_ML_ALGO_Translator extends BroadCortTranslator {
	protected SecurityMaster sm=SecurityMaster.getInstance();
	
	public LGIM_ML_ALGO_Translator() {
		super();
		Log.notice(runtimeClassName, "getVersion() ",getVersion());
		init();
	}

	public String getVersion() {
		return "1.0_05-28-2009";
	}
	
	/**
	 * A failed lookup is logged rather than thrown, leaving sm as the field initializer set it.
	 */
	private void init() {
		try {
			
			sm = SecurityMaster.getInstance();
			Log.info(this.getClass().getName(), "init",
					"Successfully connected to Security Master.");
		} catch (Exception ex) {
			Log.error(this.getClass().getName(), "init", ex);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// A zero or negative minimum quantity becomes -1, e.g. 0 gives -1, while 100 passes
		// unchanged.
		if (Quant.lessEquals(ord.getMinQuantity(), 0D))
		{
			ord.setMinQuantity(-1D);
		}
				
		// PegDifference survives only for OrdType "P"; OrdType must not be null or equals throws.
		if (!(ord.OrdType.equals("P"))){ord.PegDifference = Double.NaN;}

		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		dOffSet = dOffSet == null ? null : dOffSet.trim();
		
		// The trimmed value is parsed and its sign set by side: "-5" on side "1" becomes "5", and
		// "5" on side "2" or "5" becomes "-5". Other sides leave the field untouched, and
		// non-integer text makes parseInt throw out of this method.
		if (dOffSet != null && !dOffSet.equals(""))
		{
			int discretionOffSet = Integer.parseInt(dOffSet);
			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString (0 +Math.abs(discretionOffSet)));
			}
			else if (ord.Side.equals("2") || ord.Side.equals("5")) {
				ord.setUserDefinedField(6389, Integer.toString(0 -Math.abs(discretionOffSet)));
			}
		}
		ord.ClientID = "";
		ord.setUserDefinedField(7777,"");
		processOutboundSymbolMessage(ord);
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * With no stored ticket the replace is left alone; otherwise a non-empty EffectiveTime from
	 * the original order goes into field 168, and DeliverToSubID takes the replace's TargetSubID.
	 */
	private void setOrderReplaceCustomTag(OrderReplace ord) {
		Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		if (ticket == null) {
			return;
		}
		ZOrder order = ticket.getOrder();
		String udf = null;
		udf = order.EffectiveTime;
		if(udf != null && !udf.equals("")){
			// 168 = EffectiveTime
			ord.setUserDefinedField(168, udf);
			ord.setDeliverToSubID(ord.TargetSubID);
		}
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		
		if (Quant.lessEquals(ord.getMinQuantity(), 0D))
		{
			ord.setMinQuantity(-1D);
		}
		
		if (!(ord.OrdType.equals("P"))){ord.PegDifference = Double.NaN;}
		// Field -1111 must be read here before it is blanked on the next line. Null or empty gives
		// -1, and "500" gives 500.
		ord.setDisplayQuantity(Integer.parseInt(ord.getUserDefinedField(-1111) == null || ord.getUserDefinedField(-1111).equals("") ? "-1" :  ord.getUserDefinedField(-1111)));
		ord.setUserDefinedField(-1111, "");	
		ord.setUserDefinedField(-2222, "");
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		dOffSet = dOffSet == null ? null : dOffSet.trim();
		
		if (dOffSet != null && !dOffSet.equals(""))
		{

			int discretionOffSet = Integer.parseInt(dOffSet);
			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString (0 +Math.abs(discretionOffSet)));
			}
			else if (ord.Side.equals("2") || ord.Side.equals("5")) {
				ord.setUserDefinedField(6389, Integer.toString(0 -Math.abs(discretionOffSet)));
			}
		}
		
		String strategy = null;
		strategy = ord.getUserDefinedField(6401);
		// Any non-empty strategy other than "11" or "32" forces display quantity back to -1, so a
		// value taken from -1111 only survives for those two strategies or when 6401 is absent.
		if (strategy != null && !strategy.equals("") &&!strategy.equals("11")&& !strategy.equals("32"))
		{
			ord.setDisplayQuantity(-1D);
		}
		ord.ClientID = "";
		ord.setUserDefinedField(7777,"");
		setOrderReplaceCustomTag(ord);
		processOutboundSymbolMessage(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.ClientID = "";
		ord.setUserDefinedField(7777,"");
		processOutboundSymbolMessage(ord);
		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// An unknown ticket leaves TargetSubID as received. The parent's execution handling is not
		// called.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if ( t != null ){
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if ( t != null ){
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}
	
	 /**
	  * SecurityID and IDSource change only for a known security with a non-blank trimmed RIC;
	  * otherwise both keep their values.
	  */
	 private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception
    {

		Security sec = this.sm.getSecurity(symMsg.getSymbolWithSuffix());
		String ricValue = (sec == null || sec.getRIC() == null) ? null : sec.getRIC().trim();
		if(ricValue != null && ricValue.length() > 0){
			symMsg.SecurityID = ricValue;
			symMsg.IDSource ="5";
		}
    }


}
