/*
 * Normalises outbound messages and then passes them to the AbstractTranslator versions.
 * TransactTime takes SendingTime, new orders and replaces get a signed discretion offset, and
 * cancels get an empty CxlType. The version string is logged on each construction.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ITGSmartServersTranslatorV1 extends AbstractTranslator {

    public ITGSmartServersTranslatorV1() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.2_05-06-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        
        // A non-zero offset is signed by side, with DiscretionInst set to "0": side "1" makes it
        // positive and side "2" negative. So -0.05 on side "1" becomes 0.05, and 0.05 on side "2"
        // becomes -0.05. Other sides keep it unchanged. A zero offset becomes NaN, the same as an
        // unset one.
        if (!Double.isNaN(ord.DiscretionOffset) && (ord.DiscretionOffset != 0)) {
            if (ord.Side.equals("1")) {
                ord.DiscretionInst = "0";
                ord.DiscretionOffset = 0 + Math.abs(ord.DiscretionOffset);
            } else if (ord.Side.equals("2")) {
                ord.DiscretionInst = "0";
                ord.DiscretionOffset = 0 - Math.abs(ord.DiscretionOffset);
            }
        } else {
            ord.DiscretionOffset=Double.NaN;
        }

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        
        // Same signing rule as for new orders: non-zero offsets are signed by side, and zero
        // becomes NaN.
        if (!Double.isNaN(ord.DiscretionOffset) && (ord.DiscretionOffset != 0)) {
            if (ord.Side.equals("1")) {
                ord.DiscretionInst = "0";
                ord.DiscretionOffset = 0 + Math.abs(ord.DiscretionOffset);
            } else if (ord.Side.equals("2")) {
                ord.DiscretionInst = "0";
                ord.DiscretionOffset = 0 - Math.abs(ord.DiscretionOffset);
            }
        } else {
            ord.DiscretionOffset=Double.NaN;
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        // CxlType is blanked before the parent call, so the parent method always receives an empty
        // value.
        ord.setCxlType("");

        return super.setOrderCancelSpecificData(ord);
    }
}
