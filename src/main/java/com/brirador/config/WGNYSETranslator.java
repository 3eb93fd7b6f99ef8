/*
 * Extends the NYSE CCG translation by remapping OnBehalfOfCompID. Each method saves the incoming
 * value and runs the parent's translation. It then sets the field from a fixed three-entry table,
 * or restores the saved value when the table has no entry.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.util.HashMap;

public class WGNYSETranslator extends NYSECCGTranslator {

	private HashMap tag115map;
	
	public WGNYSETranslator() throws Exception {
		tag115map = new HashMap();
		init();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The value is read before the parent call, so the result depends only on the incoming
		// value and not on anything the parent does to the field. For example, WGTB becomes WGE,
		// and an unlisted value comes back unchanged.
		String tag115 = ord.getOnBehalfOfCompID();
		ord = (ZOrder)super.setOrderSpecificData(ord);
		if(tag115map.containsKey(tag115)){
			ord.setOnBehalfOfCompID((String)tag115map.get(tag115));
		}else{
			ord.setOnBehalfOfCompID(tag115);
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String tag115 = ord.getOnBehalfOfCompID();
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		if(tag115map.containsKey(tag115)){
			ord.setOnBehalfOfCompID((String)tag115map.get(tag115));
		}else{
			ord.setOnBehalfOfCompID(tag115);
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String tag115 = ord.getOnBehalfOfCompID();
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		if(tag115map.containsKey(tag115)){
			ord.setOnBehalfOfCompID((String)tag115map.get(tag115));
		}else{
			ord.setOnBehalfOfCompID(tag115);
		}
		return ord;
	}
	
	private void init(){
		tag115map.put("WGTC","WGV");
		tag115map.put("WGTB","WGE");
		tag115map.put("WGTG","XWG");
	}

}
