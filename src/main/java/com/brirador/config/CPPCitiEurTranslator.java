package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * CPPCitiEurTranslator translates outbound orders to use the security's
 * RIC code and exchange
 */

public class CPPCitiEurTranslator extends GenericRegSHO42Translator {

    private final String className = this.getClass().getName();
    /**
     * Holds the exchange of the security found by the latest lookup. It is reset to "" before
     * each lookup, so a miss leaves it empty.
     */
    private String smfExchange = "";

    /**
     * private SymbolMessage doTranslation( SymbolMessage symMsg )
     *     looks up the security's RIC (e.g. ECK.N) and sends the RIC root (ECK) as Symbol,
     *         the RIC suffix as SymbolSfx, the RIC as SecurityID and IDSource = 5
     *     also remembers the security's exchange in smfExchange
     */
    private SymbolMessage doTranslation( SymbolMessage symMsg ) {
        String ricCode = "";
        smfExchange = "";
        // All changes go to a copy, so the caller's message keeps its original symbol fields.
        symMsg = (SymbolMessage)symMsg.copy();
        Log.notice(className, "setOrderSpecificData", "Inside the translator");

        if ( SecurityMaster.getInstance() == null )
            Log.notice(className, "setOrderSpecificData", "Security Master Instance is null");

        Security security = SecurityMaster.getInstance().getSecurity( symMsg.getSymbolWithSuffix() );

        if (security != null) {
            String ric = security.ricCode;
            // Without a RIC, Symbol, SymbolSfx and SecurityID pass through unchanged, but IDSource
            // is still set to 5.
            if (ric != null && ! ric.equals("") ) {
                ricCode = getRicSymbol(ric);
                symMsg.Symbol = ricCode;
                symMsg.SymbolSfx = getRicSuffix(ric);
                symMsg.SecurityID = ric;
                Log.notice(className, "setOrderSpecificData", "The ricCode is " + ricCode + " and symbol is " + symMsg.Symbol);
            }
            smfExchange = security.exchange;
        }

       //Set the IDSource to 5
        symMsg.IDSource = "5";
        return symMsg;
    }

    /**
     * Splits at the first dot: "ECK.N" gives "ECK", "A.B.C" gives "A", and a RIC with no dot is
     * returned whole.
     */
    private String getRicSymbol( String ric ) {
        int i = ric.indexOf(".");
        if ( i < 0 )
            return ric;
        else
            return ric.substring(0, i);
    }

    /**
     * Counterpart of getRicSymbol: "ECK.N" gives "N", "A.B.C" gives "B.C", and no dot gives "".
     */
    private String getRicSuffix( String ric ) {
        int i = ric.indexOf(".");
        if ( i < 0 )
            return "";
        else
            return ric.substring(i + 1, ric.length() );
        }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        ord = (OrderReplace) doTranslation(ord);
        ord.HandlInst = "1";
        // Read after doTranslation, which has just refreshed smfExchange for this order's security
        // (empty if it was not found).
        ord.ExDestination = smfExchange;
        return super.setOrderReplaceSpecificData(ord);

    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)doTranslation(ord);
        ord.HandlInst = "1";
        ord.ExDestination = smfExchange;
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord = (OrderCancel) doTranslation(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        /**
         * Multiple tickets can have the same ClOrdID (cancel/replaces),
         * so the TicketIDMapper is used to find the outbound ticket ID.
         */
        // get the TicketID for the order
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());

        // Get Ticket by using TicketID
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // When no ticket is found, the symbol fields stay as received.
        if (t != null) {
            // Set the exec.Symbol from order symbol
            exec.Symbol = t.getOrder().getSymbol();
            exec.SymbolSfx = t.getOrder().getSymbolSfx();
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception {
        // get the TicketID for the order
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());

        // Get Ticket by using TicketID
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            // Set the cancelReject symbol from order symbol
            cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
        }

        return cancelReject;
    }
}
