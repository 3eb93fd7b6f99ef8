/*
 * Sits on top of the MS_SORTRegSHO42 translator and rewrites side and OpenClose on new orders and
 * replaces. Each method copies the order, lets the parent translate the copy and then maps the
 * side. Side "1" stays "1" and gets OpenClose "C" when its basket's side is "b", otherwise "O".
 * Sides "5" and "6" become "2" with OpenClose "O" and tag 5700 set to "MSCO", and side "2" gets
 * "C". Any other side keeps what the parent produced, and only the copy is edited here.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class WatermarkMSSWAPSTranslator extends MS_SORTRegSHO42Translator {

    /**
     * Tag and value added only when side "5" or "6" is turned into "2".
     */
    private final static int REG_TAG = 5700;
    private final static String REG_VAL = "MSCO";

    public WatermarkMSSWAPSTranslator() {
        Log.notice( this.getClass().getName(), "WatermarkMSSWAPSTranslator()",
                getVersion() + " 08/28/2007" );
    }

    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {

        OrderReplace dup_ord = (OrderReplace) ord.copy();
        // The side tested below is the parent's output, not the caller's original side.
        dup_ord = (OrderReplace) super.setOrderReplaceSpecificData( dup_ord );
        Log.notice( this.getClass().getName(), "setOrderReplaceSpecificData()",
                "Translating for symbol " + ord.Symbol );

        if ( dup_ord.Side.equals( "1" ) ) {
            // The basket is looked up by the original order's basket ID; a missing basket leaves
            // side empty, which falls through to OpenClose "O".
            Basket basket = ZConnection.getBasketStore().get( ord.getBasketID() );
            String side = "";
            if ( basket != null ) {
                side = basket.getSide();
                Log.notice( this.getClass().getName(),
                        "setOrderReplaceSpecificData()", "Side of basket "
                                + basket.getID() + " is " + side );
            }

            // Example: a basket side of "B" or "b" on a side "1" order yields OpenClose "C",
            // logged as buy to cover; any other basket side yields "O".
            if ( side.equalsIgnoreCase( "b" ) ) {
                Log.notice( this.getClass().getName(),
                        "setOrderReplaceSpecificData()",
                        "Its a buy to cover basket with side " + side );
                dup_ord.OpenClose = "C";
            }
            else {
                dup_ord.OpenClose = "O";
            }
            dup_ord.Side = "1";
        }
        else if ( dup_ord.Side.equalsIgnoreCase( "5" )
                || dup_ord.Side.equals( "6" ) ) {
            dup_ord.Side = "2";
            dup_ord.OpenClose = "O";
            dup_ord.setUserDefinedField( REG_TAG, REG_VAL );
        }
        else if ( dup_ord.Side.equalsIgnoreCase( "2" ) ) {
            dup_ord.Side = "2";
            dup_ord.OpenClose = "C";
        }
        return dup_ord;
    }

    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {

        ZOrder dup_ord = (ZOrder) ord.copy();
        dup_ord = (ZOrder) super.setOrderSpecificData( dup_ord );

        Log.notice( this.getClass().getName(), "setOrderSpecificData()",
                "Translating for symbol " + ord.Symbol );
        // Mirrors the replace mapping, so new orders and their replaces get the same side and
        // OpenClose.
        if ( dup_ord.Side.equals( "1" ) ) {
            Basket basket = ZConnection.getBasketStore().get( ord.getBasketID() );
            String side = "";
            if ( basket != null ) {
                side = basket.getSide();
                Log.notice( this.getClass().getName(),
                        "setOrderSpecificData()", "Side of basket "
                                + basket.getID() + " is " + side );
            }

            if ( side.equalsIgnoreCase( "b" ) ) {
                Log.notice( this.getClass().getName(), "setOrderSpecificData()",
                        "Its a buy to cover basket with side " + side );
                dup_ord.OpenClose = "C";
            }
            else {
                dup_ord.OpenClose = "O";
            }
            dup_ord.Side = "1";
        }
        else if ( dup_ord.Side.equals( "5" ) || dup_ord.Side.equals( "6" ) ) {
            dup_ord.Side = "2";
            dup_ord.OpenClose = "O";
            dup_ord.setUserDefinedField( REG_TAG, REG_VAL );
        }
        else if ( dup_ord.Side.equalsIgnoreCase( "2" ) ) {
            dup_ord.Side = "2";
            dup_ord.OpenClose = "C";
        }
        return dup_ord;
    }
}
