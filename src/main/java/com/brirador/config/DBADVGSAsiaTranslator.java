/*
 * Prepares outbound orders, replaces and cancels by first running them through a
 * BroadCortTranslator instance it holds rather than inherits from, then setting IDSource '5' and
 * user-defined field 775 to '1'. Each result is then copied, and the copy gets its suffix folded
 * into Symbol with SymbolSfx cleared.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class DBADVGSAsiaTranslator extends AbstractTranslator {
	//DBA mapping configuration outbound for ZOrder, OrderReplace, OrderCancel
	// change IDSource and add UserDefinedField 775=1 
	protected BroadCortTranslator bct;
	protected SecurityMaster sm;
	final String className = this.getClass().getName();
	/**
	 * Field number that receives the value '1' on every order, replace and cancel handled here.
	 */
	public static final int GS_ASIA_TRADING_TYPE_ID = 775;

	public DBADVGSAsiaTranslator() {
		bct = new BroadCortTranslator();
		sm = SecurityMaster.getInstance();
	}

	@Override
	public String getVersion() {
		return "4.0_2";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
		// IDSource and field 775 are set on the object returned by the inner translator before the
		// copy; only the copy receives the Symbol changes.
		zorder = (ZOrder) bct.setOrderSpecificData(zorder);
		zorder.IDSource = "5";
		zorder.setUserDefinedField(GS_ASIA_TRADING_TYPE_ID, "1");	
		zorder = (ZOrder) zorder.copy();
		// Symbol must take getSymbolWithSuffix() before SymbolSfx is cleared on the next line, or
		// the suffix would be lost.
		zorder.Symbol = zorder.getSymbolWithSuffix();
		zorder.SymbolSfx = "";
		return zorder;
	}

	@Override	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
		orderreplace = (OrderReplace) bct.setOrderReplaceSpecificData(orderreplace);
		orderreplace.IDSource = "5";
		orderreplace.setUserDefinedField(GS_ASIA_TRADING_TYPE_ID, "1");
		orderreplace = (OrderReplace) orderreplace.copy();
		orderreplace.Symbol = orderreplace.getSymbolWithSuffix();
		orderreplace.SymbolSfx = "";
		return orderreplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
		ordercancel = (OrderCancel) bct.setOrderCancelSpecificData(ordercancel);
		ordercancel.IDSource = "5";
		ordercancel.setUserDefinedField(GS_ASIA_TRADING_TYPE_ID, "1");
		ordercancel = (OrderCancel) ordercancel.copy();
		ordercancel.Symbol = ordercancel.getSymbolWithSuffix();
		ordercancel.SymbolSfx = "";
		return ordercancel;
	}

}
