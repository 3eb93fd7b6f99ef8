/*
 * Translates orders, replaces and cancels by first passing each through a held BroadCortTranslator
 * and then overwriting fields on the message it returns. Orders and replaces get ExecInst from a
 * fixed mapping of destination names. All three message types get security fields from the
 * SecurityMaster singleton when the suffixed symbol resolves. Because the helper runs first,
 * values set here replace any it gave the same fields.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.Arrays;
import java.util.List;

/**
 * This translator implements the order, order replace and order cancel
 * specific translation rules for Nezu-Inet-GS, on top of BroadCortTranslator.
 */

public class Nezu_GS_AsiaTranslator extends AbstractTranslator {

    private SecurityMaster sm = SecurityMaster.getInstance();	
    private final static String OLY_ISIN = "OLY_ISIN";
    private final static String EXCHANGE_CODE = "EXCHANGE_CODE";
    
    /**
     * Its result replaces the parameter, so later edits apply to whatever object it returns, and
     * each cast throws ClassCastException unless that object keeps the message's type.
     */
    protected AbstractTranslator bct  = new BroadCortTranslator();
    
    final String className = this.getClass().getName();

	/**
	 * Exact, case-sensitive destination names that map to ExecInst "1"; the list on the next line
	 * maps to "3".
	 */
	private List  destList1             = Arrays.asList(new String[]{"GS_DMA", "GS_ALGO"});
    private List  destList3             = Arrays.asList(new String[]{"GS_Manual"});
    
	public Nezu_GS_AsiaTranslator() {
	}
	

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) bct.setOrderSpecificData(ord);
        
        ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
        
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),OLY_ISIN);
			ord.IDSource = "4";			
			// The chained assignment gives ExDestination and SecurityExchange the same
			// EXCHANGE_CODE value.
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),EXCHANGE_CODE);
		} 
		
        return ord;
    }
	

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
        ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
        
        ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
                 
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),OLY_ISIN);
			ord.IDSource = "4";
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),EXCHANGE_CODE);
		} 

		return ord;
    }

    
    /**
     * Cancels keep the helper's ExecInst and ExDestination; only SecurityID, IDSource and
     * SecurityExchange are set here.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

    	ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);

    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),OLY_ISIN);
			ord.IDSource = "4";			
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),EXCHANGE_CODE);
		} 

		return ord;
    }

	
    /**
     * "GS_ALGO" gives "1", "GS_Manual" gives "3", and any name in neither list, including null,
     * returns execInst unchanged.
     */
    protected String getMyExecInst(String execInst, String destName) {
    	
    	String returnVal = execInst;
    	
        if ( destList1.contains(destName) )
            returnVal = "1";
        else if ( destList3.contains(destName) )
            returnVal = "3";

        return returnVal;
    }

}
