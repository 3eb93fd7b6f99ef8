package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * 
 * 
 * @version 1.0_05-14-2009
 */
public class JPMAM_SHB_ALGO_Translator extends Fix42Translator 
{
	private SecurityMaster sM = SecurityMaster.getInstance();
	private static final int REPEATING_GROUP_UDF = 8000;
	/**
	 * Repeating groups in UDF 8000 use 0x05 between fields. getRepeatingGroups turns each one into
	 * the FIX SOH 0x01.
	 */
	private static final char REPATING_GROUP_DELIMITER = (char) 0X005;

	/**
	 * The list is empty, so the suppression loops below do nothing until tags are added here.
	 */
	private static int[] SuppressTags = new int[] {};

	/**
	 * Constructor
	 */
	public JPMAM_SHB_ALGO_Translator() {
		super();
		Log.notice( runtimeClassName, "version", getVersion() );
	}

	/**
	 * @return version string
	 */
	public String getVersion() {
		return "1.0_05-14-2009";
	}

	/**
	 * Translates an incoming order
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The superclass runs first, so every value set below overrides what it produced.
		ord = (ZOrder) super.setOrderSpecificData( ord );
		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			String cusip = sec.getCusip();
			if( cusip != null ) {
				cusip = cusip.trim();
			}
			// A blank or whitespace-only cusip leaves SecurityID as the superclass set it.
			if( cusip != null && cusip.length() > 0 ) {
				ord.SecurityID = cusip;
			}
			ord.Currency = sec.getCurrency();
		}
		
		// IDSource and HandlInst are set even when the security lookup failed.
		ord.IDSource = "4";
		ord.HandlInst = "1";
		ord = (ZOrder) ord.copy();
		// The order of these steps matters. Symbol and ExDestination both read the suffix before
		// it is cleared.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.ExDestination = ord.SymbolSfx;
		ord.SymbolSfx = "";
		
		// UDF 8000 is merged into udfTag11111 and then blanked, so only 11111 carries the groups.
		String repeatingGroupUDF = ord.getUserDefinedField(REPEATING_GROUP_UDF);
		String repeatingGroups = getRepeatingGroups(ord.udfTag11111, repeatingGroupUDF);
		ord.udfTag11111 = repeatingGroups;
		ord.setUserDefinedField(REPEATING_GROUP_UDF, "");
		
		if (SuppressTags.length > 0) {
			for(int i = 0; i < SuppressTags.length; i++) 
				ord.setUserDefinedField(SuppressTags[i], "");
		}
		
		// Zero is tested through Quant.equals rather than ==. A zero peg difference becomes NaN,
		// and zero min or display quantities become -1.
		if( Quant.equals(ord.PegDifference, 0.0) ) {
			ord.PegDifference = Double.NaN;
		}
		
		if( Quant.equals(ord.getMinQuantity(), 0.0) ) {
			ord.setMinQuantity(-1.0);
		}

		if( Quant.equals(ord.getDisplayQuantity(), 0.0) ) {
			ord.setDisplayQuantity(-1.0);
		}

		return ord;
	}

	/**
	 * Translates replaces
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			String cusip = sec.getCusip();
			if( cusip != null ) {
				cusip = cusip.trim();
			}
			if( cusip != null && cusip.length() > 0 ) {
				ord.SecurityID = cusip;
			}
			ord.Currency = sec.getCurrency();
		}
		
		ord.IDSource = "4";
		ord.HandlInst = "1";
		ord = (OrderReplace) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.ExDestination = ord.SymbolSfx;
		ord.SymbolSfx = "";
		
		if (SuppressTags.length > 0) {
			for(int i = 0; i < SuppressTags.length; i++) 
				ord.setUserDefinedField(SuppressTags[i], "");
		}
		
		if( Quant.equals(ord.PegDifference, 0.0) ) {
			ord.PegDifference = Double.NaN;
		}
		
		if( Quant.equals(ord.getMinQuantity(), 0.0) ) {
			ord.setMinQuantity(-1.0);
		}

		if( Quant.equals(ord.getDisplayQuantity(), 0.0) ) {
			ord.setDisplayQuantity(-1.0);
		}

		return ord;
	}

	/**
	 * Translates cancels
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			String cusip = sec.getCusip();
			if( cusip != null ) {
				cusip = cusip.trim();
			}
			if( cusip != null && cusip.length() > 0 ) {
				ord.SecurityID = cusip;
			}
		}
		
		ord.IDSource = "4";

		if (SuppressTags.length > 0) {
			for (int i = 0; i < SuppressTags.length; i++) 
				ord.setUserDefinedField(SuppressTags[i], "");
		}
		
		// Unlike orders and replaces, the copy comes after SecurityID, IDSource and the UDF
		// blanks, so those are also set on the passed-in object.
		ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		
		return ord;
	}

	/**
	 * set the specific data onto the execution which only this broker has
	 * 
	 * @param exec
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) super.setExecutionSpecificData( exec );
		// TicketID is remapped after the superclass call, so the superclass sees the incoming
		// TicketID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if( t != null ) {
			// The ticket's order is used without a null check; getOrder() must return an order
			// here.
			Log.notice( getClass().getName(), "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix() );
			exec.setSymbolWithSuffix( t.getOrder().getSymbolWithSuffix() );
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// this has to get the symbol off the order
		
		// CR comes with a  mapping key
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID); // this one has to be a ticket
		if( t != null ) {
			// get the symbol off the order, there is none in the cancel
			Log.notice( getClass().getName(), "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix() );
			// Only the symbol is taken from the order, without the suffix.
			cancelReject.setSymbol( t.getOrder().getSymbol() );
		}

		return cancelReject;
	}

	/**
	 * Concatenate UDF11111 on the incoming order with the repeating groups
	 * sent from us by the actionist to form ICE's repeating group tag 11111
	 * 
	 * @param udfTag11111
	 * @param repeatingGroups
	 * @return
	 */
	private String getRepeatingGroups(String udfTag11111, String repeatingGroups) {
		String rv = "";
	
		// Get A repeating group that used a fix delimeter
		String fixRepeatingGroups = (repeatingGroups == null) ? "" : repeatingGroups.replace(REPATING_GROUP_DELIMITER, (char) 0x0001);
		
		// Does the incoming order have UDF 11111?
		int indexOfFixDelimiter = udfTag11111.indexOf(0x0001);
		if (indexOfFixDelimiter != -1) {
			// The incoming order has UDF 11111, include part of it in rv
			rv = udfTag11111.substring(0, indexOfFixDelimiter);
		}
		
		// Append the converted repeating groups
		rv = rv + fixRepeatingGroups;
		
		return rv;
	}
}
