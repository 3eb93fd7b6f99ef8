package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

/**
 * Rewrites FIX 4.4 executions into FIX 4.2 fields; super is not called.
 */
public class Fix44Translator extends Fix42Translator {
    public Fix44Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "2.0.1_12-14-2012";
    }


    /**
     * Overrides super class
     * <p/>
     * Maps the FIX 4.4 exec type onto an exec trans type.
     * See table below.
     * <TABLE >
     * <TR><TD>ExecType (150) received</TD><TD>ExecTransType (20) set</TD><TD>ExecType (150) set</TD></TR>
     * <TR><TD>H (Trade Cancel)</TD><TD>1</TD><TD>1 if there are leaves, else 2</TD></TR>
     * <TR><TD>G (Trade Correct)</TD><TD>2</TD><TD>1 if there are leaves, else 2</TD></TR>
     * <TR><TD>I (Order Status)</TD><TD>3</TD><TD>1 if there are leaves, else 2</TD></TR>
     * <TR><TD>F (Trade)</TD><TD>0</TD><TD>1 if there are leaves, else 2</TD></TR>
     * <TR><TD>5 (Order Replaced)</TD><TD>0, OrdStatus (39) set to 5</TD><TD>unchanged</TD></TR>
     * <TR><TD>Otherwise</TD><TD>0</TD><TD>unchanged</TD></TR>
     * </TABLE>
     *
     * @see Execution
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        String execType = exec.ExecType;

        // This chain sets ExecTransType for every type. The chain below reads it, so it must run
        // afterwards.
        if (execType.equals("H")) {
            exec.ExecTransType = "1";
        } else if (execType.equals("G")) {
            exec.ExecTransType = "2";
        } else if (execType.equals("I")) {
            exec.ExecTransType = "3";
        } else if (execType.equals("F")) {
            exec.ExecTransType = "0";
        } else if (execType.equals("5")){     // If execType = 5(Order Replaced),"OrdStatus" value has to set as 5(Order Replaced).
            exec.ExecTransType = "0";
            // ExecType 5 keeps its value; only OrdStatus is forced.
            exec.OrdStatus = "5";
        }
        else { // set ExecTransType=0
            exec.ExecTransType = "0";
        }
        // Cancel, correct and status reports get ExecType from remaining quantity. For example,
        // LeavesQty 0 gives "2" (fill) and LeavesQty 250 gives "1" (partial fill).
        if (exec.ExecTransType.equals("1")) {
            if (Quant.greater(exec.getLeavesQty(), 0.0))
                exec.ExecType = "1";
            else
                exec.ExecType = "2";
        } else if (exec.ExecTransType.equals("2")) {
            if (Quant.greater(exec.getLeavesQty(), 0.0))
                exec.ExecType = "1";
            else
                exec.ExecType = "2";
        } else if (exec.ExecTransType.equals("3")) {
            if (Quant.greater(exec.getLeavesQty(), 0.0))
                exec.ExecType = "1";
            else
                exec.ExecType = "2";
        }else  if (execType.equals("F")) {
            // A trade maps to ExecTransType 0 like other types, so it is matched on the received
            // ExecType instead.
            if (Quant.greater(exec.getLeavesQty(), 0.0))
                exec.ExecType = "1";
            else
                exec.ExecType = "2";
        }
        return exec;
    }
}
