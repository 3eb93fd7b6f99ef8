package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Templeton translator for US offices. Uses the SecurityMaster to update data
 * (e.g. Cusip, Currency) for non-US symbols before sending outbound.
 * 
 * <br/>
 * <br/>
 * This version does not override the exchange destination.
 */
public class TempletonUSNoExDestTranslator extends TempletonESPTranslator {
	private final String className = this.getClass().getName();
	private SecurityMaster sm = SecurityMaster.getInstance();
	
	private static final String US = "US";
	
	// custom mapping to drop post-translation to
	private final int OB_TAG = 9995;
	private final int CUSTOM_ORDTYPE_TAG = 8001;
	private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;

	/**
	 * Constructor
	 */
	public TempletonUSNoExDestTranslator() {
		Log.notice(className, "child constructor getVersion() ", getVersion());
		init();
	}

	/**
	 * getVersion(): return current version of method
	 * 
	 * @return the string for version
	 */
	// LONDON EDIT: Updated version
	public String getVersion() {
		return "4.0.2";
	}
	
	private void init(){
		// nothing to initialize
	}
	
	/**
	 * Provides office-specific translation logic for new orders.
	 * 
	 * @param ord destination-specific object copy of order to set tags for
	 * @return modified order
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order for sym " + ord.getSymbolWithSuffix());
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			Log.debug(className, "setOrderSpecificData", "sec obj found for sym " + ord.getSymbolWithSuffix()
					+ "exch = " + sec.exchange);
			// Only the Cusip comes from the smf, and this class never changes ExDestination.
			if (!sec.exchange.equalsIgnoreCase(US)) { //LONDON EDIT?: Review/Remove logic
				ord.SecurityID = (validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
				
				//set default UDFs to values per security file (CUSIP, RIC, Currency modified above)
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
				
			}
		}
		// add Locate Required = Yes for sell shorts
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
			ord.LocateReqd = "Y";
		
		// LONDON EDIT: Add populate/flag any exchanges supporting non-NAN pegDiff 
		ord.PegDifference = Double.NaN;

		// PegDifference is always NaN going into the base translation, whatever value the order
		// carried.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// populate order with munged tags stored u/v smgr translation
		String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
		// Read before DiscretionOffset is set to NaN below. Only a positive offset is copied into
		// the custom tag; for example, 0.05 becomes "0.05".
		double discre = ord.DiscretionOffset;
		
		// The custom tag is blanked so it is not sent, and a non-empty value replaces the OrdType
		// set by the base translation.
		if((ordtype!=null) && (!ordtype.equals(""))){
			ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG, "");
			ord.OrdType = (ordtype);
		}
		if (discre > 0){
			//carry the DiscretionOffset value in the custom tag
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, 
						Double.toString(discre));
		}
		ord.DiscretionOffset = Double.NaN;
		//add passthru tag (9995) from the inbound order
		getInboundTags(ord);
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null && !sec.exchange.equalsIgnoreCase(US)) { 
			ord.SecurityID =(validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
			//set default UDFs to values per security file (CUSIP, RIC, Currency modified above) 
			ord.HandlInst = "1";
			ord.IDSource = "4";
			ord.Currency = sec.getCurrency();
		}
		// add Locate Required = Yes for sell shorts
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
			ord.LocateReqd = "Y";
		
		ord.PegDifference = Double.NaN;
		
		// The base call's return value is not used. The same ord is returned, so only changes the
		// base call makes to it in place take effect.
		super.setOrderReplaceSpecificData(ord);
		getInboundTags(ord);
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null && !sec.exchange.equalsIgnoreCase(US)) { 
			ord.SecurityID = (validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip"));
			// Cancels for non-US securities also carry user-defined tag 21 set to "1"; new orders
			// and replaces do not.
			ord.setUserDefinedField(21, "1");
			ord.IDSource = "4";
		}
		super.setOrderCancelSpecificData(ord);
		getInboundTags(ord);
		return ord;
	}

	/**
	 * This method is a utility to overwrite fields based on what may be in a smf or from
	 * the user (ord object).
	 * 
	 * @param secVal	value read from smf file
	 * @param msgVal	value read from msg (either as a property or from orig msg)
	 * @param sym		symbol of identifier (used for log messages only)
	 * @param fieldName	name of the field being overwritten
	 * @return value to use for the field
	 */
	protected String validateField(String secVal, String msgVal, String sym, String fieldName) {
		String result = "";
		if (secVal != null && secVal.length() > 0) {
			result = secVal;
		} else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			result = msgVal;
		}
		return result;
	}

	/**
	 * Copies the OnBehalfOfSubID of the inbound order into the passthru tag.
	 * 
	 * @param symMsg outbound message to update
	 */
	private void getInboundTags(SymbolMessage symMsg){
		// A missing ticket, inbound ticket or inbound order, or an empty sub-id, leaves the tag
		// unset. Because this runs after the base translation, its value is the final write.
		Ticket ticket = ZConnection.getTicketStore().get(symMsg.TicketID);
		if(ticket!=null){
			Ticket inboundTicket = ticket.getBasket().getInboundTicketBySymbol(ticket.getSymbol());
			if(inboundTicket != null){
				ZOrder ibOrder = inboundTicket.getOrder();
				if(ibOrder!= null){
					String val = ibOrder.getOnBehalfOfSubID();
					if(val != null && val.length()>0){
						symMsg.setUserDefinedField(OB_TAG,val);
					}
				}
			}
		}
	}
}
