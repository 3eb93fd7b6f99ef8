/*
 * Extends the Nomura algo translation by overwriting the security identifier on new, replace and
 * cancel messages after the parent class has translated them. Each of these three methods first
 * lets the parent produce its message, then setSecurity picks the identifier type from the
 * IDSOURCE column in the security master and writes it onto the parent's result. Executions and
 * cancel rejects pass straight to the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GSAM_NomuraAlgoTranslator extends NomuraAlgoTranslator
{
	private final String  IDSOURCECOLUMN    =  "IDSOURCE"; 
	private final String  SEDOLCOLUMN       =  "SEDOL";
	public GSAM_NomuraAlgoTranslator()
	{
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	public String getVersion() 
	{
		 return "1.1_07-12-2010";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ZOrder superOrd = (ZOrder)super.setOrderSpecificData(ord);
		return this.setSecurity(ord, superOrd);
	}
	
	//Handle OrderReplace translation
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		OrderReplace superOrd = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		return this.setSecurity(ord, superOrd);
	}
	
	
	//Handle OrderCancel translation
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		OrderCancel superOrd = (OrderCancel)super.setOrderCancelSpecificData(ord);
		return this.setSecurity(ord, superOrd);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		return super.setExecutionSpecificData(exec);
	}

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		return super.setCancelRejectSpecificData(exec);
	}
	
	
	/**
	 * Reads the security by the incoming message's symbol but writes to ordModified, the parent's
	 * output. A security must exist for the symbol, because getValue is called on it without a
	 * check. IDSOURCE "1" uses the CUSIP, "5" uses the RIC, and any other value, null included,
	 * uses the SEDOL column with IDSource "2"; a null or blank identifier leaves both fields as
	 * the parent set them, so IDSOURCE "5" with a RIC of "  " changes nothing.
	 */
	private TicketMessage setSecurity(SymbolMessage ord, SymbolMessage ordModified){
		Security  sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String idSource = sec.getValue(IDSOURCECOLUMN);
		
		if(idSource != null && idSource.equals("1")){
			String cusip = sec.getCusip();
			if(cusip != null && !cusip.trim().equals("")){
				ordModified.SecurityID = cusip;
				ordModified.IDSource = "1";
			}
		}else if(idSource != null && idSource.equals("5")){
			String ric = sec.getRIC();
			if(ric != null && !ric.trim().equals("")){
				ordModified.SecurityID = ric;
				ordModified.IDSource = "5";				
			}
		}else{
			String securityid = sec.getValue(SEDOLCOLUMN);
			if(securityid != null && !securityid.trim().equals("")){
				ordModified.SecurityID = securityid;
				ordModified.IDSource = "2";
			}
		}
		return ordModified;
	}

}
