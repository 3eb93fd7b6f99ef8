/*
 * Rewrites outbound orders for an algo destination and maps inbound executions and cancel rejects
 * back to the outbound order. New orders, replaces and cancels have ClientID and fields 7777,
 * -1111 and -2222 cleared, and a security identifier chosen from the security master. New orders
 * and replaces also get a locate firm filled in for short sales and the discretion offset in field
 * 6389 re-signed by side. Replaces additionally take display quantity and DeliverToCompID from
 * their own fields and effective time from the original ticket. The constructor runs init, which
 * loads LOCATE_FIRM and the per-destination locateBroker map that the locate logic reads.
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
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

import java.util.Map;
import java.util.Properties;

/**
 * MLAlgo Translator 
 */
public class MLALGO_Translator extends BroadCortTranslator {
	private String className = this.getClass().getName();
	/**
	 * Defaults to "" when the property is absent; used only when locateBroker is null.
	 */
	private String LOCATE_FIRM = "";
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN = "SEDOL";
	protected SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Keyed by destination name; stays null when server settings are missing or init throws.
	 */
	private Properties locateBroker;
	protected Map serverSettings;
	
	public MLALGO_Translator() {
		super();
		Log.notice(className, "getVersion() ", getVersion());
		init();
	}
	@Override
	public String getVersion(){
		return "1.7_10-02-2009";
	}
	private void init(){
		// Determine locate firm details
		LOCATE_FIRM = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "");
		//Security Master
		try {
			sm = SecurityMaster.getInstance();
			Log.info( this.getClass().getName(), "init", "Successfully connected to Security Master." );
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if (serverSettings != null) {
				// A missing entry leaves locateBroker null, and a non-Properties value throws
				// ClassCastException, which the catch below logs; both cases fall back to
				// LOCATE_FIRM.
				locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
				Log.info( this.getClass().getName(), "init", "Successful Application Properties lookup of LocateBroker." );	
			}				
		}
		catch (Exception e){
			Log.error( this.getClass().getName(), "init", e );
		}
	} 
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// A minimum quantity of zero or below is normalised to -1.
		if (Quant.lessEquals(ord.getMinQuantity(), 0)) ord.setMinQuantity(-1);
		// PegDifference survives only for OrdType "P"; every other type sends NaN.
		if (!ord.OrdType.equals("P")) ord.PegDifference = Double.NaN;
		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		// Locate reqd = N once a locate firm is set for a short sale
		String mpid = null;
		mpid = ord.getUserDefinedField(5700);
		mpid = mpid.trim();
		// Only short sale sides "5" and "6" without a firm already in 5700 get one filled in.
		if ((mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))) {
			// A destination absent from locateBroker yields null here, so the re-read below fails
			// the check and LocateReqd is left unchanged.
			if(locateBroker != null)
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
			else
				ord.setUserDefinedField(5700, LOCATE_FIRM);

			mpid = ord.getUserDefinedField(5700);			
			if (mpid != null && !mpid.equals("")) {
				// LocateReqd is set to "N" only when a non-empty firm was actually written.
				ord.LocateReqd = "N";
			}
		}
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		dOffSet = dOffSet.trim();
		if (dOffSet != null && !dOffSet.equals("")) {
			// Non-integer text throws NumberFormatException out of this method. Example: "-3"
			// becomes "3" on side "1" and "-3" on sides "2" or "5"; other sides keep the value as
			// entered.
			int discretionOffSet = Integer.parseInt(dOffSet);
			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
			}
			else if (ord.Side.equals("2") || ord.Side.equals("5")) {
				ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
			}
		}
		ord.ClientID = ""; 
		ord.setUserDefinedField(7777, "");
		// Runs after the field clean-up so the chosen identifier is the last change before the
		// base translator.
		processOutboundSymbolMessage(ord);
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Copies the original order's EffectiveTime into field 168. Only when it is present is
	 * TargetSubID also copied to DeliverToSubID. A ticket missing from the store leaves the
	 * replace as it is.
	 */
	private void setOrderReplaceCustomTag(OrderReplace ord) { 
		Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		if (ticket == null) {
			return;
		}
		ZOrder order = ticket.getOrder();
		String udf = null;
		
		udf = order.EffectiveTime;
		if (udf != null && !udf.equals("")) {
			ord.setUserDefinedField(168, udf);
			ord.setDeliverToSubID(ord.TargetSubID);
		}		
	}
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (Quant.lessEquals(ord.getMinQuantity(), 0)) ord.setMinQuantity(-1);
		if (!ord.OrdType.equals("P")) ord.PegDifference = Double.NaN;
		// Field -1111 is read as display quantity before being cleared; empty gives -1. Example:
		// "500" with strategy "10" first sets 500, which the strategy check below then resets to
		// -1.
		ord.setDisplayQuantity(Integer.parseInt(ord.getUserDefinedField(-1111).equals("") ? "-1" : ord.getUserDefinedField(-1111)));
		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		// Locate reqd = N once a locate firm is set for a short sale
		String mpid = null;
		mpid = ord.getUserDefinedField(5700);
		mpid = mpid.trim();
		if ((mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))) {
			if(locateBroker != null)
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
			else
				ord.setUserDefinedField(5700, LOCATE_FIRM);

			mpid = ord.getUserDefinedField(5700);			
			if (mpid != null && !mpid.equals("")) {
				ord.LocateReqd = "N";
			}
		}
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		dOffSet = dOffSet.trim();
		if (dOffSet != null && !dOffSet.equals("")) {
			int discretionOffSet = Integer.parseInt(dOffSet);
			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
			}
			else if (ord.Side.equals("2") || ord.Side.equals("5")) {
				ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
			}
		}
		String strategy = null;
		String tag100 = null;
		strategy = ord.getUserDefinedField(6401);
		tag100 = ord.getUserDefinedField(-3333);
		tag100 = tag100.trim();
		// DeliverToCompID is taken from field -3333 only for strategy "10".
		if (!tag100.equals("") && strategy != null && strategy.equals("10"))
			ord.setDeliverToCompID(tag100);
		// A missing or empty strategy, or strategy "11" or "32", keeps the display quantity read
		// from -1111.
		if (strategy != null && !strategy.equals("")) {
			if (!strategy.equals("11") && 
					!strategy.equals("32"))
				ord.setDisplayQuantity(-1);
		}
		ord.ClientID = "";
		ord.setUserDefinedField(7777, "");
		// Copies the original order's effective time after the replace's own fields are settled.
		setOrderReplaceCustomTag(ord);
		processOutboundSymbolMessage(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception  {
		ord.ClientID = "";
		ord.setUserDefinedField(7777, "");
		processOutboundSymbolMessage(ord);
		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		return super.setOrderCancelSpecificData(ord);
	}
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Maps the incoming ticket id key to the outbound order's ticket id; if that ticket is not
		// in the store, TargetSubID is left unchanged.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// Uses the same mapping and TargetSubID rule as executions.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
		}
		/**
		 * If none of the three conditions hold, SecurityID and IDSource are left unchanged, as they
		 * are for a symbol missing from the security master. An id source column of "1" selects the
		 * cusip even when it is empty.
		 */
		private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception {
			/* 
			 * Get the SMF info for the given symbol & work out what the 
			 * preferred identifier is: cusip, then sedol, then RIC.
			 */
			Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());
			if (sec == null) {
				return;
			}
			String idSource = TranslatorUtil.getCustomSMFColVal(
							sec,
							symMsg.getSymbolWithSuffix(),
							IDSOURCE_COLUMN
						);
			String cusipValue = sec.getCusip();
			String ricValue = sec.getRIC();
			// Presence of a sedol is tested through sm.get, while the value written below comes
			// from TranslatorUtil.getCustomSMFColVal on the same column.
			String sedolValue = sm.get(symMsg.getSymbolWithSuffix(),SEDOL_COLUMN);
			// if col is populated with CUSIP, OR, the security has a CUSIP
			if ( (idSource != null && idSource.equals("1"))
				|| (cusipValue != null && !cusipValue.equals(""))	){
				symMsg.SecurityID = sec.getCusip();		// cusip
				symMsg.IDSource = "1";
			}
			else if ((idSource != null && idSource.equals("2"))		//else sedol
				|| (sedolValue != null && !sedolValue.equals(""))	) {
				symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(
							sec,
							symMsg.getSymbolWithSuffix(),
							SEDOL_COLUMN
							);
				symMsg.IDSource = "2";
			}
			//else RIC
			else if((idSource != null && idSource.equals("5"))	
				|| (ricValue!= null && !ricValue.equals(""))					){
				symMsg.SecurityID = sec.getRIC();
				symMsg.IDSource = "5";
			}
		  
	}
}
