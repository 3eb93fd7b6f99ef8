/*
 * Adjusts orders, replaces and cancels before sending. Quantity hints carried in user-defined tags
 * 8111 and 8110 become display and minimum quantities, and routing fields are set from
 * DeliverToLocationID. New orders are judged by their own location. Replaces and cancels look up
 * the original ticket in ZConnection's ticket store, copy a fixed list of tags and timing fields
 * from the original order, and decide by the original's location. Once a quantity or routing
 * change applies, each method continues on the object returned by copy() and returns that object.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JD_GSTAT_SMFTranslator extends AbstractTranslator {

    public JD_GSTAT_SMFTranslator() {
        Log.notice(this.runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "06/05/2008";
    }

    /**
     * Tags copied from the original order onto replaces and cancels whenever the original has a
     * non-empty value. 8110 and 8111 are not in the list, so only the quantity code handles them.
     */
    private int[] udfTags = {662, 849,
            8033, 8035, 8036, 8037, 8038, 8039,
            8041, 8042, 8044, 8045, 8046, 8047, 8048, 8049,
            8050, 8051, 8053, 8054, 8057, 8058, 8060, 8061,
            8062, 8066, 8067, 8699,
            11007, 11100, 11388
    };

    /**
     * Used in log lines in place of the runtime class name.
     */
    private static final String className = "GSAT_SMFTranslatorV1";
    /**
     * Tag 8111 carries a display quantity and 8110 a minimum quantity, each as decimal integer
     * text. Each value is moved into the message's own field and then blanked in the tag.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    private static final int MIN_QTY_UDF = 8110;
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";

    protected SecurityMaster sm = SecurityMaster.getInstance();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        if (!ord.Side.equals("5") && ord.Side.equals("6")) {
        }

        // A non-numeric value in either tag makes Integer.parseInt throw NumberFormatException,
        // which leaves this method under its declared Exception.
        String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder) ord.copy();
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder) ord.copy();
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }

        // Locations "101", "6", "3" and "1" (case-insensitive) get the same treatment:
        // ExDestination "6", TransactTime taken from SendingTime, a PegDifference at or below zero
        // replaced by NaN, and a minimum quantity at or below zero replaced by -1.0. Example:
        // location "3" with PegDifference 0.0 and minimum quantity 0 leaves with NaN and -1.0.
        // Other locations get only the tag handling above.
        if (ord.getDeliverToLocationID().equalsIgnoreCase("101") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("6")) {
            ord = (ZOrder) ord.copy();
            ord.ExDestination = "6";
            ord.TransactTime = ord.SendingTime;

            if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                ord.PegDifference = Double.NaN;
            }

            if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                ord.setMinQuantity(-1.0);
            }
        } else if (ord.getDeliverToLocationID().equalsIgnoreCase("3")) {
            ord = (ZOrder) ord.copy();
            ord.ExDestination = "6";
            ord.TransactTime = ord.SendingTime;

            if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                ord.PegDifference = Double.NaN;
            }

            if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                ord.setMinQuantity(-1.0);
            }
        } else if (ord.getDeliverToLocationID().equalsIgnoreCase("1")) { //ToSigma
            ord = (ZOrder) ord.copy();
            ord.ExDestination = "6";
            ord.TransactTime = ord.SendingTime;

            if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                ord.PegDifference = Double.NaN;
            }

            if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                ord.setMinQuantity(-1.0);
            }
        }

        return (TicketMessage) ord;
    }

    /**
     * Copies fields from the original order on the replace's ticket: each udfTags value,
     * EffectiveTime into user-defined tag 168, ExpireTime, and DeliverToLocationID. A non-empty
     * original value overwrites the replace's, and an empty one leaves the replace's value as it
     * is. A missing ticket is logged and nothing is copied.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        String tmp = null;

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "getTagsFromOrigOrder()",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder orig = t.getOrder();

       if (orig != null) {
            for (int i = 0; i < udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(udfTags[i], tmp);
                }
            }

            tmp = orig.EffectiveTime;
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(168, tmp);
            }

            tmp = orig.ExpireTime;
            if (tmp != null && tmp.length() > 0) {
                ord.ExpireTime = tmp;
            }

            tmp = orig.getDeliverToLocationID();
            if (tmp != null && tmp.length() > 0) {
                ord.setDeliverToLocationID(tmp);
            }
        }
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String tmp = "";

        if (!ord.Side.equals("5") && ord.Side.equals("6")) {
        }

        // The tags are copied before the quantity handling below, which reads the replace's
        // quantity UDFs and falls back to the original order's when the replace has none.
        getTagsFromOrigOrder(ord);
        ord.TransactTime = ord.SendingTime;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        // With no original ticket, both this lookup and the tag copy above log an error. The
        // replace then goes out with only TransactTime changed and no quantity or routing
        // handling.
        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return (TicketMessage) ord;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
            // The replace's own tag wins; the original order's is used only when the replace has
            // none. Example: an original 8111 of "500" and a replace without 8111 give the replace
            // a display quantity of 500.
            tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
            if (tmp == null || tmp.length() == 0) {
                tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            }
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace) ord.copy();
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }
            tmp = ord.getUserDefinedField(MIN_QTY_UDF);
            if (tmp == null || tmp.length() == 0) {
                tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            }
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace) ord.copy();
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }

            // Routing follows the original order's location rather than the replace's, with the
            // same four locations and defaults as for new orders.
            if (orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
                    orig.getDeliverToLocationID().equalsIgnoreCase("6")) {
                ord = (OrderReplace) ord.copy();
                ord.ExDestination = "6";
                ord.TransactTime = ord.SendingTime;

                if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                    ord.PegDifference = Double.NaN;
                }

                if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                    ord.setMinQuantity(-1.0);
                }
            } else if (orig.getDeliverToLocationID().equalsIgnoreCase("3")) {
                ord = (OrderReplace) ord.copy();
                ord.ExDestination = "6";
                ord.TransactTime = ord.SendingTime;

                if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                    ord.PegDifference = Double.NaN;
                }

                if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                    ord.setMinQuantity(-1.0);
                }
            } else if (orig.getDeliverToLocationID().equalsIgnoreCase("1")) { //ToSigma
                ord = (OrderReplace) ord.copy();
                ord.ExDestination = "6";
                ord.TransactTime = ord.SendingTime;

                if (Quant.lessEquals(ord.PegDifference, 0.0)) {
                    ord.PegDifference = Double.NaN;
                }

                if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
                    ord.setMinQuantity(-1.0);
                }
            }
        }
        return (TicketMessage) ord;
    }

    /**
     * Cancel counterpart of the replace tag copy, without ExpireTime.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
        String tmp = null;

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "getTagsFromOrigOrder()",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder orig = t.getOrder();

        if (orig != null) {
            for (int i = 0; i < udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(udfTags[i], tmp);
                }
            }

            tmp = orig.EffectiveTime;
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(168, tmp);
            }

            tmp = orig.getDeliverToLocationID();
            if (tmp != null && tmp.length() > 0) {
                ord.setDeliverToLocationID(tmp);
            }
        }
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        String tmp = "";

        ord.CxlType = "";
        ord.TransactTime = ord.SendingTime;

        getTagsFromOrigOrder(ord);

        ord.TransactTime = ord.SendingTime;

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return (TicketMessage) ord;
        }

        ZOrder orig = t.getOrder();

        if (orig != null) {
            // A cancel does not turn the quantity tags into quantities. When the original had 8111
            // or 8110, that tag is blanked on the cancel's copy instead.
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderCancel) ord.copy();
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderCancel) ord.copy();
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }

            // For the four known locations of the original order, the cancel carries "6" in
            // user-defined tag 100, where new orders and replaces set ExDestination instead.
            if (orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
                    orig.getDeliverToLocationID().equalsIgnoreCase("6")) {
                ord = (OrderCancel) ord.copy();
                ord.setUserDefinedField(100, "6");
                ord.TransactTime = ord.SendingTime;
            } else if (orig.getDeliverToLocationID().equalsIgnoreCase("3")) {
                ord = (OrderCancel) ord.copy();
                ord.setUserDefinedField(100, "6");
                ord.TransactTime = ord.SendingTime;
            } else if (orig.getDeliverToLocationID().equalsIgnoreCase("1")) { //ToSigma
                ord = (OrderCancel) ord.copy();
                ord.setUserDefinedField(100, "6");
                ord.TransactTime = ord.SendingTime;
            }
        }
        return (TicketMessage) ord;
    }
}
