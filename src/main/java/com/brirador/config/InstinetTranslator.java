/*
 * Prepares new orders and replaces for a route that identifies securities by RIC. Pegged orders
 * get an ExecInst chosen from their side and peg selection index, HandlInst is forced to "2", and
 * non-positive minimum and display quantities become -1. IDSource is set to "5", with the security
 * master's RIC as SecurityID when the symbol is known. Short sells to target sub id "XING" get tag
 * 9390, and new orders also clear several fields, set tag 29 to "4" and remap Rule80A.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class InstinetTranslator extends AbstractTranslator {
	
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		if ( ordReplace.OrdType.equals("P") ) {
				// && binds tighter than ||: a buy ("1") with index 0 or a sell ("2") with index 1
				// gets "R", the mirror pairs get "P", index 2 gets "M" for either side, and
				// anything else keeps its ExecInst. Example: side "2" with index 0 gives "P".
				if ( ordReplace.Side.equals("1") && ordReplace.PegSelectionIndex == 0 || 
						ordReplace.Side.equals("2") && ordReplace.PegSelectionIndex == 1 ) {
					ordReplace.ExecInst = "R"; 					
				} else if ( ordReplace.Side.equals("1") && ordReplace.PegSelectionIndex == 1 ||
						ordReplace.Side.equals("2") && ordReplace.PegSelectionIndex == 0) {
					ordReplace.ExecInst = "P"; 
				} else if ( ordReplace.PegSelectionIndex == 2 ) {
					ordReplace.ExecInst = "M"; 					
				} 
		}
		ordReplace.HandlInst = "2";
		if ( Quant.lessEquals(ordReplace.getMinQuantity(),0) )
			ordReplace.setMinQuantity(-1);
		
		if ( Quant.lessEquals(ordReplace.getDisplayQuantity(),0) )
			ordReplace.setDisplayQuantity(-1);
		
		// Replaces do not remap Rule80A, so the value checked here is the one the replace arrived
		// with.
		if (ordReplace.getTargetSubID().equals("XING") && (ordReplace.Side.equals("5"))) {
			if (ordReplace.Rule80A.equals("U") 
				|| ordReplace.Rule80A.equals("Y")) {
				ordReplace.setUserDefinedField(9390, "A");
			}
			else {
				ordReplace.setUserDefinedField(9390, "C");
			}
		}
		
		// IDSource is "5" even when no security is found; SecurityID then stays as it came.
		ordReplace.IDSource = "5";
		Security security = sM.getSecurity(ordReplace.getSymbolWithSuffix());
		if (security != null) {
			String ric = security.getRIC();
			ordReplace.SecurityID = ric;
		}
		
         return ordReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		 order.ProcessCode="";
		 order.SettlmntTyp="";
         // Cleared here but set to "5" again further down.
         order.IDSource = "";
         order.setUserDefinedField(29, "4");

		if ( order.OrdType.equals("P") ) {
				if (order.Side.equals("1") && order.PegSelectionIndex == 0 || 
						order.Side.equals("2") && order.PegSelectionIndex == 1 ) {
					order.ExecInst = "R"; 					
				} else if (order.Side.equals("1") && order.PegSelectionIndex == 1 ||
						order.Side.equals("2") && order.PegSelectionIndex == 0) {
					order.ExecInst = "P"; 					
				} else if ( order.PegSelectionIndex == 2 ) {
					order.ExecInst = "M"; 					
				} 
		}
		order.HandlInst = "2";
		String origRule80A = order.Rule80A;
		if (order.Rule80A.equals("U") || order.Rule80A.equals("Y")) {
			order.Rule80A="A";
		} else if (order.Rule80A.equals("D") || order.Rule80A.equals("C")) {
			order.Rule80A="P";
		}
		if ( Quant.lessEquals(order.getMinQuantity(),0) )
			order.setMinQuantity(-1);
		
		if ( Quant.lessEquals(order.getDisplayQuantity(),0) )
			order.setDisplayQuantity(-1);
		
		// Runs after the Rule80A mapping above, so the value from before that mapping is checked;
		// U and Y give tag 9390 "A", anything else gives "C".
		if (order.getTargetSubID().equals("XING") && (order.Side.equals("5"))) {
			if (origRule80A.equals("U") 
				|| origRule80A.equals("Y")) {
				order.setUserDefinedField(9390, "A");
			}
			else {
				order.setUserDefinedField(9390, "C");
			}
		}
		order.IDSource = "5";
		Security security = sM.getSecurity(order.getSymbolWithSuffix());
		if (security != null) {
			String ric = security.getRIC();
			order.SecurityID = ric;
		}
         return order;
	}
	
}
