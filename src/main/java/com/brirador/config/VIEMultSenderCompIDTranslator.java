/*
 * Rewrites routing fields on outgoing new orders, replaces and cancels in place, based on their
 * TargetCompID, and returns the same object it received. The order and replace methods apply
 * identical rules. The cancel method omits the ISLD rule and also blanks CxlType for MOTX.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class VIEMultSenderCompIDTranslator extends AbstractTranslator {

	/**
	 * These two checks run before the else-if chain and apart from it. A target rewritten from ATD
	 * to ATDB matches nothing later, so only the ATD rule applies to it. LEHMAN is rewritten to
	 * itself and also matches no branch below.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.getTargetCompID().equals("ATD")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "ATDB";
		}
		if (ord.getTargetCompID().equals("LEHMAN")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "LEHMAN";
		}
		// At most one branch of this chain applies, chosen by the target as it stands after the
		// two rewrites above.
		if (ord.getTargetCompID().equals("MOTX")) {
			ord.SenderCompID = "VIESEC";
			ord.TransactTime = ord.SendingTime;
		} else if (ord.getTargetCompID().equals("NITE")) {
			ord.SenderCompID = "VIES";
		} else if (ord.getTargetCompID().equals("NYFIXHUB")) {
			ord.SenderCompID = "VIESEC";
			ord.setDeliverToCompID("CAPREGION");
			ord.setDeliverToSubID("DOT");
		} else if (ord.getTargetCompID().equals("MADF")) {
			ord.SenderCompID = "VIE2";
		} else if (ord.getTargetCompID().equals("ISLD")) {
			// ISLD is the only branch that keeps SenderCompID as received. It sets ExecInst from
			// OrdType, and sets LocateReqd only when Side is "5".
			if (ord.OrdType.equals("P")) {
				ord.ExecInst = "P";
			} else {
				ord.ExecInst = "N";
			}
			if (ord.Side.equals("5")) {
				ord.LocateReqd = "N";
			}
		} else if (ord.getTargetCompID().equals("BRUT")) {
			ord.SenderCompID = "VIES";
		}
		return ord;
	}

	/**
	 * These are the same rules as the replace method above. A change to one method needs the
	 * matching change in the other, and in the cancel method where it applies.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.getTargetCompID().equals("ATD")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "ATDB";
		}
		if (ord.getTargetCompID().equals("LEHMAN")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "LEHMAN";
		}
		if (ord.getTargetCompID().equals("MOTX")) {
			ord.SenderCompID = "VIESEC";
			ord.TransactTime = ord.SendingTime;
		} else if (ord.getTargetCompID().equals("NITE")) {
			ord.SenderCompID = "VIES";
		} else if (ord.getTargetCompID().equals("NYFIXHUB")) {
			ord.SenderCompID = "VIESEC";
			ord.setDeliverToCompID("CAPREGION");
			ord.setDeliverToSubID("DOT");
		} else if (ord.getTargetCompID().equals("MADF")) {
			ord.SenderCompID = "VIE2";
		} else if (ord.getTargetCompID().equals("ISLD")) {
			if (ord.OrdType.equals("P")) {
				ord.ExecInst = "P";
			} else {
				ord.ExecInst = "N";
			}
			if (ord.Side.equals("5")) {
				ord.LocateReqd = "N";
			}
		} else if (ord.getTargetCompID().equals("BRUT")) {
			ord.SenderCompID = "VIES";
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if (ord.getTargetCompID().equals("ATD")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "ATDB";
		}
		if (ord.getTargetCompID().equals("LEHMAN")) {
			ord.SenderCompID = "VIES";
			ord.TargetCompID = "LEHMAN";
		}
		if (ord.getTargetCompID().equals("MOTX")) {
			ord.SenderCompID = "VIESEC";
			ord.TransactTime = ord.SendingTime;
			// Cancels to MOTX also get an empty CxlType, which orders and replaces do not.
			ord.setCxlType("");
		} else if (ord.getTargetCompID().equals("NITE")) {
			ord.SenderCompID = "VIES";
		} else if (ord.getTargetCompID().equals("NYFIXHUB")) {
			ord.SenderCompID = "VIESEC";
			ord.setDeliverToCompID("CAPREGION");
			ord.setDeliverToSubID("DOT");
		} else if (ord.getTargetCompID().equals("MADF")) {
			ord.SenderCompID = "VIE2";
		} else if (ord.getTargetCompID().equals("BRUT")) {
			ord.SenderCompID = "VIES";
		}
		return ord;
	}

}
