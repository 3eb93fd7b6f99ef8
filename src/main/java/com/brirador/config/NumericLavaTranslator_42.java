/*
 * Applies a per-code chain of TargetSubID mappings but writes the destination as deliver-to sub
 * ID. It then blanks TargetSubID and hands the message to the matching BroadCortTranslator method,
 * whose result is returned. New orders and replaces also get order type, time in force, exec
 * instruction and field 5038; cancels get only destination and field 5038. Codes are compared
 * ignoring case and are distinct, so at most one block runs.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NumericLavaTranslator_42 extends BroadCortTranslator {

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // TargetSubID must be non-null here; an unknown code leaves the message unchanged apart
        // from the blanking below.
        if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
            ord.setDeliverToSubID("NYSE");
            ord.OrdType = "E";
            ord.setUserDefinedField( 5038, "V" );
            ord.ExecInst = "r";
        }

        if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
            ord.setDeliverToSubID("NYSE");
        }

        if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
            ord.setDeliverToSubID("CLBK");
            ord.OrdType = "E";
            ord.setUserDefinedField( 5038, "T" );
            ord.ExecInst = "p";
        }

        // MKT sets no time in force, so the received value stays.
        if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
            ord.setDeliverToSubID("CLBK");
            ord.OrdType = "1";
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
            ord.setDeliverToSubID("NYSE");
            ord.OrdType = "1";
            ord.TimeInForce = "2";
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
            ord.setDeliverToSubID("NNMS");
            ord.OrdType = "1";
            ord.TimeInForce = "2";
        }

        if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
            ord.setDeliverToSubID("NNMS");
            ord.OrdType = "2";
            ord.TimeInForce = "2";
            ord.ExecInst = "I";
        }
        // Cleared only after every code test, since each test reads it; the parent therefore
        // receives an empty TargetSubID.
        ord.TargetSubID = "";
        // Whatever the parent returns is what the caller gets.
        return super.setOrderSpecificData(ord);
    }

    /**
     * Mirrors the new-order mapping, so an amended order is routed the same way.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {

        if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
            ord.setDeliverToSubID("NYSE");
            ord.OrdType = "E";
            ord.setUserDefinedField( 5038, "V" );
            ord.ExecInst = "r";
        }

        if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
            ord.setDeliverToSubID("NYSE");
        }

        if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
            ord.setDeliverToSubID("CLBK");
            ord.OrdType = "E";
            ord.setUserDefinedField( 5038, "T" );
            ord.ExecInst = "p";
        }

        if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
            ord.setDeliverToSubID("CLBK");
            ord.OrdType = "1";
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
            ord.setDeliverToSubID("NYSE");
            ord.OrdType = "1";
            ord.TimeInForce = "2";
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
            ord.setDeliverToSubID("NNMS");
            ord.OrdType = "1";
            ord.TimeInForce = "2";
        }

        if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
            ord.setDeliverToSubID("NNMS");
            ord.OrdType = "2";
            ord.TimeInForce = "2";
            ord.ExecInst = "I";
        }
        // Same clearing as for new orders, done before the parent call.
        ord.TargetSubID = "";
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Cancels carry no type fields, so only destination and field 5038 are set.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
        if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
            ord.setDeliverToSubID("NYSE");
            ord.setUserDefinedField( 5038, "V" );
        }

        if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
            ord.setDeliverToSubID("NYSE");
        }

        if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
            ord.setDeliverToSubID("CLBK");
            ord.setUserDefinedField( 5038, "T" );
        }

        if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
            ord.setDeliverToSubID("CLBK");
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
            ord.setDeliverToSubID("NYSE");
        }

        if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
            ord.setDeliverToSubID("NNMS");
        }

        if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
            ord.setDeliverToSubID("NNMS");
        }
        // Blanked here as well, so all three message kinds reach the parent without their code.
        ord.TargetSubID = "";
        return super.setOrderCancelSpecificData(ord);
    }
}
