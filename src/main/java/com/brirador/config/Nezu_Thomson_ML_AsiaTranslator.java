/*
 * Sets SecurityID from the OLY_SEDOL column with IDSource "2" on new, replace and cancel messages
 * after the parent translator has run. This overrides any ID the parent set. Replaces and cancels
 * also copy user-defined fields from the original order in the ticket store. Replaces copy fields
 * 6400 through 6500 before the parent runs. Cancels copy a single field after the parent runs.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_ML_AsiaTranslator extends Nezu_Thomson_AsiaTranslator{
	final String className = this.getClass().getName();
	final String OLY_SEDOL = "OLY_SEDOL";				// for 'SecurityID'

	private static final int UDFLOWEST = 6400;
	private static final int UDFHIGHEST = 6500;

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// The security is looked up from the incoming symbol before the parent translates the
		// order. SecurityID is then written onto the returned message.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		ord = (ZOrder)super.setOrderSpecificData(ord);
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
  		ord.IDSource   = "2";
		}
		return ord;
	} // setOrderSpecificData(..)

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		// The user fields are copied before translation, so the parent sees them on the replace.
		getTagsFromOrigOrder(ord);
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
  		ord.IDSource   = "2";
		}
		return ord;
	} // setOrderReplaceSpecificData(..)

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		// For cancels, the parent runs first. The security lookup then uses the symbol on the
		// message the parent returned.
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
  		ord.IDSource   = "2";
		}
		
		// The field is copied onto the message the parent returned, after translation.
		getTagsFromOrigOrder(ord);
		return ord;
	} // setOrderCancelSpecificData(..)

	public Nezu_Thomson_ML_AsiaTranslator(){
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}

	@Override
	public String getVersion() {
		return "4.0.5";
	}
	
	/**
	 * Finds the original order by the replace's TicketID and copies fields 6400 to 6500 inclusive,
	 * 101 lookups in all. Null or empty values are skipped, so they never blank a field the
	 * replace already has. A missing ticket or order leaves the message unchanged.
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
	protected void getTagsFromOrigOrder(OrderCancel ord){
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
			ZOrder orig = t.getOrder();

			if(orig != null){				
				// Both loop bounds are UDFLOWEST+1, so only field 6401 is copied to the cancel.
				for(int i=UDFLOWEST+1; i<=UDFLOWEST+1; i++){
					tmp = orig.getUserDefinedField(i);

         	if(tmp != null && tmp.length()>0)
					ord.setUserDefinedField(i, tmp);
				}				
			}
		}
	}
}
