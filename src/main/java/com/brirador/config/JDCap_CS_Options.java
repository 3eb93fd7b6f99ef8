/*
 * Prepares outbound option messages in place and returns them without calling the parent. New
 * orders and replaces get security type OPT, HandlInst "1", CustomerOrFirm 0, TransactTime from
 * SendingTime, a clearing firm code in field 439 derived from the order's basket strategy, and "9"
 * in field 6061. Cancels get only the option type, TransactTime and an empty CxlType. The strategy
 * of the last order or replace handled is kept in an instance field shared across calls.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JDCap_CS_Options extends AbstractTranslator {
    final String className = ((Object) this).getClass().getName();
    /**
     * Overwritten by every new order and replace, so it holds the strategy of the most recent
     * basket seen by this instance.
     */
    protected String strategy = null;
    private SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * Constructor
     */
    public JDCap_CS_Options() {
        Log.notice(className, " child getVersion() ",  getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.SecurityType = "OPT";
        ord.HandlInst = "1";
        ord.CustomerOrFirm = 0;

        // The basket must be in the store; its strategy must be non-null, since getTag439Val calls
        // equalsIgnoreCase on it.
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

        ord.setUserDefinedField(439, getTag439Val(strategy) ); //Clearing Firm

        //Mark as _customer_ order!
        ord.setUserDefinedField(6061, "9"); //OrderOrigination

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.SecurityType = "OPT";
        ord.HandlInst = "1";
        ord.CustomerOrFirm = 0;

        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();

        ord.setUserDefinedField(439, getTag439Val(strategy) ); //Clearing Firm

        //Mark as _customer_ order!
        ord.setUserDefinedField(6061, "9"); //OrderOrigination


        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";
        ord.SecurityType = "OPT";

        return ord;
    }

    //Version:<version-number>
    public String getVersion() {
        return "4.0_8";
    }

    //ClearingFirmID(TAG439) is derived from the basket strategy
    protected String getTag439Val(String strat){
        // Case-insensitive match; e.g. "gsvol" gives "GSCO", "DB" gives "DBAB", and any unlisted
        // strategy gives an empty string.
        String rv = "";
        if (strat.equalsIgnoreCase("GS")){
            rv = "GSCO";
        } else if (strat.equalsIgnoreCase("MS")){
            rv = "MSCO";
        } else if (strat.equalsIgnoreCase("DB")){
            rv = "DBAB";
        } else if (strat.equalsIgnoreCase("GSVOL")){
            rv = "GSCO";
        } else if (strat.equalsIgnoreCase("MSVOL")){
            rv = "MSCO";
        }
        return rv;
    }

}
