/*
 * Adjusts outbound orders, cancels and replaces, and inbound executions for one destination,
 * mainly to carry a crossing side stored in user-defined field 20000 of the original order.
 * Outbound messages get their stop prices rearranged by order type. When that field is set, they
 * are returned as copies whose Side is the stored value. Executions are matched back to their
 * ticket through TicketIDMapper. A fill whose side opposes the order's side is steered to a PAPER
 * order copied from the original and booked into a tradeable basket of the same account; failing
 * that, its ClOrdID is suffixed with C.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.MessageBean;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TSXBelzburgTranslator extends AbstractTranslator
{

    private final String className = "TSXBelzburgTranslator";

    /**
     * User-defined field on the original order that holds the side to send for a cross; when it is
     * empty, messages keep their own side.
     */
    private final int ALGO_UDF_FIELD = 20000;

    /**
     * Execution side codes for which setExecutionSpecificData substitutes the ticket's side
     * instead of comparing directions.
     */
    private final String CROSS = "8";
    private final String SHORT_CROSS = "9";

    /**
     * Sub ID and comp ID of the logged-in user, built once and passed as the client identity with
     * each PAPER order sent to the basket server.
     */
    private Map clientID;

    /**
     * User-defined fields that setOrderReplaceSpecificData copies from the original order onto the
     * replace, with Rule80A carried alongside.
     */
    private final int TSX_ANON_TAG = 9962;
    private final int TSX_ACCTYPE_TAG = 47;
    private final int TSX_UMIR_TAG = 11002;

    private final int TSX_MGF_TAG = 9027;

    public TSXBelzburgTranslator()
    {
        // ZConnection must already hold a user profile when this is constructed, since both
        // entries are read from it.
        clientID = new java.util.HashMap();
        clientID.put("subid", ZConnection.getInstance().getUserProfile().getSubId());
        clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // Order type 4 swaps Price and StopPx, and type 3 moves StopPx into Price and zeroes
        // StopPx. For example, type 4 with Price 10.5 and StopPx 10.0 ends with Price 10.0 and
        // StopPx 10.5. The caller's object is changed, so a clone made below inherits the new
        // prices.
        if (ord.getOrdType().equals("4"))
        {
            double temp = ord.Price;

            ord.Price = ord.StopPx;
            ord.StopPx = temp;
        }
        else if (ord.getOrdType().equals("3"))
        {
            ord.Price = ord.StopPx;
            ord.StopPx = 0;
        }

        String algoSide = ord.getUserDefinedField(ALGO_UDF_FIELD);  // Field used for crossing original order side info

        // Only a non-empty value triggers the copy, which gets the stored side and a blanked
        // field; the caller's order keeps its own side and the field.
        if ((algoSide != null) && (algoSide.length() != 0))
        {
            ZOrder clone = (ZOrder) ord.copy();
            clone.Side = algoSide;
            clone.setUserDefinedField(ALGO_UDF_FIELD, "");

            return clone;
        }

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // The side comes from the original order in the ticket store, not from the cancel. The
        // cancel itself is left unchanged, and only the returned copy carries the stored side.
        String algoSide = ZConnection.getTicketStore().get(ord.getTicketID()).getOrder().getUserDefinedField(ALGO_UDF_FIELD); // Field used for crossing original order side info

        if ((algoSide != null) && (algoSide.length() != 0))
        {
            OrderCancel clone = (OrderCancel) ord.copy();
            clone.Side = algoSide;

            return clone;
        }

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // Same price rearrangement as for new orders, made in place on the replace before any copy
        // is taken.
        if (ord.OrdType.equals("4"))
        {
            double temp = ord.Price;

            ord.Price = ord.StopPx;
            ord.StopPx = temp;
        }
        else if (ord.OrdType.equals("3"))
        {
            ord.Price = ord.StopPx;
            ord.StopPx = 0;
        }

        String umir = "", anon = "", acctType = "", mgf = "";

        // When the ticket and its order are found, the replace repeats the UMIR, anonymity and MGF
        // fields and Rule80A of the original order, overwriting what the replace held.
        Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());

        if (t != null)
        {
            ZOrder order = t.getOrder();

            if (order != null)
            {
                umir = order.getUserDefinedField(TSX_UMIR_TAG);
                anon = order.getUserDefinedField(TSX_ANON_TAG);
                mgf = order.getUserDefinedField(TSX_MGF_TAG);
                acctType = order.Rule80A;

                ord.setUserDefinedField(TSX_UMIR_TAG, umir);
                ord.setUserDefinedField(TSX_ANON_TAG, anon);
                ord.setUserDefinedField(TSX_MGF_TAG, mgf);
                ord.Rule80A = acctType;

                // ListID is overwritten with the basket's strategy only when the ticket belongs to
                // a basket.
                Basket b = t.getBasket();
                if (b != null)
                    ord.ListID = b.getStrategy();

                String algoSide = order.getUserDefinedField(ALGO_UDF_FIELD); // Field used for crossing original order side info

                // Checked after the fields are copied, so the cloned replace carries them together
                // with the stored side.
                if ((algoSide!=null) && (algoSide.length() != 0))
                {
                    OrderReplace clone = (OrderReplace) ord.copy();
                    clone.Side = algoSide;

                    Log.notice(className, "setOrderReplaceSpecificData", "Order WAS a Cross... returning cloned OrderReplace");
                    return clone;
                }
            }
            else
            {
                Log.notice(className, "setOrderReplaceSpecificData", "*** ZOrder was null ***");
            }
        }
        else
        {
            Log.notice(className, "setOrderReplaceSpecificData", "*** Ticket was null ***");
        }

        Log.notice(className, "setOrderReplaceSpecificData", "Returning original OrderReplace");

        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {

        // The fill is matched to its ticket by ClOrdID; with no ticket, the execution is returned
        // untouched.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);

        if (t != null)
        {
            exec.TargetSubID = t.getOrder().getSenderSubID();

            String algoSide = t.getOrder().getUserDefinedField(ALGO_UDF_FIELD); // Field used for crossing original order side info

            if ((algoSide != null) && (algoSide.length() > 0))
            {
                // For ordinary side codes, only a fill whose direction opposes the order's side
                // goes through the PAPER handling; a same-direction fill is left as is. A CROSS or
                // SHORT_CROSS side is replaced with the ticket's side.
                if (!exec.Side.equals(CROSS) && !exec.Side.equals(SHORT_CROSS))
                {
                    if (isDirectionDifferent(t.getOrder().getSide(), exec.getSide()))
                    {
                        handleFillForCrossOrder(t, exec);
                    }
                }
                else
                {
                    exec.Side = t.getSide();
                }
            }
        }

        return exec;
    }

    /**
     * True only when one side counts as buy and the other as sell under Fields; a side that is
     * neither makes the result false.
     */
    private boolean isDirectionDifferent(String orderSide, String fillSide)
    {
        return ((Fields.isBuySide(orderSide) && Fields.isSellSide(fillSide)) || (Fields.isSellSide(orderSide) && Fields.isBuySide(fillSide)));
    }

    /**
     * This method looks up to see if there is a PAPER order created for a fill
     * on a cross order. For cross orders, the fill side is opposite as that of
     * the order. For the fills to update the pnl/position of the basket, an
     * order entry should be made in the basket under 'PAPER'. This can be done
     * by sending an order with dest_name as PAPER to basketserver. This order
     * can be filled that will reflect the fill made on cross order in
     * pnl/position.
     *
     * @param originalTicket
     * @param exec
     */
    private void handleFillForCrossOrder(Ticket originalTicket, Execution exec)
    {
        // Probes the mapper for ClOrdID plus C, so a fill on A1 checks A1C, the same suffix
        // executePaperOrder gives its copy. A hit only redirects this fill to that ID, and no new
        // order is made.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID() + "C");

        if (ticketID != null)
        {
            exec.ClOrdID = exec.ClOrdID + "C";
        }
        else if (Quant.greater(exec.getLastQuantity(), 0) && Quant.greater(exec.LastPx, 0))
        {
            Basket b = getBasketToAddPaperOrder(originalTicket, exec);

            if (b == null)
            {
                ignoreFill(exec, "a basket with matching Account & symbol is not found.");
            }
            else
            {
                try
                {
                    ZOrder newOrder = executePaperOrder(b, originalTicket);
                    exec.ClOrdID = newOrder.getClOrdID();
                }
                catch (Throwable t)
                {
                    Log.error(className, "handleFillForCrossOrder", "Error creating PAPER order for a fill on cross", t);
                    ignoreFill(exec, "as a PAPER order could not be added.");
                }
            }
        }
    }

    private void ignoreFill(Execution exec, String reason)
    {
        // Logged under handleFillForCrossOrder's name. Appending C moves the fill onto an ID other
        // than the cross order's own ClOrdID.
        Log.notice(className, "handleFillForCrossOrder", "Ignoring fill for a cross order as " + reason + ".Fill:" + exec.toRawString());
        exec.ClOrdID = exec.ClOrdID + "C";
    }

    private ZOrder executePaperOrder(Basket b, Ticket originalTicket) throws Throwable
    {
        // The copy gets C on both ClOrdID and TicketID, targets PAPER, and takes the side opposite
        // the original: 2 for a buy order and 1 otherwise.
        ZOrder newOrder = (ZOrder) originalTicket.getOrder().copy();
        newOrder.setClOrdID(newOrder.getClOrdID() + "C");
        newOrder.TicketID = newOrder.TicketID + "C";
        newOrder.TargetCompID = "PAPER";
        newOrder.Side = originalTicket.isBuyOrder() ? "2" : "1";

        ArrayList orders = new ArrayList();
        orders.add(newOrder);

        // If running as server, then send the order to Basket-Server
        if (PropertyFile.getInstance().isServer())
        {
            ServerSideProcessor.getInstance().sendOutboundMessages(clientID, new MessageBean(b.getID(), b.getNewWaveID(), (short) 1, orders, 1, 1));
        }
        else if (!PropertyFile.getInstance().isTradeMonitor())
        {
            b.executeWave(newOrder);
        }

        return newOrder;
    }

    private Basket getBasketToAddPaperOrder(Ticket t, Execution exec)
    {
        // The tradeable collection stays locked for the whole scan, so code that also synchronizes
        // on it cannot change it under the iterator.
        BasketCollection bc = ZConnection.getBasketStore().getTradeable();

        synchronized (bc)
        {
            Iterator ite = bc.values().iterator();
            while (ite.hasNext())
            {
                Basket b = (Basket) ite.next();

                // Returns the first basket, in iteration order, whose account matches the fill's,
                // whose side is not opposite the fill's, and whose entry for the ticket's symbol
                // has open quantity at least the ticket's order quantity. Returns null if none
                // qualifies.
                if (b.getAccountNO().equals(exec.Account) && !isDirectionDifferent(b.getSide(), exec.getSide()))
                {
                    BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
                    if (bss != null && Quant.greaterEquals(bss.getOpenQuantity(), t.getOrderQuantity()))
                    {
                        return b;
                    }
                }
            }
        }

        return null;
    }
}
