package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * LavaToPrefFixMsg - Sahara PrefIntegrator specific translation
 */

public class LavaPrefTranslator extends AbstractTranslator {


    /**
     * Constructor
     */
    public LavaPrefTranslator() {
    }

    /**
     * Set DeliverToCompID to PREF
     *
     * @param ord
     * @return ord
     * @throws Exception
     */

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Peg orders (P) go out as OrdType Q with ExecInst cleared. All other types lose
        // DiscretionOffset, since NaN means unset. New orders follow the same rule.
        ord.setDeliverToCompID("PREF");
		// peg orders are sent as OrdType Q without ExecInst,
		// all others without DiscretionOffset

			if("P".equals(ord.OrdType)) {
				ord.OrdType = "Q"; // set to Q from P
				ord.ExecInst = "";
			}
			else {
				ord.DiscretionOffset = Double.NaN;
			}

        return ord;

     }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setDeliverToCompID("PREF");
		// peg orders are sent as OrdType Q without ExecInst,
		// all others without DiscretionOffset

		if("P".equals(ord.OrdType)) {
			ord.OrdType = "Q"; // set to Q from P
			ord.ExecInst = "";
		}
		else {
			ord.DiscretionOffset = Double.NaN;
		}


		return ord;
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels carry only the routing ID.
        ord.setDeliverToCompID("PREF");
		return ord;
	}
}
