/*
 * Turns orders, replaces and cancels into futures messages when their inbound order has security
 * type FUT. That order is found through the outbound ticket's basket by symbol with suffix.
 * Anything else goes to the Fix42Translator superclass unchanged. For futures the message is
 * copied first, and MaturityMonthYear is derived from the end of the symbol's part before its last
 * space. After that, Symbol and SecurityID are both replaced by the symbol with suffix. Executions
 * are remapped to the outbound ticket and get back the original order's symbol with suffix.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

 public class TROWE_ITGNET_FUTURES_Translator extends Fix42Translator {
    private static final String FUTURES = "FUT";

    public TROWE_ITGNET_FUTURES_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0_08-21-2009";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Yields "" when no inbound ticket matches, which never equals FUT, so such orders pass
        // through untouched.
        String inboundSecurityType = getTag167FromInbound(ord);

        if (inboundSecurityType.equalsIgnoreCase(FUTURES)) {
            // Edits below go to the object copy() returns, not to the order passed in.
            ord = (ZOrder)ord.copy();
            // MaturityMonthYear must be derived before setSecurityID overwrites Symbol: "ABZ9 XY"
            // is cut to "ABZ9" before parsing.
            if (containsSpace(ord.Symbol)) {
                ord.MaturityMonthYear =
                        getTag200(getCharactersBeforeSpace(ord.Symbol));
            } else {
                ord.MaturityMonthYear =
                        getTag200(ord.Symbol);
            }
            setSecurityID(ord);
            ord.SecurityType = FUTURES;
        }
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String inboundSecurityType = getTag167FromInbound(ord);

        if (inboundSecurityType.equalsIgnoreCase(FUTURES)) {
            ord = (OrderReplace)ord.copy();
            if (containsSpace(ord.Symbol)) {
                ord.MaturityMonthYear =
                        getTag200(getCharactersBeforeSpace(ord.Symbol));
            } else {
                ord.MaturityMonthYear =
                        getTag200(ord.Symbol);
            }
            setSecurityID(ord);
            ord.SecurityType = FUTURES;
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        String inboundSecurityType = getTag167FromInbound(ord);

        if (inboundSecurityType.equalsIgnoreCase(FUTURES)) {
            ord = (OrderCancel)ord.copy();
            if (containsSpace(ord.Symbol)) {
                ord.MaturityMonthYear =
                        getTag200(getCharactersBeforeSpace(ord.Symbol));
            } else {
                ord.MaturityMonthYear =
                        getTag200(ord.Symbol);
            }
            setSecurityID(ord);
            ord.SecurityType = FUTURES;
        }


        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) {
        // Rectify TicketID (find yours, not the starting App's TicketID)
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // Uses the remapped ID from the line above; a missing ticket leaves the fill with only
        // that TicketID changed.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData",
                      "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            // Gives the fill the original order's symbol with suffix.
            exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
        }

        return exec;
    }

    /**
     * Symbol and SecurityID both become the symbol with suffix, sent with IDSource "A".
     */
    private SymbolMessage setSecurityID(SymbolMessage ord) {
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "A";
        return ord;
    }


    private boolean containsSpace(String symbol) {
        if (symbol.indexOf(" ") > 0) {
            return true;
        }
        return false;
    }

    private String getCharacterAfterSlash(String symbol) {
        int index = symbol.indexOf(" ");
        String returnValue = "";
        if (index != -1) {
            if (symbol.length() > index + 1) {
                returnValue = symbol.substring(index + 1);
            }
        }
        return returnValue;
    }

    /**
     * containsSpace checks for any space past index 0, but this cuts at the last one, so "AB CDZ9
     * XY" yields "AB CDZ9".
     */
    private String getCharactersBeforeSpace(String symbol) {
        int index = symbol.lastIndexOf(" ");
        String returnValue = "";
        if (index != -1) {
            returnValue = symbol.substring(0,index);
        }
        return returnValue;
    }

    /**
     * The outbound ticket for ord.TicketID and its basket must be in the store; the result is the
     * matching inbound order's SecurityType or "".
     */
    private String getTag167FromInbound(final SymbolMessage ord) {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            return inboundOrder.SecurityType;
        }
        return "";

    }
    // The last character of the symbol is the year code, the one before it the month code.
    private String getTag200(String symbol) {
        // For "ABZ9" yearCode is 9 and monthCode "Z", both passed to MaturityMonthYearUtil; a
        // non-digit last character is logged and yields "".
        try {
            int yearCode = Integer.parseInt(symbol.substring(symbol.length()-1));
            String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
            return MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
        } catch (NumberFormatException e) {
            Log.error(runtimeClassName, "getTag200()", "yearCode not in required format " + e);
            return "";
        }
    }


}
