/*
 * Checks each new order, replace and cancel against UserRestrictionsUtil before it leaves. Valid
 * messages are returned unchanged. For a refused message, a reject task is queued on a shared
 * single-thread executor and an Exception carrying the same text is thrown to the caller. The task
 * later looks the ticket up in the ticket store and executes an order reject or a cancel reject on
 * it.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.portware.utils.validators.UserRestrictionsUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdminTranslator extends AbstractTranslator {

    /**
     * Used as the source name in the error logs written by the reject tasks.
     */
    private static final String CLASS_NAME = AdminTranslator.class.getName();

    private static final String VERSION = "2012069.17:30.v001"; /** internal version of this translator */
    
    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Single Thread Task Queue for Sending OrderReject and CancelReject
     */
    private static final ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        if( UserRestrictionsUtil.isValidOrder( order ) ) {
            return order;
        } else {
            // The text names the user and the symbol with suffix; it becomes both the exception
            // message and the reject text.
            String errorMsg = "User: " + UserRestrictionsUtil.getUser( order )
                    + " is not allowed to send order of " + "Symbol: "
                    + order.getSymbolWithSuffix();
            // The reject is queued before the throw, since the throw ends the method; it is then
            // built later on the executor thread.
            rejectOrderInNewThread( order, errorMsg );
            throw new Exception(errorMsg);
        }
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace) throws Exception {
        if( UserRestrictionsUtil.isValidOrderReplace( ordReplace ) ) {
            return ordReplace;
        } else {
            // The replace is refused through a CancelReject on its ticket, not an order reject.
            String errorMsg = "User: " + UserRestrictionsUtil.getUser( ordReplace )
                    + " is not allowed to send replace request of "
                    + "Symbol: " + ordReplace.getSymbolWithSuffix();
            rejectOrderReplaceInNewThread( ordReplace, errorMsg );
            throw new Exception(errorMsg);
        }
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel) throws Exception {
        if( UserRestrictionsUtil.isValidOrderCancel( ordCancel ) ) {
            return ordCancel;
        } else {
            String errorMsg = "User: " + UserRestrictionsUtil.getUser( ordCancel )
                    + " is not allowed to send cancel request of "
                    + "Symbol: " + ordCancel.getSymbolWithSuffix();
            // Queued before the throw; the cancel is answered with a CancelReject whose Text is
            // this message.
            rejectOrderCancelInNewThread(ordCancel, errorMsg);
            throw new Exception(errorMsg);
        }
    }
    
    private void rejectOrderCancelInNewThread(final OrderCancel ordCancel, final String errMsg) {
        Runnable rejectOrderCancelTask = new Runnable() {
            @Override
            public void run() {
                // The ticket is fetched when the task runs, not when the cancel was refused.
                Ticket ticket = ZConnection.getTicketStore().get( ordCancel.getTicketID() );
                try {
                    // Only a TicketException from creating or executing the reject is caught and
                    // logged; the Text is set between those two steps.
                    CancelReject canRej = ticket.createCancelReject( ordCancel );
                    canRej.Text = errMsg;
                    ticket.execute( canRej );
                }
                catch (TicketException te) {
                    Log.error( CLASS_NAME, "rejectOrderInNewThread", "Got error while executing/creating CancelReject on Ticket: "+ticket.getID()+" Error: " + te  );
                }
            }
        };
        SINGLE_THREAD_EXECUTOR.execute( rejectOrderCancelTask );        
    }
    
    private void rejectOrderReplaceInNewThread(final OrderReplace ordReplace, final String errMsg) {
        Runnable rejectOrderReplaceTask = new Runnable() {
            @Override
            public void run() {
                Ticket ticket = ZConnection.getTicketStore().get( ordReplace.getTicketID() );
                try {
                    // Replaces are answered with the same CancelReject type as cancels, built from
                    // the replace message.
                    CancelReject canRej = ticket.createCancelReject( ordReplace );
                    canRej.Text = errMsg;
                    ticket.execute( canRej );
                }
                catch (TicketException te) {
                    Log.error( CLASS_NAME, "rejectOrderInNewThread", "Got error while executing/creating CancelReject on Ticket: " + ticket.getID() + " Error: " + te  );
                }
            }
        };
        SINGLE_THREAD_EXECUTOR.execute( rejectOrderReplaceTask );        
    }


    private void rejectOrderInNewThread(final ZOrder order, final String errMsg) {
        Runnable rejectOrderTask = new Runnable() {
            @Override
            public void run() {
                // Looks up the ticket of the refused order by its ticket ID at run time.
                Ticket ticket = ZConnection.getTicketStore().get( order.getTicketID() );
                try {
                    // Unlike the cancel path, the error text goes into the reject as it is
                    // created, not set afterwards.
                    Execution orderReject = ticket.createOrderReject(errMsg);
                    ticket.execute( orderReject );
                }
                catch (TicketException te) {
                    Log.error( CLASS_NAME, "rejectOrderInNewThread", "Got error while executing OrderReject on Ticket: "+ticket.getID()+" Error: " + te  );
                } catch (Exception e) {
                    Log.error( CLASS_NAME, "rejectOrderInNewThread", "Got error while creating OrderReject message for Ticket: "+ticket.getID()+" Error: " + e  );
                }
            }
        };
        SINGLE_THREAD_EXECUTOR.execute( rejectOrderTask );
        
    }

}
