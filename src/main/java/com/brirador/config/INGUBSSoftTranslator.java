/*
 * Enriches Fix42Translator messages with a SEDOL identifier and marks soft-dollar business by
 * setting Account to "SOFT". New orders check their own process code, replaces check the original
 * order held in the ZConnection ticket store, and cancels get only the SEDOL step. The process
 * code comes from ProcessCode, or from user field 81 when that is null or empty. Only the value
 * "1" triggers the account change.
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
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class INGUBSSoftTranslator extends Fix42Translator {

	private SecurityMaster sM = SecurityMaster.getInstance();
	
	public INGUBSSoftTranslator()
	{
		super();
	}
	
	public String getVersion() {
		return "1.2_06-25-2009 ";
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    	Security security = sM.getSecurity(ordReplace.getSymbolWithSuffix());
    	// An unknown symbol leaves SecurityID and IDSource unchanged; otherwise IDSource "2" goes
    	// with the SEDOL column value.
    	if(security!=null)
    	{
            String sedol = TranslatorUtil.getCustomSMFColVal(security,ordReplace.getSymbolWithSuffix(),"SEDOL");
            ordReplace.SecurityID = sedol;
            ordReplace.IDSource   = "2";
    	}
		ZConnection conn = ZConnection.getInstance();
		Ticket t = conn.getTicketStore().get(ordReplace.getTicketID());
		// The original order, not the replace, decides the account, so a replace of a soft-dollar
		// order stays on "SOFT".
		ZOrder originalOrder = t.getOrder();
		if (originalOrder != null) {
			String processCode = originalOrder.ProcessCode;
			//check to see that ProcessCode contains a value.
			if((processCode == null) || (processCode.length() == 0))
			{
				//force to get the process code value from the UDF.
				processCode = originalOrder.getUserDefinedField(81);
			}
			//check for ProcessCode value of Soft dollar.
			if(processCode != null) {
				if(processCode.equals("1")) {
			        ordReplace.Account = "SOFT";
				}
			}
		}
		else {
			// The replace is still passed to the parent after this log entry, with Account left as
			// it arrived.
			Log.error(runtimeClassName, "setOrderReplaceSpecificData", "The original order of the order replace is null!");
		}
        
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    	Security security = sM.getSecurity(ordCancel.getSymbolWithSuffix());
    	if(security!=null)
    	{
            String sedol = TranslatorUtil.getCustomSMFColVal(security,ordCancel.getSymbolWithSuffix(),"SEDOL");
            ordCancel.SecurityID =sedol;
            ordCancel.IDSource   = "2";
    	}
        // Cancels never change Account here.
        return super.setOrderCancelSpecificData(ordCancel);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Security security = sM.getSecurity(order.getSymbolWithSuffix());
		if(security!=null)
		{
		  String sedol = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"SEDOL");
		  order.SecurityID = sedol;
		  order.IDSource   = "2";
		}
			
		String processCode = order.ProcessCode;
		//check to see that ProcessCode contains a value.
		if((processCode == null) || (processCode.length() == 0))
		{
			//force to get the process code value from the UDF.
			processCode = order.getUserDefinedField(81);
		}
		//check for ProcessCode value of Soft dollar.
		if(processCode != null) {
			if(processCode.equals("1")) {
				// For example, a null ProcessCode with field 81 "1" sets Account to "SOFT", while
				// ProcessCode "2" keeps the given Account without reading the field.
				order.Account = "SOFT";
			}
		}
		return super.setOrderSpecificData(order);
    }
	
}
