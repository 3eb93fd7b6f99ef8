/*
 * Prepares outbound orders, replaces and cancels for a FIX 4.2 destination and restores symbols on
 * inbound reports. Orders and replaces fold spread actions into the spread tags, default
 * DeliverToCompID for the DMA strategy, normalise minimum quantity, blank Rule80A and fill
 * SecurityID from the security master. Each outbound message is then copied, has its suffix
 * cleared and goes to the Fix42 parent. Executions and cancel rejects are mapped to the outbound
 * order ticket and take their symbol back from the stored order.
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

public class EuroMilleniumTranslator extends Fix42Translator
{

	private final String className = getClass().getName();
	/**
	 * Tags for minimum and maximum spread; the negative tag with the same number holds the action
	 * that is appended to that spread.
	 */
	private static final int minSpreadTag = 7104;
	private static final int minSpreadActionTag = -7104;
	private static final int maxSpreadTag = 7105;
	private static final int maxSpreadActionTag = -7105;
	private static final int strategyTag = -201;
	
	protected SecurityMaster sm = SecurityMaster.getInstance();	
	
	public EuroMilleniumTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0.2_02-10-2010";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		
		String minSpread = ord.getUserDefinedField(minSpreadTag);
		String minSpreadAction = ord.getUserDefinedField(minSpreadActionTag);
		if (minSpread != null && minSpread.length() > 0) {
			// Joins spread and action with a comma, so spread 0.05 and action X give 0.05,X; an
			// absent action is appended as the text null by string concatenation. Without a
			// spread, the tag is left untouched.
			ord.setUserDefinedField(minSpreadTag, minSpread + "," + minSpreadAction);
		}
		String maxSpread = ord.getUserDefinedField(maxSpreadTag);
		String maxSpreadAction = ord.getUserDefinedField(maxSpreadActionTag);
		if (maxSpread != null && maxSpread.length() > 0) {
			ord.setUserDefinedField(maxSpreadTag, maxSpread + "," + maxSpreadAction);
		}
		//set DeliverToCompID
		String strategy = ord.getUserDefinedField(strategyTag);
		// Only a strategy exactly equal to DMA triggers the default, and only when no
		// DeliverToCompID is set, so an explicit value is kept.
		if (strategy != null && strategy.length() > 0 && strategy.equals("DMA")) {
			String deliverToID = ord.getDeliverToCompID();
			if (deliverToID == null || deliverToID.equals("")) {
				ord.setDeliverToCompID("NYFIXDMA");
			}
		}		
		// PegDifference is cleared for any order type other than P; replaces skip this step.
		if ( ! ord.OrdType.equals("P")) {
			//remove peg difference if order type is not pegged
			ord.PegDifference = Double.NaN;
		}	
		// Zero or negative minimum quantity is replaced by -1.0, so 0.0 becomes -1.0 while 100
		// stays 100.
		if (Quant.lessEquals( ord.getMinQuantity(), 0.0)) {
			ord.setMinQuantity(-1.0);
		}
		ord.Rule80A = "";
		
		// Everything up to here changes the caller's message; only the suffix clearing below is
		// limited to the copy.
		setSecurityID(ord);			
		ord = (ZOrder) ord.copy();
		ord.SymbolSfx = "";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		String minSpread = ordReplace.getUserDefinedField(minSpreadTag);
		String minSpreadAction = ordReplace.getUserDefinedField(minSpreadActionTag);
		if (minSpread != null && minSpread.length() > 0) {
			ordReplace.setUserDefinedField(minSpreadTag, minSpread + "," + minSpreadAction);
		}
		String maxSpread = ordReplace.getUserDefinedField(maxSpreadTag);
		String maxSpreadAction = ordReplace.getUserDefinedField(maxSpreadActionTag);
		if (maxSpread != null && maxSpread.length() > 0) {
			ordReplace.setUserDefinedField(maxSpreadTag, maxSpread + "," + maxSpreadAction);
		}
		//set DeliverToCompID
		String strategy = ordReplace.getUserDefinedField(strategyTag);
		if (strategy != null && strategy.length() > 0 && strategy.equals("DMA")) {
			String deliverToID = ordReplace.getDeliverToCompID();
			if (deliverToID == null || deliverToID.equals("")) {
				ordReplace.setDeliverToCompID("NYFIXDMA");
			}
		}		
		if (Quant.lessEquals( ordReplace.getMinQuantity(), 0.0)) {
			ordReplace.setMinQuantity(-1.0);
		}
		ordReplace.Rule80A = "";
		
		setSecurityID(ordReplace);			
		ordReplace = (OrderReplace) ordReplace.copy();
		ordReplace.SymbolSfx = "";
		return super.setOrderReplaceSpecificData(ordReplace);	
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		setSecurityID(ordCancel);			
		ordCancel = (OrderCancel) ordCancel.copy();
		ordCancel.SymbolSfx = "";
		return super.setOrderCancelSpecificData(ordCancel);	
	}

	/**
	* Set the original order SymbolSfx on outbound Execution and on outbound
	* ExecReport.
	*/
	public TicketMessage setExecutionSpecificData(Execution exec)
	   throws Exception
	{
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

       final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null){
			Log.error(className, "setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			// Both symbol and suffix come from the stored order; cancel rejects below take only
			// the symbol.
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}

		return exec;
	}

	/**
	* Set the original order Symbol on outbound Cancel rejects.
	*/
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
		throws Exception
	{
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null){
			Log.error(className, "setCancelRejectSpecificData","orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.setSymbol(orig.getSymbol());
		}

		return exec;
	}

	private TicketMessage setSecurityID(SymbolMessage ord) {
		// The lookup uses the symbol with its suffix, so this must run before SymbolSfx is
		// cleared; when no security is found, the message is left as is.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null) {
			return ord;
		}
		String cusipValue =sec.getCusip();
		String ricValue =sec.getRIC();
		
		// A non-empty CUSIP takes precedence with IDSource 1, otherwise a non-empty RIC is used
		// with IDSource 5; if both are empty, neither field changes.
		if(cusipValue != null && !cusipValue.equals("")){		
			ord.SecurityID = sec.getCusip();
			ord.IDSource="1";			
		}
		else if(ricValue != null && !ricValue.equals("")){
			ord.SecurityID = sec.getRIC();
			ord.IDSource="5";
		}				
		return ord;		
	}
	
}
