/*
 * Orders and replaces read tag 6528, put its value into Rule80A and log it. They then blank that
 * tag before handing the message to Fix42Translator, so the base class sees Rule80A filled and tag
 * 6528 empty. Other message types use the inherited handling.
 */
package com.brirador.config;

import com.brirador.message.CustomMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Sets FIX tag 47 (Rule80A) on orders and replaces from the value of custom
 * UDF tag 6528, then clears that UDF tag. Custom messages are dropped.
 */
public class SouthWestDropCopyAllocationTranslator extends Fix42Translator {

	public final static String CLASS_NAME = "SouthWestDropCopyAllocationTranslator";
	
	/**
	 * The value is copied into Rule80A exactly as getUserDefinedField returns it, including null
	 * or empty.
	 */
	private static final int TAG = 6528; /** UDF tag carrying the Rule80A value **/
	
	public String getVersion() {
		return "1.2.3_01-03-2011";
	}
	
	public SouthWestDropCopyAllocationTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	/**
	 * Returns null whatever custom message is passed in.
	 */
	@Override public CustomMessage setCustomMessageSpecificData(CustomMessage customMsg) {
		return null;
	}

	@Override public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.Rule80A = ord.getUserDefinedField(TAG);

		Log.info(CLASS_NAME,"setOrderSpecificData","FIX Tag 47 (Rule80A) has been set to " + ord.Rule80A + " based on custom UDF tag " + TAG + ".");
		// Set to "" rather than removed, so it happens after the read and the log line that uses
		// the value.
		ord.setUserDefinedField(TAG, "");
		
		return super.setOrderSpecificData(ord);
	}
	
	@Override public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.Rule80A = ordReplace.getUserDefinedField(TAG);

		Log.info(CLASS_NAME,"setOrderReplaceSpecificData","FIX Tag 47 (Rule80A) has been set to " + ordReplace.Rule80A + " based on custom UDF tag " + TAG + ".");
		ordReplace.setUserDefinedField(TAG, "");
		
		return super.setOrderReplaceSpecificData(ordReplace);
	}	
}
