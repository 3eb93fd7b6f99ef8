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
 * Maps peg choices to ExecInst and marks short sales for locate. It clears SenderSubID on every
 * order, replace and cancel sent out.
 */
public class KeyBankESPTranslator extends BroadCortTranslator {

    /**
     * constructor
     */
    public KeyBankESPTranslator() { super(); }//end of KeyBankESPTranslator

    /**
     * this method appends information to an existing Order Replace object.
     * @param ord OrderReplace object
     */
    public TicketMessage setOrderReplaceSpecificData ( OrderReplace ord ) throws Exception {

        // For pegged buys (sides 1, 3), index 1 gives ExecInst P and index 0 gives R. For sells
        // and short sales the mapping is reversed. Any other index leaves ExecInst as it was.
        if( ord.OrdType.equals( "P" ) ) {

            if( ord.Side.equals( "1" ) || ord.Side.equals( "3" ) ) {

                if( ord.PegSelectionIndex == 1 )
                    ord.ExecInst = "P";
                else if( ord.PegSelectionIndex == 0 )
                    ord.ExecInst = "R";

            }//end of if
            else if( ord.Side.equals( "2" ) || ord.Side.equals( "4" ) || ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ){

                if( ord.PegSelectionIndex == 0 )
                    ord.ExecInst = "P";
                else if( ord.PegSelectionIndex == 1 )
                    ord.ExecInst = "R";

            }//end of if
        }//end of if

        // Short sales (sides 5, 6) get LocateReqd Y and tag 5700.
        if( ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {
            ord.LocateReqd = "Y";
            ord.setUserDefinedField(5700 , "KEYBANK" );
        }//endl if

        // The peg and short-sale edits above are made before the copy, so they stay on the
        // caller's replace. Only the SenderSubID clearing is confined to the copy.
        ord = ( OrderReplace ) ord.copy();
        ord.SenderSubID ="";
        return super.setOrderReplaceSpecificData( ord );
    }//end of setOrderReplaceSpecificData

    /**
     * this method appends information to an existing orderCancel object.
     * @param ord OrderCancel object
     */
    public TicketMessage setOrderCancelSpecificData ( OrderCancel ord ) throws Exception {
        // Here the copy is taken first, so tag 5700 goes only on the outgoing cancel. Cancels
        // carry no LocateReqd.
        ord = ( OrderCancel ) ord.copy();
        ord.SenderSubID ="";

        if( ord.Side.equals( "5" ) || ord.Side.equals( "6" ) )
            ord.setUserDefinedField( 5700 ,  "KEYBANK" );

        return super.setOrderCancelSpecificData( ord );

    }//end of setOrderCancelSpecificData

    /**
     * this method appends information to an existing order object.
     * @param ord Order object
     */
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {

        if( ord.OrdType.equals( "P" ) ) {

            if( ord.Side.equals( "1" ) || ord.Side.equals( "3" ) ) {
                if( ord.PegSelectionIndex == 1 )
                    ord.ExecInst = "P";
                else if( ord.PegSelectionIndex == 0 )
                    ord.ExecInst = "R";
            }//end of if
            else if( ord.Side.equals( "2" ) || ord.Side.equals( "4" ) || ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {

                if( ord.PegSelectionIndex == 0 )
                    ord.ExecInst = "P";
                else if( ord.PegSelectionIndex == 1 )
                    ord.ExecInst = "R";

            }//end of if
        }//end of if

        if( ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {
            ord.LocateReqd = "Y";
            ord.setUserDefinedField( 5700 , "KEYBANK" );
        }// end if

        // As with replaces, the peg and short-sale fields were set on the caller's order before
        // this copy.
        ord = ( ZOrder ) ord.copy();
        ord.SenderSubID ="";
        return super.setOrderSpecificData( ord );

    }//end of setOrderSpecificData

    /**
     * this method appends information to an existing execution object.
     * @param exec execution object
     */
    public TicketMessage setExecutionSpecificData( Execution exec )
    throws Exception {

        // set the TicketID in the execution by fetching it from the TicketIDMapper
        // so that the execution refers to the original order identifier
        exec.TicketID = 
        TicketIDMapper.getInstance().getOutboundOrderTicketID( 
                exec.getIncomingTicketIdMapKey() );
        
        //comp/subid

    	Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
        
        if( t != null ){
            // Outbound messages have SenderSubID cleared, so the original order's SenderSubID is
            // routed back as TargetSubID.
            exec.TargetSubID =  t.getOrder().SenderSubID;
        }//end of if
        
        return exec;

    }//end of setExecutionSpecificData


    /**
     * this method appends information to an existing cancelReject object.
     * @param cancelReject cancelReject object
     */
    public CancelReject setCancelRejectSpecificData( CancelReject cancelReject )
    throws Exception {

        // set the TicketID in the cancelReject by fetching it from the TicketIDMapper
        // so that the cancelReject refers to the original order identifier
        cancelReject.TicketID = 
        TicketIDMapper.getInstance().getOutboundOrderTicketID(
                	cancelReject.getIncomingTicketIdMapKey() );


        
        //comp/subid

    	Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID );
        
        if( t != null ){
            // Cancel rejects are routed back the same way, keyed by the incoming map key.
            cancelReject.TargetSubID = t.getOrder().SenderSubID; 
        }//end of if

        return cancelReject;

    }//end of setCancelRejectSpecificData

}//end of KeyBankESPTranslator
