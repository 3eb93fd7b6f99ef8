package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Maps pegged orders to an ExecInst based on side and peg selection,
 * clears LocateReqd for side 5 and turns on-close order types into
 * market orders with TimeInForce 7.
 */
public class StifelInetRashTranslator extends BroadCortTranslator
{
    /**
    * Override call to set order specific fields
    *
    * @param ord The order to set specific values on
    * @return TicketMessage the updated order object
    */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{

        // OrdType "P" is FIX pegged. ExecInst is picked by side and PegSelectionIndex, and any
        // other index or side leaves it as received.
        if(ord.OrdType.equals("P")){


            // Buys map index 1 to "P" and index 0 to "R", the reverse of the sell sides below.
            // Index 2 is "M" for both.
            if (ord.Side.equals("1") || ord.Side.equals("3") ){ //buy

                if (ord.PegSelectionIndex == 1)
                    ord.ExecInst = "P";
                else if (ord.PegSelectionIndex == 0)
                    ord.ExecInst = "R";
                else if (ord.PegSelectionIndex == 2)
                    ord.ExecInst = "M";
            }
            else if (ord.Side.equals("2") || ord.Side.equals("4") ||
                     ord.Side.equals("5") || ord.Side.equals("6") ) {
                if (ord.PegSelectionIndex == 0)
                    ord.ExecInst = "P";
                else if (ord.PegSelectionIndex == 1)
                    ord.ExecInst = "R";
                else if (ord.PegSelectionIndex == 2)
                    ord.ExecInst = "M";
            }

        }

        // Only side 5 has LocateReqd cleared.
        if (ord.Side.equals("5"))
            ord.LocateReqd = "N";

        if ("5".equals(ord.OrdType) || "B".equals(ord.OrdType)) {
            ord.TimeInForce = "7";
            ord.OrdType = "1";  ///change on-close order to market
        }

        // The passed message is changed in place before the base class runs, so its mappings see
        // the converted OrdType and TimeInForce.
        return super.setOrderSpecificData(ord);
    }


    /**
     * Override call to set orderReplace specific fields, using the same
     * mappings as for new orders.
     * @param ord The order replace to set specific values on
     * @return TicketMessage the updated order replace object
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{

      // Same rules as setOrderSpecificData. Keep the two in step so a replace is mapped like its
      // new order.
      if(ord.OrdType.equals("P")){

          if (ord.Side.equals("1") || ord.Side.equals("3") ){ //buy

              if (ord.PegSelectionIndex == 1)
                  ord.ExecInst = "P";
              else if (ord.PegSelectionIndex == 0)
                  ord.ExecInst = "R";
              else if (ord.PegSelectionIndex == 2)
                  ord.ExecInst = "M";
          }
          else if (ord.Side.equals("2") || ord.Side.equals("4") ||
                   ord.Side.equals("5") || ord.Side.equals("6") ) {
              if (ord.PegSelectionIndex == 0)
                  ord.ExecInst = "P";
              else if (ord.PegSelectionIndex == 1)
                  ord.ExecInst = "R";
              else if (ord.PegSelectionIndex == 2)
                  ord.ExecInst = "M";
          }

      }

      if (ord.Side.equals("5"))
          ord.LocateReqd = "N";

      if ("5".equals(ord.OrdType) || "B".equals(ord.OrdType)) {
          ord.TimeInForce = "7";
          ord.OrdType = "1";  ///change on-close order to market
      }

      return super.setOrderReplaceSpecificData(ord);
    }

}
