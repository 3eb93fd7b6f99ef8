/*
 * Extends GSAT_SMFTranslatorV1. New and replace messages with Side "5" or "6" get user-defined
 * field 5700 set to "DBSI" and LocateReqd set to "N" before the parent translator runs. Everything
 * else, including all cancels, goes to the parent unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Platinum_GSAT2_SecurityID_Translator extends GSAT_SMFTranslatorV1 {

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "DBSI";
	
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// Both fields are set on the passed message before super; unlike
    	// PlatinumGSEUROV2RICTranslator, this class also sets LocateReqd.
    	if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
			ord.LocateReqd = "N";
    	}
        return super.setOrderSpecificData(ord);
    }

    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception {
    	// Same rule for replaces, so an amended order carries the tag and LocateReqd again.
    	if(ordReplace.Side.equalsIgnoreCase("5") || ordReplace.Side.equalsIgnoreCase("6") ) {
			ordReplace.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
			ordReplace.LocateReqd = "N";
    	}

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception {
    	return super.setOrderCancelSpecificData(ordCancel);
    }

}
