/*
 * Tags new, replace and cancel orders addressed to the DMA sub-id with user-defined field 6401 set
 * to "10", then passes each one to Fix42Translator for the usual processing.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class TROWE_MLALGO_ITGNET_TRANSLATOR extends Fix42Translator{

	private final String DMA="DMA";

	public TROWE_MLALGO_ITGNET_TRANSLATOR(){
		Log.notice(runtimeClassName, 
				"version", getVersion());
	}
	public String getVersion() {
		return "1.0_08-20-2009";
	}


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// TargetSubID is compared ignoring case, so "dma" also matches; the field is set before
		// the parent runs, so the parent sees it.
		if(ord.TargetSubID.equalsIgnoreCase(DMA)){
			ord.setUserDefinedField(6401,"10");
		}

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if(ord.TargetSubID.equalsIgnoreCase(DMA)){
			ord.setUserDefinedField(6401,"10");
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if(ord.TargetSubID.equalsIgnoreCase(DMA)){
			ord.setUserDefinedField(6401,"10");
		}
		return super.setOrderCancelSpecificData(ord);
	}
}
