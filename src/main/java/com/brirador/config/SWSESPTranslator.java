package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * File: SWSESPTranslator.java
 * <br><br>
 * Filter for Scotia's orders 
 */
public class SWSESPTranslator extends BroadCortTranslator
{    
    private static final String ACCOUNT = "ESPSWST";
 
    /**
	 * Description: Sets ExecInst for pegged orders from side and peg selection,
	 * clears SenderSubID and sets the account.
	 * @param ord the message passed from the command layer.
	 * @return the translated message
	 */     
        
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
    {
        // Pegged orders take ExecInst from side and peg index. On buy sides ("1", "3"), index 1
        // gives "P" and 0 gives "R". On sell sides ("2", "4", "5", "6") the mapping is reversed.
        // Any other side or index keeps the existing ExecInst.
        if ( ord.OrdType.equals( "P" ) ) {
            if ( ord.Side.equals( "1" ) || ord.Side.equals( "3" ) ) {
                if ( ord.PegSelectionIndex == 1 ) {
                    ord.ExecInst = "P";
                } else if ( ord.PegSelectionIndex == 0 ) {          
                   ord.ExecInst = "R";           
                } 
            } else if ( ord.Side.equals( "2" ) || ord.Side.equals( "4" ) || ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {                               
                if ( ord.PegSelectionIndex  == 0 ) {                                  
                    ord.ExecInst = "P";  
                } else if ( ord.PegSelectionIndex == 1 ) {    
                    ord.ExecInst = "R";                                                             
                } 
            } 
        }       
        // ExecInst above is set on the message passed in, before this copy. SenderSubID and
        // Account below are set only on the copy.
        ord = (OrderReplace)ord.copy();                        
        ord.SenderSubID = "";
        ord.Account = ACCOUNT;               
        // The parent translator runs on the changed copy, so it sees the empty SenderSubID and the
        // fixed account.
        return( super.setOrderReplaceSpecificData( ord ) );
    }
    
	/**
	 * Description: Clears SenderSubID and sets the account.
	 * @param ord the message passed from the command layer.
	 * @return the translated message
	 */       
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
    {
        ord = (OrderCancel)ord.copy();
        ord.SenderSubID = "";           
        ord.Account = ACCOUNT;               
        return( super.setOrderCancelSpecificData( ord ) );
    }

    
	/**
	 * Description: Sets ExecInst for pegged orders from side and peg selection,
	 * clears SenderSubID and sets the account.
	 * @param ord the message passed from the command layer.
	 * @return the translated message
	 */     
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
    {
        // Same peg mapping as in setOrderReplaceSpecificData; the two blocks must stay in step.
        if ( ord.OrdType.equals( "P" ) ) {
            if ( ord.Side.equals( "1" ) || ord.Side.equals( "3" ) ) {
                if ( ord.PegSelectionIndex == 1 ) {
                    ord.ExecInst = "P";
                } else if ( ord.PegSelectionIndex == 0 ) {          
                   ord.ExecInst = "R";           
                } 
            } else if ( ord.Side.equals( "2" ) || ord.Side.equals( "4" ) || ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {                               
                if ( ord.PegSelectionIndex  == 0 ) {                                  
                    ord.ExecInst = "P";  
                } else if ( ord.PegSelectionIndex == 1 ) {    
                    ord.ExecInst = "R";                                                             
                } 
            } 
        }        
        ord = (ZOrder)ord.copy();              
        ord.SenderSubID = "";              
        ord.Account = ACCOUNT;               
        return ( super.setOrderSpecificData( ord ) );
    }

	/**
	 * Description: Maps the ticket ID back to the outbound order.
	 * @param exec the message passed from the DE.
     * @return the execution message with TargetSubID replaced with original Sender SubID
	 */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {        
        // The incoming ticket ID is replaced by the outbound order's ticket ID before the store
        // lookup, which depends on it. Changes are made in place, not on a copy.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );                            
        Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
        // TargetSubID is set back to the stored order's SenderSubID. With no stored ticket,
        // TargetSubID is left as received.
        if ( t != null ) exec.TargetSubID = t.getOrder().SenderSubID;            
        return exec;    
    }  
    
	/**
	 * Description: Maps the ticket ID back to the outbound order.
	 * @param cancelReject the message passed from the DE.
     * @return the cancelReject message with TargetSubID replaced with original Sender SubID
	 */        
    public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) throws Exception
    {
        // Same mapping as for executions, also applied in place.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( cancelReject.getIncomingTicketIdMapKey() );                            
        Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID );
        if ( t != null ) cancelReject.TargetSubID = t.getOrder().SenderSubID;                
        return cancelReject;         
    } 
}
