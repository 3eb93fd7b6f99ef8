/*
 * Marks new orders and replaces with UDF 7800 = DMA and adds the configured locate firm for sides
 * 5 and 6. It then hands each message to Fix42Translator, while cancels go straight to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

public class GSAM_DBDMATranslator extends Fix42Translator {

    private final int DMATAG = 7800;
    private final int LOCTAG = 5700;
    private final String DMATAG_VALUE = "DMA";
    /**
     * Empty when LOCATE_FIRM is unset. Because the check trims, a blank or all-space value turns
     * the locate block off.
     */
    private String locatefirm;

    public GSAM_DBDMATranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
        PropertyFile properties = PropertyFile.getInstance();
        locatefirm = properties.getProperty("LOCATE_FIRM", "");
    }

    public String getVersion() {
        return "1.1_05-27-2010";
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

        // These fields are set before super.setOrderSpecificData runs, so the parent's handling
        // applies to a message already carrying them.
        order.setUserDefinedField(DMATAG, DMATAG_VALUE);
         if ( (order.Side.equalsIgnoreCase("5")
                || order.Side.equalsIgnoreCase("6")) &&
                locatefirm.trim().length() > 0) {
            // The untrimmed value is sent, since trim only decides whether to send it; for example
            // " CITI" passes the check and goes out with its leading space.
            order.setUserDefinedField(LOCTAG, locatefirm);
            order.LocateReqd = "N";
        }
        return super.setOrderSpecificData(order);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
        throws Exception {

        ordReplace.setUserDefinedField(DMATAG, DMATAG_VALUE);
        if ( (ordReplace.Side.equalsIgnoreCase("5")
                || ordReplace .Side.equalsIgnoreCase("6")) &&
                locatefirm.trim().length() > 0) {
            ordReplace.setUserDefinedField(LOCTAG, locatefirm);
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
