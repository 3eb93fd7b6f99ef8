package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Sets the RegSHO locate flag on short sells sent to Jefferies. LocateReqd is
 * taken from the basket symbol's UDF1, defaulting to "Y"; when it is "N",
 * the basket symbol's UDF2 is sent in tag 5700.
 *
 */
public class JeffRegSHOTranslator extends AbstractTranslator {

    /**
     * Sent only when LocateReqd resolves to "N", and carries the basket symbol's UDF2.
     */
    private static final int REG_SHO_TAG = 5700;
    // regular reg sho flag to send to broker
    private static final String LOCATEREQD_DEFAULT = "Y";
    // basket symbol fields corresponding to this ticket
    private static final String UDF1 = "UDF1";
    private static final String UDF2 = "UDF2";

    public JeffRegSHOTranslator() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {


        // check if this is a short
        if (ord.Side.equalsIgnoreCase("5")
        || ord.Side.equalsIgnoreCase("6")) {
            // set the latest flag for this basket's security prior to send out
            String locate = this.getUDFFromTicketID(ord.TicketID, UDF1);
            // Null or empty UDF1 falls back to "Y"; any other value is sent as is. The "N" check
            // below is case-sensitive, so "n" adds no tag.
            ord.LocateReqd = (locate != null && locate.length() > 0) ? locate : LOCATEREQD_DEFAULT;
            if ("N".equals(ord.LocateReqd)) {
                // UDF2 may be "" when the ticket or basket symbol is not found.
                ord.setUserDefinedField(REG_SHO_TAG, this.getUDFFromTicketID(ord.TicketID, UDF2));

            }

        }

        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // check if this is a short
        if (ord.Side.equalsIgnoreCase("5")
        || ord.Side.equalsIgnoreCase("6")) {


            // get the latest flag for this basket's security prior to send out
            String locate = this.getUDFFromTicketID(ord.TicketID, UDF1);
            ord.LocateReqd = (locate != null && locate.length() > 0) ? locate : LOCATEREQD_DEFAULT;
            if ("N".equals(ord.LocateReqd)) {
                ord.setUserDefinedField(REG_SHO_TAG, this.getUDFFromTicketID(ord.TicketID, UDF2));

            }

        }


        return ord;
    }

    /**
     * Lookup the ticket and its basket symbol and return the given UDF value,
     * or "" if there is none.
     */
    private String getUDFFromTicketID(String id, String udf) {
        // Returns "" for a null or empty id, an unknown ticket, or a symbol absent from the
        // basket.
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
                // Requires the ticket's parent to be a Wave whose parent is a Basket; otherwise
                // the casts throw.
                Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF(udf);
                }
            }
        }
        return s;
    }


}
