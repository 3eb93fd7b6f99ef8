/*
 * Chooses routing fields for outgoing new orders and replaces, then applies the changes of field
 * it and passes the message to the parent. A nonzero DiscretionOffset sets ExecBroker ARCA, puts
 * the absolute offset in field 389 and sets ExecInst 2. Otherwise a non-market order is rewritten
 * to OrdType E for CLBK. It posts with destination T and ExecInst P when the rounded display
 * quantity is at least 100, and otherwise goes to U with ExecInst 2. Remaining type 1 goes to CLBK
 * and type 5 to ARCA. Cancels are inherited unchanged.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Routes orders to CLBK or ARCA
 */
public class AutexLavaCLBKTranslator extends AutexFix42Translator
{
    /**
     * Field values written by the routing branches below.
     */
    final String STGY="STGY";
    final String ARCA="ARCA";
    final String E="E";
    final String V="V";
    final String two="2";
    final String CLBK="CLBK";
    final String P="P";
    final String U="U";
    final String T="T";
    final String className = getClass().getName();

    public AutexLavaCLBKTranslator() {
        super();
        Log.notice(className, " child getVersion() ", getVersion());
    }
    
    /**
     * One instance per translator. Its order and replace methods are called only for their effect
     * on the message; their return values are ignored.
     */
    protected AbstractTranslator it = new ISLDTranslator();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // process discretionary orders - offset <>0
        if (isDiscretion(ord.DiscretionOffset)) {
            // Example: a DiscretionOffset of -0.05 is nonzero, so field 389 gets 0.05 and
            // ExecBroker becomes ARCA.
            ord.ExecBroker = ARCA;
            ord.setUserDefinedField(
                    389,
                    Double.toString( Math.abs(ord.DiscretionOffset) ) );
            ord.ExecInst = two;
        }
        else {
            // not a market order, route to Lava
            if ( !ZOrder.isMarket(ord.OrdType) ) {
                ord.OrdType = E;
                ord.IOIid = "1";
                ord.ExecBroker = CLBK;
                // Example: a display quantity of 100 posts with T and P, while 99 or 0 goes to U
                // with ExecInst 2.
                if ( isPost( Quant.roundDoubleQuantity( ord.getDisplayQuantity() ) ) ) {
                    ord.ExDestination = T;
                    ord.ExecInst = P;
                } else {
                    ord.ExDestination = U;
                    ord.ExecInst = two;
                }
            }
            else if ( "1".equals( ord.OrdType ) ) {
                ord.ExecBroker = CLBK;
            }
            else if ( "5".equals( ord.OrdType ) ) {
                ord.ExecBroker = ARCA;
            }

        }

            // Cleared after every branch, so for discretionary orders the offset survives only in
            // field 389.
            ord.DiscretionOffset = Double.NaN;
            
        // apply ISLD modifications
        it.setOrderSpecificData(ord);

        // The changes from field it run after the routing fields above are set, so any field they
        // touch overrides this class's choice before the parent sees the order.
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // process discretionary orders - offset <>0
        if ( isDiscretion(ord.DiscretionOffset) ) {
            ord.ExecBroker = ARCA;
            ord.setUserDefinedField(
                    389,
                    Double.toString( Math.abs(ord.DiscretionOffset) ) );
            ord.ExecInst = two;
        }
        else {
            // not a market order, route to Lava
            if ( !ZOrder.isMarket(ord.OrdType) ) {
                ord.OrdType = E;
                ord.IOIid = "1";
                ord.ExecBroker = CLBK;
                if ( isPost( Quant.roundDoubleQuantity( ord.getDisplayQuantity() ) ) ) {
                    ord.ExDestination = T;
                    ord.ExecInst = P;
                } else {
                    ord.ExDestination = U;
                    ord.ExecInst = two;
                }
            }
            else if ( "1".equals( ord.OrdType ) ) {
                ord.ExecBroker = CLBK;
            }
            else if ( "5".equals( ord.OrdType ) ) {
                ord.ExecBroker = ARCA;
            }

        }

            // Cleared here as well, so replaces never carry the offset on to the parent.
            ord.DiscretionOffset = Double.NaN;


        // apply ISLD modifications
        it.setOrderReplaceSpecificData(ord);

        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * True for any nonzero offset, positive or negative; false for 0 and for NaN, because NaN > 0
     * is false.
     */
    protected boolean isDiscretion(double discretionOffset) {
        return Math.abs(discretionOffset) > 0;
    }

    /**
     * Receives the rounded display quantity; 100 or more in absolute value counts as posting, so
     * -200 posts as well.
     */
    protected boolean isPost(long maxFloor) {
        return Math.abs(maxFloor) >= 100;
    }

    public String getVersion()
    {
        return "1.1_10-28-2009";
    }

}
