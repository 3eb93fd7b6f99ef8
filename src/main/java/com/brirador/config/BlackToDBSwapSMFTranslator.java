/*
 * Shapes outbound orders, replaces and cancels by copying SendingTime into TransactTime, setting
 * Rule80A to "A", turning short-sell sides "5" and "6" into plain sell "2", and replacing the
 * symbol with the RIC from the security master record split at its last dot, with IDSource "5".
 * Order and replace prices are rounded to two decimals. Executions get back the side and internal
 * symbol of the original outbound ticket, so downstream code sees what was first sent.
 * TransactTime and Rule80A are written on the passed message before any copy, while the side,
 * symbol and price changes go to copies.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BlackToDBSwapSMFTranslator extends AbstractTranslator  {

	private static final String RULE80A_VALUE = "A";	//NOPMD
	protected ZConnection zcon = ZConnection.getInstance();	//NOPMD
	private static final String DELIM ="."; 	//NOPMD
	protected SecurityMaster sm = SecurityMaster.getInstance();	//NOPMD
	
	private static final String className = "BlackToDBSwapSMFTranslator";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.Rule80A = RULE80A_VALUE;

		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (OrderReplace)ord.copy();
			ord.Side = "2";	// changed to 2
		}			
		
		ord = (OrderReplace)ord.copy();
		// Looked up by the internal symbol; a RIC "VOD.L" gives Symbol "VOD" and SymbolSfx "L".
		// With no record, the internal symbol is kept.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
        	ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
        	ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);	
            ord.IDSource = "5";	// changed to 5
        }

        //format the price for the outbound FIX order
        ord.Price = formatPrice(ord.Price);
		return ord;

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");

        // Cancels carry no Rule80A and no price change, and they copy only when a field is
        // actually rewritten.
        if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (OrderCancel)ord.copy();
			ord.Side = "2";
		}
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
			ord = (OrderCancel)ord.copy();
        	ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
        	ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);	
            ord.IDSource = "5";
        }
       return ord;

	}


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.Rule80A = RULE80A_VALUE;
		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (ZOrder)ord.copy();
			ord.Side = "2"; 	                
		}
	    ord = (ZOrder)ord.copy();
	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
        	ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
        	ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);	
            ord.IDSource = "5";
        }

        ord.Price = formatPrice(ord.Price);
        return ord;
    }



    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	    // Maps the incoming key to the outbound ticket; if no ticket is found, the execution is
	    // returned with only its TicketID changed.
	    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null){
		    Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
 
         ZOrder orig = t.getOrder();
        if (orig != null){
		   // Restores the original side, such as "5", and the full internal symbol, because the
		   // order went out as "2" with a RIC.
		   exec.Side = orig.Side;
		   exec.Symbol = orig.getSymbolWithSuffix();
		   exec.SymbolSfx = "";		   
		}
        
        
	    return exec;
	}


    /**
     * A zero price is returned as is; other prices are passed to Fields.format_double with two
     * decimals.
     */
    private double formatPrice(double price) {
        if (price == 0){
            return price;
        }
        return Fields.format_double(price, 2);
    }	
    /**
     * With RIC "VOD.L" this returns "VOD"; a RIC with no dot is returned whole and an info line is
     * logged.
     */
    private String getStringBeforeLastDelimeter(String passedString, String delimeter){
        String tmp = passedString == null ? "" : passedString.trim();
        if ( delimeter.length() != 0 ){
          int index = tmp.lastIndexOf(delimeter);
          if ( index > 0 && tmp.length() > 0)
              tmp = tmp.substring(0, index);
          else
              Log.info("BlackToDBSwapSMFTranslator", "getStringBeforeDelimeter", "prefix empty");
        }
        return tmp;
    }
    /**
     * With RIC "VOD.L" this returns "L"; a RIC with no dot, or with a dot only at position 0,
     * yields "".
     */
    private String getStringAfterLastDelimeter(String passedString, String delimeter){
        String tmp = passedString == null ? "" : passedString.trim();
        if ( delimeter.length() == 0 ){
            tmp = ""; 
        }
        else {
          int index = tmp.lastIndexOf(delimeter);
          if ( index > 0 && tmp.length() > 0)
              tmp = tmp.substring(index + 1);
          else
              tmp = "";
        }
        return tmp;
    }
        
    


}
