/*
 * Stamps new, replace and cancel messages with basket data and a fixed tag 6669 value of PD, then
 * returns the same message object without calling a parent translator. When the message's basket
 * is found, a blank Account is filled with the basket's account number and tag 9000 receives the
 * basket ID. setExDestination maps a destination name to an exchange destination code. The
 * setFields overloads repeat the basket stamping, and only the ZOrder version also sets tag 6669.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class MRTranslator extends AbstractTranslator {
    /**
     * If no basket is stored for the basket ID, both the Account default and tag 9000 are skipped,
     * but tag 6669 is still set.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                // An Account that is already present, even a single space, is kept; only a null or
                // zero-length value is replaced.
                msg.Account = b.getAccountNO();
            }
            // Tag 9000 is overwritten on each call with the basket's ID.
            msg.setUserDefinedField(9000, b.getID());
        }
        msg.setUserDefinedField(6669,"PD");
        // The message is changed in place and returned as is; no parent handling runs.
        return msg;
    }

    /**
     * Same steps as the replace handler: the basket defaults first, then tag 6669.
     */
    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                msg.Account = b.getAccountNO();
            }
            msg.setUserDefinedField(9000, b.getID());
        }
        msg.setUserDefinedField(6669,"PD");
        return msg;
    }

    /**
     * Cancels are stamped the same way, so their Account and tag 9000 follow the current basket
     * rather than any earlier message.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                msg.Account = b.getAccountNO();
            }
            msg.setUserDefinedField(9000, b.getID());
        }
        msg.setUserDefinedField(6669,"PD");
        return msg;
    }

    /**
     * Matches the destination name case-insensitively, so "mr:arca" and "MR:ARCA" both give ARCA.
     * Plain "MR" sets ExDestination to an empty string, and a name that matches no branch leaves
     * ExDestination unchanged. All the names compared are distinct whole-string matches, so the
     * order of the branches does not change the result.
     */
    private void setExDestination(ZOrder msg) {
        if (msg.getDestinationName().equalsIgnoreCase("MR:GoldmanSachs")) {
            msg.ExDestination ="GSCO1";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR")) {
            msg.ExDestination ="";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Instinet")) {
            msg.ExDestination ="INET";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Midwest")) {
            msg.ExDestination ="CHX";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:ARCA")) {
            msg.ExDestination ="ARCA";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Island")) {
            msg.ExDestination ="ISLAND";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:SuperMontage")) {
            msg.ExDestination ="MONTAGE";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Posit")) {
            msg.ExDestination ="4";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:PositAlternet")) {
            msg.ExDestination ="ALT";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Harborside")) {
            msg.ExDestination ="HARBORSIDE";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:BAMM")) {
            msg.ExDestination ="BAMM";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:InstinetCross")) {
            msg.ExDestination ="INETCROSS";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:InstinetVWAP")) {
            msg.ExDestination ="INETVWAP";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:NYFIXMillen")) {
            msg.ExDestination ="MILLEN";
        }
    }
    /**
     * Same mapping as the ZOrder overload, applied to replace messages; for example
     * "MR:InstinetVWAP" becomes INETVWAP.
     */
    private void setExDestination(OrderReplace msg) {
        if (msg.getDestinationName().equalsIgnoreCase("MR:GoldmanSachs")) {
            msg.ExDestination ="GSCO1";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR")) {
            msg.ExDestination ="";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Instinet")) {
            msg.ExDestination ="INET";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Midwest")) {
            msg.ExDestination ="CHX";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:ARCA")) {
            msg.ExDestination ="ARCA";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Island")) {
            msg.ExDestination ="ISLAND";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:SuperMontage")) {
            msg.ExDestination ="MONTAGE";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Posit")) {
            msg.ExDestination ="4";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:PositAlternet")) {
            msg.ExDestination ="ALT";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:Harborside")) {
            msg.ExDestination ="HARBORSIDE";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:BAMM")) {
            msg.ExDestination ="BAMM";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:InstinetCross")) {
            msg.ExDestination ="INETCROSS";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:InstinetVWAP")) {
            msg.ExDestination ="INETVWAP";
        } else if (msg.getDestinationName().equalsIgnoreCase("MR:NYFIXMillen")) {
            msg.ExDestination ="MILLEN";
        }
    }
    /**
     * Repeats the stamping done by setOrderSpecificData, including tag 6669.
     */
    private void setFields(ZOrder msg) {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                msg.Account = b.getAccountNO();
            }
            msg.setUserDefinedField(9000, b.getID());
        }
        msg.setUserDefinedField(6669,"PD");
    }
    /**
     * Unlike the ZOrder version, this overload and the cancel overload set only Account and tag
     * 9000, not tag 6669.
     */
    private void setFields(OrderReplace msg) {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                msg.Account = b.getAccountNO();
            }
            msg.setUserDefinedField(9000, b.getID());
        }
    }
    private void setFields(OrderCancel msg) {
        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
        if (b != null) {
            // default the Account to the basket's account number
            if (msg.Account == null || msg.Account.length() == 0) {
                msg.Account = b.getAccountNO();
            }
            msg.setUserDefinedField(9000, b.getID());
        }
    }

}
