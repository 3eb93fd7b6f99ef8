package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

/**
 * Rewrites FIX 4.3 executions into FIX 4.2 ExecType and ExecTransType pairs; super is not called.
 */
public class Fix43Translator extends Fix42Translator
{
	public Fix43Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0.1_10-28-2011";
	}

	private final String TRADE = "F";
	private final String TRADE_CORRECT = "G";
	private final String TRADE_CANCEL = "H";
	private final String ORDER_STATUS = "I";
	
	/**
	 * Overrides super class
	 * 
	 * Maps the FIX 4.3 exec type onto an exec trans type.
	 * See table below.
	 * <TABLE >
	 * <TR><TD>ExecType (150) received</TD><TD>ExecTransType (20) set</TD><TD>ExecType (150) set</TD></TR>
	 * <TR><TD>H (Trade Cancel)</TD><TD>1</TD><TD>1</TD></TR>
	 * <TR><TD>G (Trade Correct)</TD><TD>2</TD><TD>1</TD></TR>
	 * <TR><TD>I (Order Status)</TD><TD>3</TD><TD>1</TD></TR>
	 * <TR><TD>F (Trade)</TD><TD>0</TD><TD>1 if there are leaves, else 2</TD></TR>
	 * <TR><TD>2 (Filled) with ExecTransType 3</TD><TD>unchanged</TD><TD>unchanged</TD></TR>
	 * <TR><TD>Otherwise</TD><TD>0</TD><TD>unchanged</TD></TR>
	 * </TABLE>
	 *      
	 * @see Execution
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// A null ExecType throws NullPointerException at the first comparison.
		String execType = exec.ExecType;
		
		if(execType.equals(TRADE_CANCEL)){
			exec.ExecTransType = "1";
			exec.ExecType = "1";
		}
		else if (execType.equals(TRADE_CORRECT)){
			exec.ExecTransType = "2";
			exec.ExecType = "1";
		}
		else if (execType.equals(ORDER_STATUS)){
			exec.ExecTransType = "3";
			exec.ExecType = "1";
		}
		else if (execType.equals(TRADE)){
			exec.ExecTransType = "0";
			// For example, LeavesQty 100 gives "1" (partial fill) and LeavesQty 0 gives "2"
			// (fill).
			exec.ExecType = exec.getLeavesQty() > 0.0 ? "1":"2";
		}
		else if (execType.equals("2") && exec.ExecTransType.equals("3")){
			//do not change ExecType
		}
		else{ // set ExecTransType=0
			// Any other type, such as new, cancelled or rejected, goes on as a new transaction.
			exec.ExecTransType = "0";
		}
		
		return exec;
	}
	
}
