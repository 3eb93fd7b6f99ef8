/*
 * Before the parent translator handles each outgoing replace, looks up the original order by the
 * replace's TicketID in the ZConnection ticket store. Its non-empty user-defined fields are copied
 * onto the replace: 5000 to 9999, 99900 to 99999, and a fixed list of further tags. Fields that
 * are missing or empty on the original leave the replace's own values in place.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Copies algo tags from the original order onto order replaces.
 */
public class AutexLehman42AlgoTranslator extends AutexLehman42Translator
{
    private final static int UDFLOWEST = 5000;
    private final static int UDFHIGHEST= 9999;
    private final String className = getClass().getName();

    public AutexLehman42AlgoTranslator()
    {
        super();
        Log.notice(className, "AutexLehman42AlgoTranslator() Loaded", getVersion()+" 10/04/2007");
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
         // Copies before the parent runs, so the parent already sees the original order's fields
         // on the replace.
         getTagsFromOrigOrder(ord);
         return super.setOrderReplaceSpecificData(ord);
    }

    //@param ord  The order to be populated
    protected void getTagsFromOrigOrder(OrderReplace ord)
    {
        ZOrder orig;

        // With no ticket or no order, nothing is copied and the replace goes on as received.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            orig = (ZOrder)t.getOrder();
            if (orig != null) {
                // Copy the UDF's
                for (int i=UDFLOWEST; i<=UDFHIGHEST; i++)
                    copyOrderReplaceTags(ord, orig, i);

                for (int i=99900; i<=99999; i++)
                    copyOrderReplaceTags(ord, orig, i);

                // copy additional tags
				copyOrderReplaceTags(ord, orig, 168);
				copyOrderReplaceTags(ord, orig, 126);
				copyOrderReplaceTags(ord, orig, 849);
				copyOrderReplaceTags(ord, orig, 847);
				copyOrderReplaceTags(ord, orig, 52662);
				copyOrderReplaceTags(ord, orig, 52660);
				copyOrderReplaceTags(ord, orig, 52661);
				copyOrderReplaceTags(ord, orig, 11023);
				copyOrderReplaceTags(ord, orig, 11024);
				copyOrderReplaceTags(ord, orig, 12865);
            }
        }
    }

    private void copyOrderReplaceTags(OrderReplace ord, ZOrder orig, int i)
    {
        // Each checked tag is logged even when its value is null, so one replace logs 5110
        // entries: 5000 in the first range, 100 in the second and 10 single tags.
        String tmp = orig.getUserDefinedField(i);
        Log.notice(className, "copyOrderReplaceTags()", "Value of tag "+i+"in original order is "+tmp);
        if (tmp != null && tmp.length() > 0)
        {
            ord.setUserDefinedField(i, tmp);
        }
    }

}
