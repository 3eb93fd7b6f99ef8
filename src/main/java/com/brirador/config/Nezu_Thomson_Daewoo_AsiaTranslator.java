/*
 * Fills ISIN and exchange fields from the security master on outgoing orders, and for new and
 * replace orders sets HandlInst. It then sends the parent a copy whose Symbol is cut at the first
 * space. These fields are written on the caller's object before the copy is made, and only the
 * copy is truncated. For inbound executions and cancel rejects, it maps the ticket ID back to the
 * outbound order and restores the symbol from the stored order, returning the message without
 * calling the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_Daewoo_AsiaTranslator extends Thomson_AsiaTranslator 
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String OLY_ISIN = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";

	final String className = this.getClass().getName();

	/**
	 * "CASH" in the destination name gives "3" before "DMA" is tried for "1"; neither leaves
	 * HandlInst as received.
	 */
	private void setHandlInst(OrderMessage ordMsg) 
        {
                String dest = ordMsg.getDestinationName();
                if (dest.indexOf("CASH") >=0 ) {
                        ordMsg.HandlInst = "3";
                } else if (dest.indexOf("DMA") >=0) {
                        ordMsg.HandlInst = "1";
                }

        }
        
    /**
     * "ABC XY" becomes "ABC". A symbol with no space, or whose first space is at index 0, is left
     * unchanged.
     */
    private void truncateSym(SymbolMessage symMsg)
    {
    	String sym = symMsg.Symbol;
    	int spcIndex = sym.indexOf(" ");
    	if (spcIndex > 0)
    	{
    		symMsg.Symbol = sym.substring(0,spcIndex);
    	}
    }

        public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
        {
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                // No empty check, so a null or empty ISIN still replaces SecurityID.
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                // Chained assignment, so both exchange fields get the same column value.
                ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
              }
            setHandlInst(ord);
                
         // Set on the caller's order before the copy below is made.
         ord.LocateReqd = "N";
       
         // send a copy whose symbol is cut at the first space
         ord =  (ZOrder) ord.copy();
         // Only the object returned by copy() has its Symbol cut, and that object is what the
         // parent receives.
         truncateSym(ord);
            return super.setOrderSpecificData(ord);
        }


        public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
        {

            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
                
              }

            setHandlInst(ord);
      
        // send a copy whose symbol is cut at the first space
        ord =  (OrderReplace) ord.copy();
        truncateSym(ord);      
            return super.setOrderReplaceSpecificData(ord);
        }

        public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
        {
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                // Cancels set only SecurityExchange and skip the HandlInst step.
                ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE); 
              }

           // send a copy whose symbol is cut at the first space
                ord =  (OrderCancel) ord.copy();
                truncateSym(ord);      
            return super.setOrderCancelSpecificData(ord);
        }
        
        /**
         * Replaces TicketID with the outbound order ticket ID mapped from the execution's incoming
         * key. If that ticket is in the store, it copies Symbol and SymbolSfx from the ticket's
         * order. exec is returned directly, without calling the parent.
         */
        public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);								
    		if (t!=null){															
    			exec.Symbol=t.getOrder().Symbol;
    			exec.SymbolSfx=t.getOrder().SymbolSfx;
    		}
    		return exec;
    	}   	
    	/**
    	 * Maps TicketID back as executions do and, when the ticket is stored, sets the combined
    	 * symbol-with-suffix from its order. It returns without calling the parent.
    	 */
    	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    	    	cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    			Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);								
    			if (t!=null){															
    				cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
    			}
    			return cancelReject;
    	}         

	public String getVersion() {
		return  ("4.0" + "_" + "0") ;        
	}
	
	public Nezu_Thomson_Daewoo_AsiaTranslator(){
		Log.notice(className, " child constructor getVersion() ",  getVersion()); 
	}
}
