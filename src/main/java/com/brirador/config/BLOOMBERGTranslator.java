/*
 * Adjusts new and replace orders for one destination, while cancels pass through unchanged. Both
 * order hooks set LocateReqd to Y for sides 5 and 6 and turn a display quantity of zero into -1.
 * They also map PegSelectionIndex 0, 1 and 2 to fixed ExecInst strings and leave other values
 * alone. New orders then copy discretion, minimum, display and peg values into user-defined
 * fields. Replaces only rewrite field 9887 with the current order quantity when that field already
 * holds a value.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BLOOMBERGTranslator extends AbstractTranslator {
		
	public BLOOMBERGTranslator() {
		super();
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		if ("5".equals(ord.getSide()) || "6".equals(ord.getSide()))
			ord.LocateReqd = "Y";
		// Zero becomes -1 here, so the later check for a display quantity above zero adds no field
		// 9908 for such orders.
		if (Quant.equals(ord.getDisplayQuantity(), 0.0)) {
			ord.setDisplayQuantity(-1.0);
		}
		
		
		// map the peg selection to ExecInst
		if (ord.PegSelectionIndex != -1) {
			switch (ord.PegSelectionIndex) {
				case 0:
					ord.ExecInst = "R 9";
					break;
				case 1:
					ord.ExecInst="R 0";
					break;
				case 2:
					ord.ExecInst="M";
					break;
				default:
					break;
			}
		}
		
		setUserDefinedFields(ord);
		return	ord;
		
	}
	
	/**
	 * Field 9881 is set to R Q at most once, by the first of discretion, display quantity or peg
	 * difference that applies; replenishset prevents repeats.
	 */
	private void setUserDefinedFields(ZOrder ord){
		boolean replenishset =false;
		if(Quant.greater(ord.DiscretionOffset, 0.0)){
			ord.setUserDefinedField(9886, Double.toString(ord.DiscretionOffset));
			ord.setUserDefinedField(9887,Quant.getDisplayQuantityInString(ord.getOrderQuantity()));
			replenishset = true;
			ord.setUserDefinedField(9881, "R Q");
		}
		// DiscretionOffset is set to NaN in every case, after any positive value has been copied
		// into field 9886.
		ord.DiscretionOffset = Double.NaN;
		if(Quant.greater(ord.getMinQuantity(), 0.0)){
			ord.setUserDefinedField(9888, Double.toString(ord.getMinQuantity()));
		}
		if(Quant.greater(ord.getDisplayQuantity(), 0.0)){
			ord.setUserDefinedField(9908, Double.toString(ord.getDisplayQuantity()));
			if(!replenishset){
				ord.setUserDefinedField(9881, "R Q");
				replenishset =true;
			}
		}
		if(ord.PegDifference != 0){
			ord.setUserDefinedField(9880, Double.toString(ord.PegDifference));
			if(!replenishset){
				ord.setUserDefinedField(9881, "R Q");
				replenishset =true;
			}
		}
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if ("5".equals(ord.getSide()) || "6".equals(ord.getSide()))
			ord.LocateReqd = "Y";

		if (Quant.equals(ord.getDisplayQuantity(), 0.0)) {
			ord.setDisplayQuantity(-1.0);
		}

		// map the peg selection to ExecInst
		if (ord.PegSelectionIndex != -1) {
			switch (ord.PegSelectionIndex) {
				case 0:
					ord.ExecInst = "R 9";
					break;
				case 1:
					ord.ExecInst="R 0";
					break;
				case 2:
					ord.ExecInst="M";
					break;
				default:
					break;
			}
		}
		
		setUserdefinedFields(ord);
		
		return	ord;
	}
	
	/**
	 * Only a non-empty field 9887 is rewritten, with the replace's current order quantity.
	 */
	private void setUserdefinedFields(OrderReplace ordreplace){
		if(ordreplace.getUserDefinedField(9887).length()>0)
			ordreplace.setUserDefinedField(9887,Quant.getDisplayQuantityInString(ordreplace.getOrderQuantity()));
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return	ord;
	}

}
