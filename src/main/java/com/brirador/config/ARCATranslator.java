/*
 * Fills in ARCA venue fields on new orders, replaces and cancels, changing each message in place
 * and returning the same object. New orders and replaces share one sequence: a zero display
 * quantity becomes -1, sides 5 and 6 get LocateReqd "N", and Rule80A becomes "A". Peg orders also
 * get an ExecInst chosen from side and PegSelectionIndex, and the destination name sets user field
 * 8021 to 1 or 0. Only new orders also force the sign of DiscretionOffset by side.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCATranslator extends AbstractTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    if (Quant.equals(ordReplace.getDisplayQuantity(), 0.0)) {
      ordReplace.setDisplayQuantity(-1);
    }

    if (ordReplace.Side.equals("5") || ordReplace.Side.equals("6")) {
      ordReplace.LocateReqd = "N";
    }
    ordReplace.Rule80A = "A";
    // The index maps in opposite directions for the two side groups: for side 1 or 3, index 1
    // gives "P" and 0 gives "R", while for side 2, 4, 5 or 6, index 0 gives "P" and 1 gives "R".
    // Index 2 gives "M" for both, and any other index or side leaves ExecInst unchanged.
    if (ordReplace.OrdType.equals("P")) {
      if (ordReplace.Side.equals("1") || ordReplace.Side.equals("3")) {
        if (ordReplace.PegSelectionIndex == 1) {
          ordReplace.ExecInst = "P";
        } else if (ordReplace.PegSelectionIndex == 0) {
          ordReplace.ExecInst = "R";
        } else if (ordReplace.PegSelectionIndex == 2) {
          ordReplace.ExecInst = "M";
        }
      } else if (ordReplace.Side.equals("2") || ordReplace.Side.equals("4")
          || ordReplace.Side.equals("5") || ordReplace.Side.equals("6")) {
        if (ordReplace.PegSelectionIndex == 0) {
          ordReplace.ExecInst = "P";
        } else if (ordReplace.PegSelectionIndex == 1) {
          ordReplace.ExecInst = "R";
        } else if (ordReplace.PegSelectionIndex == 2) {
          ordReplace.ExecInst = "M";
        }
      }
    }

    // Set Pro or Conservative flag
    String destName = ordReplace.getDestinationName();
    // Replaces compare destination names with exact case, so a name that differs only in case
    // leaves field 8021 unset here, unlike on new orders.
    if (destName.equals("ARCA:PROACTIVE")) {
      ordReplace.setUserDefinedField(8021, String.valueOf(1));
    } else if (destName.equals("ARCA:PASSIVE")) {
      ordReplace.setUserDefinedField(8021, String.valueOf(0));
    }
    return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    // Cancels get no venue fields beyond an emptied cancel type.
    ordCancel.setCxlType("");
    return ordCancel;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    if (Quant.equals(order.getDisplayQuantity(), 0.0)) {
      order.setDisplayQuantity(-1);
    }

    if (order.Side.equals("5") || order.Side.equals("6")) {
      order.LocateReqd = "N";
    }
    order.Rule80A = "A";
    if (order.OrdType.equals("P")) {
      if (order.Side.equals("1") || order.Side.equals("3")) {
        if (order.PegSelectionIndex == 1) {
          order.ExecInst = "P";
        } else if (order.PegSelectionIndex == 0) {
          order.ExecInst = "R";
        } else if (order.PegSelectionIndex == 2) {
          order.ExecInst = "M";
        }
      } else if (order.Side.equals("2") || order.Side.equals("4")
          || order.Side.equals("5") || order.Side.equals("6")) {

        if (order.PegSelectionIndex == 0) {
          order.ExecInst = "P";
        } else if (order.PegSelectionIndex == 1) {
          order.ExecInst = "R";
        } else if (order.PegSelectionIndex == 2) {
          order.ExecInst = "M";
        }
      }
    }

    // Set Pro or Conservative flag
    String destName = order.getDestinationName();
    if (destName.equalsIgnoreCase("ARCA:PROACTIVE")) {
      order.setUserDefinedField(8021, String.valueOf(1));
      // The sign follows the side whatever sign came in: side 1 takes the absolute value and side
      // 2 its negation, so -0.05 on side 1 becomes 0.05 and 0.05 on side 2 becomes -0.05. Other
      // sides, and destinations other than the two named, keep the offset as it was.
      if (order.Side.equals("1")) {
        order.DiscretionOffset = 0 + Math.abs(order.DiscretionOffset);
      } else if (order.Side.equals("2")) {
        order.DiscretionOffset = 0 - Math.abs(order.DiscretionOffset);
      }
    } else if (destName.equalsIgnoreCase("ARCA:PASSIVE")) {
      order.setUserDefinedField(8021, String.valueOf(0));
      if (order.Side.equals("1")) {
        order.DiscretionOffset = 0 + Math.abs(order.DiscretionOffset);
      } else if (order.Side.equals("2")) {
        order.DiscretionOffset = 0 - Math.abs(order.DiscretionOffset);
      }
    }
    return order;
  }
}
