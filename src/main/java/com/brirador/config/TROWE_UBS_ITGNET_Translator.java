/*
 * Extends TROWE_ITGNET_Translator by appending textAppend to the Text of new, replace and cancel
 * orders whose security, found in SecurityMaster, trades in the currency held in currency. Each
 * method runs the parent translation first and then edits the message the parent returns.
 * Executions pass straight through to the parent.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TROWE_UBS_ITGNET_Translator extends TROWE_ITGNET_Translator{

	private final String textAppend = "ex=NSE";
	private final String currency = "INR";
	private SecurityMaster sm = SecurityMaster.getInstance();

	public TROWE_UBS_ITGNET_Translator(){
		Log.notice(runtimeClassName,
				"version",
				getVersion());
	}

	public String getVersion() {
		return "1.1_08-31-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The key is taken before the parent call because the parent may fold the suffix into
		// Symbol and clear SymbolSfx, which would change what getSymbolWithSuffix returns.
		String tempSymWithSuffix = ord.getSymbolWithSuffix(); 
		
		// first call this method
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// add text
		if(sm.getSecurity(tempSymWithSuffix) != null && sm.getSecurity(tempSymWithSuffix).getCurrency().equalsIgnoreCase(currency)){
			// Text is trimmed and textAppend is added after a single space; null or blank Text is
			// replaced by textAppend alone. For example, " note " becomes "note ex=NSE".
			if(ord.Text != null){
				ord.Text = ord.Text.trim();
			}
			if(ord.Text != null && ord.Text.length() > 0){
				ord.Text = ord.Text + ' ' + textAppend;
			}else{
				ord.Text = textAppend;
			}
		}
		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String tempSymWithSuffix = ord.getSymbolWithSuffix();
		
		// first call this method
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		// add text
		if(sm.getSecurity(tempSymWithSuffix) != null && sm.getSecurity(tempSymWithSuffix).getCurrency().equalsIgnoreCase(currency)){
			if(ord.Text != null){
				ord.Text = ord.Text.trim();
			}
			if(ord.Text != null && ord.Text.length() > 0){
				ord.Text = ord.Text + ' ' + textAppend;
			}else{
				ord.Text = textAppend;
			}
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String tempSymWithSuffix = ord.getSymbolWithSuffix(); 
		
		// first call this method
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		// add text
		if(sm.getSecurity(tempSymWithSuffix) != null && sm.getSecurity(tempSymWithSuffix).getCurrency().equalsIgnoreCase(currency)){

			if(ord.Text != null){
				ord.Text = ord.Text.trim();
			}
			if(ord.Text != null && ord.Text.length() > 0){
				ord.Text = ord.Text + ' ' + textAppend;
			}else{
				ord.Text = textAppend;
			}		
		}
		return ord;

	}

	public TicketMessage setExecutionSpecificData(Execution exec) {
		return super.setExecutionSpecificData(exec);
	}
}
