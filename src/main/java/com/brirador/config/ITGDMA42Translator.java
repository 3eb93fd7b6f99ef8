package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Rewrites peg and discretion fields on new and replace orders before the BroadCort translation
 * runs.
 */
public class ITGDMA42Translator extends BroadCortTranslator {

    public ITGDMA42Translator() {
        Log.notice(getClass().getName(), "ITGDMA42Translator()", getVersion() + " 02/29/2008");
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {


        // Only pegged orders (OrdType "P") get ExecInst rewritten. A PegSelectionIndex outside 0
        // to 3 leaves ExecInst as it came in.
        if (order.OrdType.equals("P")) {

            if (order.PegSelectionIndex == 0) // peg type index for peg order
            {

			    if ( order.Side.equals("1") || order.Side.equals("3") ) // peg way is Bid if this is a buy order
                    order.ExecInst = "R";
                else // peg way is offer if this is a sell order
                    order.ExecInst = "P";

            }
            else if (order.PegSelectionIndex == 1) // peg type index for sliding order
            {
			    // A sliding order uses the reverse of the plain peg mapping: buys get "P" and
			    // sells get "R".
			    if ( order.Side.equals("1") || order.Side.equals("3") )
                    order.ExecInst = "P";
                else 
                    order.ExecInst = "R";
            }
            else if (order.PegSelectionIndex == 2) // peg type index for pegged buy
                order.ExecInst = "M";

            else if (order.PegSelectionIndex == 3) // peg type index for repelled buy
                order.ExecInst = "R";

        }

        // discretion is only sent when a non-zero offset is given
		if (Double.isNaN(order.DiscretionOffset) || order.DiscretionOffset==0)
		{
			// Zero and NaN are made the same here, so both log and go on as NaN with an empty
			// instruction.
			order.DiscretionOffset = Double.NaN;
			order.DiscretionInst   = "";		
		}
		else
		{
			// Any non-zero offset, negative included, sets the instruction to "0".
			order.DiscretionInst = "0";
		}
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "DiscretionOffset="+order.DiscretionOffset+",DiscretionInst="+order.DiscretionInst);

        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        // This logs ExecInst before the peg mapping below can overwrite it.
        Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "The peg type value is " + order.ExecInst);

        // This is the same peg mapping as for new orders, so change both together.
        if (order.OrdType.equals("P")) {
            if (order.PegSelectionIndex == 0) // peg type index for peg order
            {

                if ( order.Side.equals("1") || order.Side.equals("3") ) // peg way is Bid if this is a buy order
                    order.ExecInst = "R";
                else // peg way is offer if this is a sell order
                    order.ExecInst = "P";

            }
            else if (order.PegSelectionIndex == 1) // peg type index for sliding order
            {
                if ( order.Side.equals("1") || order.Side.equals("3") )
                    order.ExecInst = "P";
                else
                    order.ExecInst = "R";
            }
            else if (order.PegSelectionIndex == 2) // peg type index for pegged buy
                order.ExecInst = "M";

            else if (order.PegSelectionIndex == 3) // peg type index for repelled buy
                order.ExecInst = "R";

        }

		if (Double.isNaN(order.DiscretionOffset) || order.DiscretionOffset==0)
		{
			// keep the discretion offset from the original order on the replace
    		Ticket ticket =  ZConnection.getTicketStore().get(order.TicketID);
    		ZOrder origOrder = ticket.getOrder();
			// If the original order had its offset cleared, this copies NaN and an empty
			// instruction, and the replace carries no discretion.
			order.DiscretionOffset = origOrder.DiscretionOffset;
			order.DiscretionInst   = origOrder.DiscretionInst;
		}
		else
		{
			order.DiscretionInst = "0";
		}
		Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "DiscretionOffset="+order.DiscretionOffset+",DiscretionInst="+order.DiscretionInst);
        return super.setOrderReplaceSpecificData(order);
    }

}
