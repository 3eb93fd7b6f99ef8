/*
 * Enriches Fix42Translator messages with a SEDOL identifier and, on replaces and cancels, carries
 * a soft-dollar marker over from the original order. Each method looks the symbol up in
 * SecurityMaster. When the symbol is found, SecurityID takes the custom "SEDOL" column through
 * TranslatorUtil and IDSource becomes "2". Replaces and cancels then fetch the original ticket
 * from the ZConnection ticket store and copy process code "1" onto user field 81, while new orders
 * get only the SEDOL step.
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

public class INGSoftTranslator extends Fix42Translator {

	private SecurityMaster sM = SecurityMaster.getInstance();
	
	public INGSoftTranslator()
	{
		super();
	}
	
	public String getVersion() {
		return "1.0.1_08-03-2010";
	}


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Security security = sM.getSecurity(order.getSymbolWithSuffix());
		// An unknown symbol leaves SecurityID and IDSource as they arrived.
		if(security!=null)
		{
		    String sedol = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"SEDOL");
		    order.SecurityID = sedol;
		    order.IDSource   = "2";
		}
		return super.setOrderSpecificData(order);
	}
	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    	Security security = sM.getSecurity(ordReplace.getSymbolWithSuffix());
    	if(security!=null)
    	{
            String sedol = TranslatorUtil.getCustomSMFColVal(security,ordReplace.getSymbolWithSuffix(),"SEDOL");
            ordReplace.SecurityID = sedol;
            ordReplace.IDSource   = "2";
    	}
		ZConnection conn = ZConnection.getInstance();
		// The replace reaches its original order through the ticket stored under its own ticket
		// ID.
		Ticket t = conn.getTicketStore().get(ordReplace.getTicketID());
		ZOrder originalOrder = t.getOrder();
		if (originalOrder != null) {
			String processCode = originalOrder.ProcessCode;
			//check to see that ProcessCode contains a value.
			if((processCode == null) || (processCode.length() == 0))
			{
				//force to get the process code value from the UDF.
				processCode = originalOrder.getUserDefinedField(UDF_TAG);
			}
			//check for ProcessCode value of Soft dollar.
			if(processCode != null) {
				// For example, ProcessCode "" with field 81 "1" gives the replace field 81 = "1",
				// while ProcessCode "2" leaves the field unset and the stored UDF is never read.
				if(processCode.equals("1")) {
			        ordReplace.setUserDefinedField(UDF_TAG, processCode);
				}
			}
		}
		else {
			// Logging does not stop the message, which still goes through the parent's replace
			// handling below.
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
		ZConnection conn = ZConnection.getInstance();
		Ticket t = conn.getTicketStore().get(ordCancel.getTicketID());
		ZOrder originalOrder = t.getOrder();
		if (originalOrder != null) {
			String processCode = originalOrder.ProcessCode;
			//check to see that ProcessCode contains a value.
			if((processCode == null) || (processCode.length() == 0))
			{
				//force to get the process code value from the UDF.
				processCode = originalOrder.getUserDefinedField(UDF_TAG);
			}
			//check for ProcessCode value of Soft dollar.
			if(processCode != null) {
				if(processCode.equals("1")) {
			        // This is the same carry-over as for replaces, so a cancel of a soft-dollar
			        // order also carries field 81 = "1".
			        ordCancel.setUserDefinedField(UDF_TAG, processCode);
				}
			}
		}
		else {
			Log.error(runtimeClassName, "setOrderReplaceSpecificData", "The original order of the order replace is null!");
		}    	
        return super.setOrderCancelSpecificData(ordCancel);
    }

    /**
     * This instance constant is shared by the UDF read on the original order and the write on the
     * outgoing message.
     */
    private final int UDF_TAG = 81;
	
}
