/*
 * Extends GSEUROV2RICTranslator by tagging new and replace messages whose Side is "5" or "6" with
 * user-defined field 5700 set to "DBSI" before handing them to the parent translator. Other sides,
 * and all cancels, go straight to the parent. The message is modified in place, so the parent sees
 * the tag.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class PlatinumGSEUROV2RICTranslator extends GSEUROV2RICTranslator {

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "DBSI";
	
	public PlatinumGSEUROV2RICTranslator() {
        Log.notice(this.getClass().getName(), "PlatinumGSEUROV2RICTranslator()",
				                               getVersion() + "10/01/2008" );    
    }
	
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// Tagging happens before super, so the parent's translation starts from a message that
    	// already carries field 5700.
    	if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
    	}
        return super.setOrderSpecificData(ord);
    }

    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception {
    	// Same rule as for new orders, so a replace on side "5" or "6" carries the tag again.
    	if(ordReplace.Side.equalsIgnoreCase("5") || ordReplace.Side.equalsIgnoreCase("6") ) {
			ordReplace.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
    	}

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception {

    	// Cancels never get field 5700, whatever their side.
    	return super.setOrderCancelSpecificData(ordCancel);
    }

}
