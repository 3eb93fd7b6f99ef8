/*
 * After the parent translates, orders and replaces on a short-sell side whose IDSource is
 * non-empty and not "1" get LocateReqd "N", and tag 5700 is always blanked. Replaces also copy
 * TargetSubID and three UDF ranges from the original stored order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_ALGO_Global_SuppressTTimeTranslator extends
		Numeric_Global_SuppressTTimeTranslator {
	
	private final static String tag5700 = "MSDW:BEST:GSCO:PW:DBKS";
	
	public Numeric_ALGO_Global_SuppressTTimeTranslator() {
		super();
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The parent runs first, so the LocateReqd and tag 5700 values set here are final.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		if (ord.IDSource!=null && ord.IDSource.length()>0 && !ord.IDSource.equals("1") && 
				(ord.Side.equals("5") || ord.Side.equals("6")) ) {
			ord.LocateReqd = "N";
		}
		ord.setUserDefinedField(5700, "");
		return ord;
	}	

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		String tmp;
		
		// A missing ticket or order skips all copying. Within each range the bounds are inclusive,
		// and null or empty values on the original are skipped.
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				//Copy Target Sub ID
				tmp = orig.TargetSubID;
				if (tmp != null && tmp.length() > 0) {
					ord.TargetSubID = tmp;
				}
				
				//Copy UDF 7504-7560
				for (int i=7504;i<=7560;i++) {
					tmp=orig.getUserDefinedField(i);
					if (tmp!=null && tmp.length()>0) {
						ord.setUserDefinedField(i,tmp);
					}
				}
				
				//copy UDF10388-10751
				for (int i=10388;i<=10751;i++) {
					tmp=orig.getUserDefinedField(i);
					if (tmp!=null && tmp.length()>0) {
						ord.setUserDefinedField(i,tmp);
					}
				}					
				
				//Copy UDF15001-15024
				for (int i=15001;i<=15024;i++) {
					tmp=orig.getUserDefinedField(i);
					if (tmp!=null && tmp.length()>0) {
						ord.setUserDefinedField(i,tmp);
					}
				}
			}
		}

		// Evaluated on the result after the copies. For example, IDSource "4" with Side "5" gives
		// "N", while IDSource "1" or empty leaves LocateReqd unchanged.
		if (ord.IDSource!=null && ord.IDSource.length()>0 && !ord.IDSource.equals("1") && 
				(ord.Side.equals("5") || ord.Side.equals("6")) ) {
			ord.LocateReqd = "N";
		}
			ord.setUserDefinedField(5700, "");

		return ord;
	}
	
}
