/*
 * Adapts orders, replaces and cancels for a GSAT route before JD_BaseTranslator handles them, and
 * adjusts executions on the way back. Each outbound path works on a copy, splits a slash-separated
 * symbol into symbol and a one-character suffix, and handles the max-floor and min-quantity user
 * fields. Replaces and cancels look up the original order by TicketID in the ticket store and copy
 * its listed user fields, effective time and location across. For location IDs 101, 6, 3 and 1 the
 * destination is chosen from the strategy in field 8031. Executions are remapped to the outbound
 * ticket ID and given the original order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JDCap_GSATTranslator extends JD_BaseTranslator
{

    /**
     * Constructor
     */
    public JDCap_GSATTranslator()
    {
        Log.notice(runtimeClassName, "version",  getVersion());
    }


    //Version:<version-number>_<latest-change-date>
    public String getVersion() {
        return "1.0_03-23-2009";
    }

   //Note: GSAT requires the following fields to be mapped and passed along
  private int[] udfTags = new int[] { 662,849,8031,8033,8035,8036,8037,8038,8039,8041,8042,8044,8045,8046,8047,8048,8049,8050,8051,8053,8054,
                                        8057,8058,8060,8061,8062,8066,8067,8073,8075,8699,11007,11100,11388};

    /**
     * User field whose integer value becomes the display quantity, after which the field is set to
     * empty.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    /**
     * User field whose integer value becomes the minimum quantity, after which the field is set to
     * empty.
     */
    private static final int MIN_QTY_UDF = 8110;

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        String tmp;

        //make a clone -do not modify the original object
        ord = (ZOrder) ord.copy();

        //parse and populate the symbol and symbolsfx
        if (containsSlash(ord.Symbol)) {
            String symbolWithSfx = ord.getSymbolWithSuffix();
            ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
            ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        }

        //MaxFloor
        tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        if (tmp != null && tmp.length() > 0) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException out of this
            // method; e.g. "500" gives display quantity 500.
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }

        //MinQty
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }

        //Hacky solution for handling the Crossing string
        if (ord.getDeliverToLocationID().equalsIgnoreCase("101") || ord.getDeliverToLocationID().equalsIgnoreCase("6")
            || ord.getDeliverToLocationID().equalsIgnoreCase("3") || ord.getDeliverToLocationID().equalsIgnoreCase("1"))
        {
            //Destination
            String strategy = ord.getUserDefinedField(8031);
            // Strategy "SIGMA" gives ExDestination ";" plus field 11007 = "1"; "SIGMA-X" or
            // "XCROSS" gives "47"; any other or missing strategy gives "6".
            if (strategy != null && strategy.equalsIgnoreCase("SIGMA")) { ord.ExDestination = ";"; ord.setUserDefinedField(11007, "1");}
            else if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS") ) )
            { ord.ExDestination ="47"; }
            else { ord.ExDestination ="6"; }

            //Transact Time
            ord.TransactTime = ord.SendingTime;

            // A peg offset at or below zero is replaced by NaN, and a minimum quantity at or below
            // zero by -1, before the parent sees the order.
            if (Quant.lessEquals(ord.PegDifference, 0.0)) ord.PegDifference = Double.NaN;

            if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) ord.setMinQuantity(-1);
        }

        return super.setOrderSpecificData(ord);
    }



    /**
     * A missing ticket is logged and the replace left as is; only non-empty values are copied, so
     * nothing on the replace is blanked. EffectiveTime travels as user field 168, while ExpireTime
     * goes into the replace's own field.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        String tmp = null;

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) { Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID); return; }
        ZOrder orig = t.getOrder();

        if (orig != null) {
            for (int i=0; i<udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp!=null && tmp.length()>0) { ord.setUserDefinedField(udfTags[i], tmp); }
            }

            //EffectiveTime
            tmp = orig.EffectiveTime;
            if (tmp!=null && tmp.length()>0) { ord.setUserDefinedField(168, tmp); }

            //ExpireTime
            tmp = orig.ExpireTime;
            if (tmp!=null && tmp.length()>0) { ord.ExpireTime = tmp; }

            //LocationID
            tmp = orig.getDeliverToLocationID();
            if (tmp!=null && tmp.length()>0) { ord.setDeliverToLocationID(tmp); }
        }
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        //make a clone -do not modify the original object
        ord = (OrderReplace) ord.copy();

        //parse and populate the symbol and symbolsfx
        if (containsSlash(ord.Symbol)) {
            String symbolWithSfx = ord.getSymbolWithSuffix();
            ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
            ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        }

        //Populated order tags based on the original order
        getTagsFromOrigOrder(ord);

        String tmp = "";

        // TransactTime is set here and again inside the location branch below.
        ord.TransactTime = ord.SendingTime;

        //look up the orig order
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) { Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID); return ord; }
        ZOrder orig = t.getOrder();

        if (orig != null) {

            //MaxFloor
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }

            //MinQty
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }

            //Hacky solution for handling the Crossing string
            if (orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6")
                || orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1"))
            {
                //Destination
                String strategy = ord.getUserDefinedField(8031);
                if (strategy != null && strategy.equalsIgnoreCase("SIGMA")) { ord.ExDestination = ";"; ord.setUserDefinedField(11007, "1");}
                else if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS") ) )
                { ord.ExDestination ="47"; }
                else { ord.ExDestination ="6"; }

                //Transact Time
                ord.TransactTime = ord.SendingTime;

                if (Quant.lessEquals(ord.PegDifference, 0.0)) ord.PegDifference = Double.NaN;

                if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) ord.setMinQuantity(-1);
            }


        }

        return super.setOrderReplaceSpecificData(ord);
    }



    /**
     * Cancel counterpart of the replace version: the same user fields, effective time and location
     * are copied, but not ExpireTime.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
        String tmp = null;

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) { Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID); return; }
        ZOrder orig = t.getOrder();

        if (orig != null) {
            for (int i=0; i<udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp!=null && tmp.length()>0) { ord.setUserDefinedField(udfTags[i], tmp); }
            }

            //EffectiveTime
            tmp = orig.EffectiveTime;
            if (tmp!=null && tmp.length()>0) { ord.setUserDefinedField(168, tmp); }

            //LocationID
            tmp = orig.getDeliverToLocationID();
            if (tmp!=null && tmp.length()>0) { ord.setDeliverToLocationID(tmp); }
        }
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        //make a clone -do not modify the original object
        ord = (OrderCancel) ord.copy();

        //parse and populate the symbol and symbolsfx
        if (containsSlash(ord.Symbol)) {
            String symbolWithSfx = ord.getSymbolWithSuffix();
            ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
            ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        }

        String tmp = "";

        // CxlType is cleared; TransactTime is set here, again after tag copying, and once more in
        // the location branch.
        ord.CxlType = "";
        ord.TransactTime = ord.SendingTime;

        getTagsFromOrigOrder(ord);

        ord.TransactTime = ord.SendingTime;

        //look up the original order
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) { Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID); return ord; }
        ZOrder orig = t.getOrder();

        if (orig != null) {
            
            //MaxFloor
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            // For cancels the values are not applied to any quantity; the fields are only blanked.
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }

            //MinQty
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }

            //Hacky solution for handling the Crossing string
            if (orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
                orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1")) {
                //Destination
                ord.setUserDefinedField(100, "6");

                //Transact Time
                ord.TransactTime = ord.SendingTime;
            }

        }

        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // A missing ticket is logged and the execution returned with only its mapped ticket ID;
        // the parent's execution handling is never called here.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) { exec.Symbol = orig.getSymbol(); }

        return exec;
    }

    /**
     * Uses indexOf > 0, so a slash in the first position or no slash returns false, e.g. "/A"
     * gives false; a null symbol throws.
     */
    private boolean containsSlash(String symbol) {
        if(symbol.indexOf("/") > 0)
            return true;
        else
            return false;

    }

    /**
     * Takes just one character after the first slash: "ABC/XY" gives "X", and a trailing slash as
     * in "ABC/" gives "".
     */
    private String getCharacterAfterSlash(String symbol) {
        int index = symbol.indexOf("/");
        String returnValue = "";
        if(index != -1 && symbol.length() > index + 1) {
            returnValue = symbol.substring(index + 1, index + 2);
        }
        return returnValue;
    }

    /**
     * Everything before the first slash, or "" when there is no slash.
     */
    private String getCharactersBeforeSlash(String symbol) {
        int index = symbol.indexOf("/");
        String returnValue = "";
        if(index != -1)
            returnValue = symbol.substring(0, index);
        return returnValue;
    }

}
