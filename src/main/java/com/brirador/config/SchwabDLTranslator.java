package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * File: SchwabDLTranslator.java
 * <br><br>
 * Translator for Schwab DL orders
 */
public class SchwabDLTranslator extends AbstractTranslator {


	/**
	 * Description: Without an algo parameter in user defined field 20000, sets ExecInst
	 * from the peg selection; otherwise clears that field.
	 * @param ord the message passed from the command layer.
	 * @return an instance of ZOrder
	 */         
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {
        // An empty field 20000 means no algo parameter. ExecInst then starts as "1". Index 2 gives
        // "1 M", index 0 or 1 gives "1 R", and any other index keeps plain "1".
        String algoParam = ord.getUserDefinedField(20000);
        if (algoParam.equals(""))
        {
            ord.ExecInst = "1";
            if (ord.PegSelectionIndex == 2) {
                ord.ExecInst = "1 M";
            } else if ((ord.PegSelectionIndex == 1) || (ord.PegSelectionIndex == 0)) {
                ord.ExecInst = "1 R";
            } 
        }
        else
        {
            // With an algo parameter, ExecInst is kept as received and the field is blanked.
            ord.setUserDefinedField(20000, "");
        }
        return( ord );        
    }   
    
	/**
	 * Description: Defaults an empty ExecInst to "1".
	 * @param ord the message passed from the command layer.
     * @return an instance of OrderReplace
	 */    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {        
        // Only an empty ExecInst is defaulted; any value already set is kept.
        if (ord.ExecInst.equals(""))
        {
            ord.ExecInst = "1";
        }
        return( ord );
    }
}
