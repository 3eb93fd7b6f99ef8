/*
 * Converts a settlement request written in an order's Text field into a SettlmntTyp code before
 * the Fix42Translator handling runs. Only new orders are handled; other message types keep the
 * inherited behaviour.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class CreditSuisseShortSettlementTranslator extends Fix42Translator {

	public CreditSuisseShortSettlementTranslator() {
		Log.notice(runtimeClassName, "version", this.getVersion());
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	@Override
	public String getVersion() {
		return "1.0.2_12-10-2010";
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.Fix42Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// Set SettlmntTyp to 2 if the Text field contains "T+1" and to 3 if it contains "T+2", then clear Text.
		
		Log.info("CreditSuisseShortSettlementTranslator", "setOrderSpecificData", "started");
		String text = ord.Text;
		// The whole value is compared, ignoring case, so "t+1" matches but "T+1 today" does not; a
		// null Text matches neither branch and passes on unchanged.
		if ("T+1".equalsIgnoreCase(text)) {			
			ord.SettlmntTyp = "2";
			// Text is emptied only when a settlement type was set, so any other text reaches the
			// parent handling intact.
			ord.Text = "";
			
			Log.info("CreditSuisseShortSettlementTranslator", "setOrderSpecificData", "New order contains Text value of "+text+". SettlmntTyp has been set to 2.");
					
		} else if ("T+2".equalsIgnoreCase(text)) {
			ord.SettlmntTyp = "3";
			ord.Text = "";

			Log.info("CreditSuisseShortSettlementTranslator", "setOrderSpecificData", "New order contains Text value of "+text+". SettlmntTyp has been set to 3.");
					
		}
		

		return super.setOrderSpecificData(ord);
	}
}
