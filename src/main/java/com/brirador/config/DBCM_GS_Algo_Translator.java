/*
 * Fixed defaults are added to messages after the superclass has filled them. New orders and
 * replaces get strategy defaults and a minimum quantity of 100 when tag 8031 is blank, plus
 * ExDestination "6" and DeliverToLocationID "1". Cancels get the same tag defaults and location
 * but keep their ExDestination and minimum quantity.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBCM_GS_Algo_Translator  extends GSAT_SMFTranslatorV1 {
	
	public DBCM_GS_Algo_Translator(){
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		String tag8031 = ord.getUserDefinedField(8031);
		// A null or zero-length 8031 triggers the defaults, while 8042 also counts as blank when
		// it holds only spaces. An existing 8042 value is kept, but 8086 is always set to "3" in
		// this branch.
		if(tag8031 == null || tag8031.length() == 0){
			ord.setUserDefinedField(8031,"Sonar");
			String tag8042 = ord.getUserDefinedField(8042);
			if(tag8042 == null || tag8042.trim().length() == 0){
				ord.setUserDefinedField(8042,"2");
			}
			ord.setUserDefinedField(8086,"3");
			ord.setMinQuantity(100.0);
		}
		// These two are set whether or not the defaults were applied.
		ord.ExDestination ="6";
		ord.setDeliverToLocationID("1");
		
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		String tag8031 = ord.getUserDefinedField(8031);
		if(tag8031 == null || tag8031.length() == 0){
			ord.setUserDefinedField(8031,"Sonar");
				String tag8042 = ord.getUserDefinedField(8042);
			if(tag8042 == null || tag8042.trim().length() == 0){
				ord.setUserDefinedField(8042,"2");
			}
			ord.setUserDefinedField(8086,"3");
			ord.setMinQuantity(100.0);
		}
		ord.ExDestination ="6";
		ord.setDeliverToLocationID("1");
		
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		String tag8031 = ord.getUserDefinedField(8031);
		if(tag8031 == null || tag8031.length() == 0){
			ord.setUserDefinedField(8031,"Sonar");
				String tag8042 = ord.getUserDefinedField(8042);
			if(tag8042 == null || tag8042.trim().length() == 0){
				ord.setUserDefinedField(8042,"2");
			}
			ord.setUserDefinedField(8086,"3");
		}
		ord.setDeliverToLocationID("1");
		
		return ord;
	}

}
