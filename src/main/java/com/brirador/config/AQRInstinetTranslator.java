/*
 * Adapts new, replace and cancel orders for one destination. Pegged orders get an ExecInst chosen
 * from side and peg index, and min and display quantities of zero or less become -1. XING
 * sell-short orders get tag 9390, the symbol is replaced by the SecurityMaster ticker, and sell
 * short goes out as sell. The SecurityMaster handle is fetched in the constructor and fetched
 * again on lookup if that failed. Only the new-order path also clears ProcessCode, SettlmntTyp and
 * IDSource and remaps Rule80A.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class AQRInstinetTranslator extends AbstractTranslator {
    /**
     * Used by all three order paths through getSecurity; stays null if SecurityMaster.getInstance
     * threw during init.
     */
    private SecurityMaster sM = null;

    public AQRInstinetTranslator() {
        init();
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("AQRInstinetTranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception e) {
            Log.error("AQRInstinetTranslator", "init", e);
        }
    }

    /**
     * Used to translate orders as per each algoservers's requirement
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

        //Set ExecInst for pegged orders based on side and peg selection index
        if (ordReplace.OrdType.equals("P")) {
            // Buy with index 0 and sell with index 1 give R, while buy with 1 and sell with 0 give
            // P, so the choice mirrors by side; index 2 gives M for any side, and other
            // combinations leave ExecInst as received.
            if ((ordReplace.Side.equals("1") && ordReplace.PegSelectionIndex == 0) ||
                    (ordReplace.Side.equals("2") && ordReplace.PegSelectionIndex == 1))
                ordReplace.ExecInst = "R";
            else if ((ordReplace.Side.equals("1") && ordReplace.PegSelectionIndex == 1) ||
                    (ordReplace.Side.equals("2") && ordReplace.PegSelectionIndex == 0))
                ordReplace.ExecInst = "P";
            else if (ordReplace.PegSelectionIndex == 2)
                ordReplace.ExecInst = "M";
        }
        ordReplace.HandlInst = "2";
        //Min Qty and display qty limit check to send -1
        if (Quant.lessEquals(ordReplace.getMinQuantity(), 0.0))
            ordReplace.setMinQuantity(-1.0);
        // Zero or negative quantities go out as -1.0; for example a display quantity of 0 becomes
        // -1.0, while 100 is left alone.
        if (Quant.lessEquals(ordReplace.getDisplayQuantity(), 0.0))
            ordReplace.setDisplayQuantity(-1.0);
        //Set 9390 flag for XING sell short orders based on Rule80A
        if (ordReplace.getTargetSubID().equals("XING") && ordReplace.Side.equals("5")) {
            // Replace reads Rule80A directly because this path does not remap it: U or Y gives
            // 9390=A, and any other value gives C.
            if (ordReplace.Rule80A.equals("U") || ordReplace.Rule80A.equals("Y"))
                ordReplace.setUserDefinedField(9390, "A");
            else
                ordReplace.setUserDefinedField(9390, "C");
        }
        // Every change above is written on the caller's message; the copy made here gets only the
        // symbol and side changes and is what the method returns.
        ordReplace = (OrderReplace) ordReplace.copy();
        // On a successful lookup Symbol and SecurityID both become the ticker and the suffix is
        // cleared; on failure the symbol fields stay as received and only an error is logged.
        Security security = getSecurity(this.getSymbolWithSuffix(ordReplace.Symbol, ordReplace.SymbolSfx));
        if (security != null) {
            ordReplace.SecurityID = ordReplace.Symbol = security.getTickerSymbol();
            ordReplace.SymbolSfx = "";
        } else {
            Log.error("AQRInstinetTranslator", "setOrderReplaceSpecificData",
                    "error getting security " + (this.getSymbolWithSuffix(ordReplace.Symbol, ordReplace.SymbolSfx)) + "from Security Master");
        }

        //send sell short as sell
        if (ordReplace.Side.equals("5"))
            ordReplace.Side = "2";

        return ordReplace;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.ProcessCode = "";
        order.SettlmntTyp = "";
        order.IDSource = "";
        //Set ExecInst for pegged orders based on side and peg selection index
        if (order.OrdType.equals("P")) {
            if ((order.Side.equals("1") && order.PegSelectionIndex == 0) ||
                    (order.Side.equals("2") && order.PegSelectionIndex == 1))
                order.ExecInst = "R";
            else if ((order.Side.equals("1") && order.PegSelectionIndex == 1) ||
                    (order.Side.equals("2") && order.PegSelectionIndex == 0))
                order.ExecInst = "P";
            else if (order.PegSelectionIndex == 2)
                order.ExecInst = "M";
        }
        order.HandlInst = "2";
        //Map Rule80A values U and Y to A, D and C to P
        String origRule80A = order.Rule80A;
        // The original Rule80A is saved first because the XING check below needs the value from
        // before this remap; for example U becomes A here, and 9390 is still chosen from U, giving
        // A.
        if (order.Rule80A.equals("U") || order.Rule80A.equals("Y"))
            order.Rule80A = "A";
        else if (order.Rule80A.equals("D") || order.Rule80A.equals("C"))
            order.Rule80A = "P";
        //Min Qty and display qty limit check to send -1
        if (Quant.lessEquals(order.getMinQuantity(), 0.0))
            order.setMinQuantity(-1.0);
        if (Quant.lessEquals(order.getDisplayQuantity(), 0.0))
            order.setDisplayQuantity(-1.0);
        //Set 9390 flag for XING sell short orders based on Rule80A
        if (order.getTargetSubID().equals("XING") && order.Side.equals("5")) {
            if (origRule80A.equals("U") || origRule80A.equals("Y"))
                order.setUserDefinedField(9390, "A");
            else
                order.setUserDefinedField(9390, "C");
        }
        // As in replace, the fields set above land on the caller's order, and only the copy
        // receives the ticker and side changes.
        order = (ZOrder) order.copy();
        Security security = getSecurity(this.getSymbolWithSuffix(order.Symbol, order.SymbolSfx));
        if (security != null) {
            order.SecurityID = order.Symbol = security.getTickerSymbol();
            order.SymbolSfx = "";
        } else {
            Log.error("AQRInstinetTranslator", "setOrderSpecificData",
                    "error getting security " + (this.getSymbolWithSuffix(order.Symbol, order.SymbolSfx)) + "from Security Master");
        }

        //send sell short as sell
        if (order.Side.equals("5"))
            order.Side = "2";

        return order;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        // Cancels are copied before any change, so the caller's message keeps its original symbol
        // and side.
        cancel = (OrderCancel) cancel.copy();
        Security security = getSecurity(this.getSymbolWithSuffix(cancel.Symbol, cancel.SymbolSfx));
        if (security != null) {
            cancel.SecurityID = cancel.Symbol = security.getTickerSymbol();
            cancel.SymbolSfx = "";
        } else {
            Log.error("AQRInstinetTranslator", "setOrderCancelSpecificData",
                    "error getting security " + (this.getSymbolWithSuffix(cancel.Symbol, cancel.SymbolSfx)) + "from Security Master");
        }
        //send sell short as sell
        if (cancel.Side.equals("5"))
            cancel.Side = "2";
        return cancel;
    }

    /**
     * This relies on sM; if init failed, it is tried again here.
     */
    private Security getSecurity(String symbol) {
        // init is retried on each lookup while sM is null, so a SecurityMaster that was
        // unavailable at construction can be picked up later.
        if (sM == null)
            init();
        return sM.getSecurity(symbol);
    }

    /**
     * Joins symbol and suffix with a dot, so "ABC" and "T" give "ABC.T"; a null or empty suffix
     * returns the symbol alone.
     */
    private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
        if (SymbolSfx == null || SymbolSfx.length() == 0)
            return Symbol;
        else
            return Symbol + "." + SymbolSfx;
    }
}
