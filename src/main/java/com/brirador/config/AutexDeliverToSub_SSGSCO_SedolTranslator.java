/*
 * Adds short-sell locate defaults to new and replace orders before the SEDOL translator maps
 * identifiers. For sides "5" and "6", it writes "GSCO" into user-defined field 5700 in two cases.
 * The first is when LocateReqd is "N" and the field is empty; the second is when LocateReqd is
 * blank, and then LocateReqd is also set to "N". Any other LocateReqd value is left alone, and
 * cancels use the inherited SEDOL path.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexDeliverToSub_SSGSCO_SedolTranslator extends AutexDeliverToSub_SedolTranslator {

	private final String className = getClass().getName();
	public AutexDeliverToSub_SSGSCO_SedolTranslator()
	{
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}
	
	
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // Side, LocateReqd and field 5700 are each compared by calling equals on the value itself,
        // so they must be non-null here or a NullPointerException is thrown.
        if(ord.Side.equals("5") || ord.Side.equals("6")) { //sell short or sell short exempt
            if(ord.LocateReqd.equals("N") && ord.getUserDefinedField(5700).equals("")) {
                ord.setUserDefinedField(5700, "GSCO");
            } else if(ord.LocateReqd.equals("")) {
                ord.LocateReqd = "N";
                ord.setUserDefinedField(5700, "GSCO");
            }
        }

        return super.setOrderSpecificData(ord);
    }
    
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        if(ord.Side.equals("5") || ord.Side.equals("6")) { //sell short or sell short exempt
            if(ord.LocateReqd.equals("N") && ord.getUserDefinedField(5700).equals("")) {
                ord.setUserDefinedField(5700, "GSCO");
            } else if(ord.LocateReqd.equals("")) {
                ord.LocateReqd = "N";
                ord.setUserDefinedField(5700, "GSCO");
            }
        }

        return super.setOrderReplaceSpecificData(ord);
    }
    
	
	public String getVersion() {
		return "04212008";
	}

}
