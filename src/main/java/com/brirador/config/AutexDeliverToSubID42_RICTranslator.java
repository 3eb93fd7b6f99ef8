/*
 * Fills SecurityID and IDSource on new, replace and cancel orders from the security master, then
 * runs the parent DeliverToSubID 4.2 handling. Each method looks up the order's symbol with its
 * suffix. It prefers a non-empty RIC, paired with IDSource "5", and falls back to a non-empty
 * SEDOL column, paired with IDSource "2". When neither is present, both fields keep the values
 * they came in with.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class AutexDeliverToSubID42_RICTranslator extends AutexDeliverToSubID42Translator 
{
	/**
	 * Shared singleton handle that all three overrides use; it is protected so subclasses can
	 * reuse it.
	 */
	protected SecurityMaster secMaster = SecurityMaster.getInstance() ;
	
	
	public String getVersion() {
		return "2008-08-08";   
	}
	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		// getSecurity is called twice on each line, and the first call only guards the second, so
		// an unknown symbol yields a null RIC or SEDOL instead of a NullPointerException.
		String ric = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		String sedol = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getValue("SEDOL"); //TODO: Hard-coded value
		
		// Empty strings count as absent, so a security with RIC "" and a non-empty SEDOL takes the
		// SEDOL branch.
		if(ric != null && ric.length()>0) {
			ord.SecurityID = ric;
			ord.IDSource = "5";
		} else if (sedol != null && sedol.length()>0) {
			ord.SecurityID = sedol;
			ord.IDSource = "2";
		}
		
		// The parent is called last, so it sees the identifiers mapped above.
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String ric = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		String sedol = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getValue("SEDOL"); //TODO: Hard-coded value
		
		if(ric != null && ric.length()>0) {
			ord.SecurityID = ric;
			ord.IDSource = "5";
		} else if (sedol != null && sedol.length()>0) {
			ord.SecurityID = sedol;
			ord.IDSource = "2";
		}
		
		
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String ric = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getRIC();
		String sedol = secMaster.getSecurity(ord.getSymbolWithSuffix()) == null ? null : secMaster.getSecurity(ord.getSymbolWithSuffix()).getValue("SEDOL"); //TODO: Hard-coded value
		
		if(ric != null && ric.length()>0) {
			ord.SecurityID = ric;
			ord.IDSource = "5";
		} else if (sedol != null && sedol.length()>0) {
			ord.SecurityID = sedol;
			ord.IDSource = "2";
		}
		
		
		return super.setOrderSpecificData(ord);
	}
	
	
}
