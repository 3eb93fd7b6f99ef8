/*
 * Prepares peg orders and replaces for an outbound connection by choosing an ExecInst letter from
 * the side and PegSelectionIndex. For orders with a positive display quantity, it moves the peg
 * details into custom user-defined fields, using values from the basket symbol's UDF1 and UDF2.
 * New orders, replaces and cancels are then copied, have SenderSubID cleared on the copy, and go
 * to the parent translator. Executions and cancel rejects go the other way: their ticket ID is
 * mapped back to the outbound order ticket, and that order's SenderSubID becomes TargetSubID. The
 * UDF lookups walk ticket, wave, basket and symbol status through the shared ticket store.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class JDESPTranslator extends BroadCortTranslator {

	/**
	 * Custom tags carrying the peg details of displayed peg orders
	 */
	private static final int DISPLAY_RANGE_TAG           = 8020;
	/**
	 * These tags are set only on pegged orders whose display quantity is above zero; otherwise the
	 * peg details stay in ExecInst and PegDifference.
	 */
	private static final int DISPLAY_EXEC_INST_TAG       = 9391;
	private static final int DISPLAY_PRICE_TAG           = 9392;
	private static final int DISPLAY_PEG_DIFF_TAG        = 9396; 	

	/**
	 * Edits the caller's order in place (ExecInst, PegDifference, UDFs) before copying, so those
	 * changes remain on ord after return; only the copy loses SenderSubID.
	 */
	public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {

		
		
        if (ord.OrdType.equals("P")) {  
            // The two side groups map PegSelectionIndex 0 and 1 to P and R in opposite order:
            // index 1 gives P on side 1 or 3 but R on side 2, 4, 5 or 6, and index 2 gives M on
            // both. Any other index or side leaves ExecInst as received.
            if (ord.Side.equals("1") || ord.Side.equals("3")) {
                if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "P";                    
                } else if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
                
            } else if (ord.Side.equals("2") || ord.Side.equals("4")|| ord.Side.equals("5")|| ord.Side.equals("6")) {
                if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "P";
                } else if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
                
            }   
            
            // With a display quantity, the peg instruction travels only in the custom tags:
            // ExecInst is copied to tag 9391 and then cleared, and a positive PegDifference goes
            // to 9396 and is reset to NaN.
            if (Quant.greater(ord.getDisplayQuantity(), 0.0)){
                ord.setUserDefinedField(DISPLAY_RANGE_TAG, getUDF1FromTicketID(ord.TicketID));
                ord.setUserDefinedField(DISPLAY_EXEC_INST_TAG, ord.ExecInst);
                
                String udf2 = this.getUDF2FromTicketID(ord.TicketID);
                // An empty UDF2, which is also returned when the ticket or symbol status is not
                // found, leaves the price tag unset.
                if(udf2.length()>0 ) {
                    ord.setUserDefinedField(DISPLAY_PRICE_TAG, getUDF2FromTicketID(ord.TicketID));
                }
                // Only positive offsets are forwarded; zero, negative and NaN values do not set
                // the tag, but PegDifference is still reset below.
                if(ord.PegDifference > 0) {
                    ord.setUserDefinedField(DISPLAY_PEG_DIFF_TAG, Double.toString(ord.PegDifference));
                }

                ord.ExecInst = "";
                ord.PegDifference = Double.NaN;
                
            }
        }
        
        // The parent receives the copy, so clearing SenderSubID leaves ord's own SenderSubID
        // intact; executions later read it back as TargetSubID.
        ZOrder returnOrder = (ZOrder)ord.copy();
        returnOrder.SenderSubID = "";
        return super.setOrderSpecificData(returnOrder);
	}

	/**
	 * Applies the same side and index mapping and the same display-tag handling as
	 * setOrderSpecificData, so routing changes must be made in both.
	 */
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {

        if (ord.OrdType.equals("P")) {  
            if (ord.Side.equals("1") || ord.Side.equals("3")) {
                if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "P";                    
                } else if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            } else if (ord.Side.equals("2") || ord.Side.equals("4")|| ord.Side.equals("5")|| ord.Side.equals("6")) {
                if (ord.PegSelectionIndex == 0) {
                    ord.ExecInst = "P";
                } else if (ord.PegSelectionIndex == 1) {
                    ord.ExecInst = "R";
                } else if (ord.PegSelectionIndex == 2) {
                    ord.ExecInst = "M";
                }
            }   
            
            if (Quant.greater(ord.getDisplayQuantity(), 0.0)){
                ord.setUserDefinedField(DISPLAY_RANGE_TAG, getUDF1FromTicketID(ord.TicketID));
                ord.setUserDefinedField(DISPLAY_EXEC_INST_TAG, ord.ExecInst);
                
                String udf2 = this.getUDF2FromTicketID(ord.TicketID);
                if(udf2.length()>0 ) {
                    ord.setUserDefinedField(DISPLAY_PRICE_TAG, getUDF2FromTicketID(ord.TicketID));
                }
                if(ord.PegDifference > 0) {
                    ord.setUserDefinedField(DISPLAY_PEG_DIFF_TAG, Double.toString(ord.PegDifference));
                }

                ord.ExecInst = "";
                ord.PegDifference = Double.NaN;
            }
            
        }
        
        OrderReplace returnOrder = (OrderReplace)ord.copy();
        returnOrder.SenderSubID = "";
        return super.setOrderReplaceSpecificData(returnOrder);
	}

	/**
	 * Cancels get no peg handling; only the copy's SenderSubID is cleared before the parent runs.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception {
		 OrderCancel returnOrder = (OrderCancel)ord.copy();
	     	returnOrder.SenderSubID = "";
		return super.setOrderCancelSpecificData(returnOrder);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
                // Reverses the outbound ticket mapping so the execution carries this side's order
                // ticket ID. That ID is then used to copy the order's SenderSubID into
                // TargetSubID; an unknown ticket leaves TargetSubID untouched, and the parent is
                // not called.
                exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
                Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
                if (t != null) {
                        exec.TargetSubID = t.getOrder().SenderSubID;
                }
                return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
            // Same reverse mapping and TargetSubID copy as setExecutionSpecificData, applied to
            // cancel rejects.
            cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
            Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
            if (t != null) {
            	cancelReject.TargetSubID = t.getOrder().SenderSubID;
            }
	    return cancelReject;
	}
	

    /**
     * Returns UDF1 of the basket's status for the ticket's symbol, or an empty string when the ID
     * is null or empty, the ticket is not stored, or the symbol has no status. The casts require
     * the ticket's parent to be a Wave whose parent is a Basket.
     */
    private String getUDF1FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            com.brirador.base.BasketSymbolStatus bss = null;
            if (t != null) {
                Basket b = (Basket)((Wave)t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }

        return s;
    }

    /**
     * Same lookup as getUDF1FromTicketID but reads UDF2, with the same empty-string fallbacks.
     */
    private String getUDF2FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
                Basket b = (Basket)((Wave)t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF2");
                }
            }
        }

        return s;
    }
}
