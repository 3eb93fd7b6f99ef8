/*
 * Runs orders, replaces and cancels through the translator in broadCortTranslator and edits the
 * object it returns, without copying. For orders and replaces, ExecInst is overridden by
 * destination name. When the security master knows the symbol, SecurityID is filled from the
 * OLY_ISIN column with IDSource "4", and the exchange is filled from EXCHANGE_CODE. Short sells on
 * HK or KR then have Text replaced by the settlement note.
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

public class Thomson_GS_AsiaTranslator extends AbstractTranslator {
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String OLY_ISIN = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";

	protected AbstractTranslator broadCortTranslator = new BroadCortTranslator();    

	final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) broadCortTranslator.setOrderSpecificData(ord);
		ord.ExecInst = getMyExecInst( ord.ExecInst, ord.getDestinationName() );
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null)
			{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			// Both fields get the same value. The tag 58 check below reads ExDestination, so it
			// sees this value when the security is found and the delegate's value otherwise.
			ord.SecurityExchange = ord.ExDestination  = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			}
		ord.Text = getTag58(ord.Text, ord.Side, ord.ExDestination );
		return ord;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
		ord = (OrderReplace) broadCortTranslator.setOrderReplaceSpecificData(ord);
		ord.ExecInst = getMyExecInst( ord.ExecInst, ord.getDestinationName() );
    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
    	if(sec != null)
		{
    		ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
    		ord.IDSource = "4";
    		ord.SecurityExchange = ord.ExDestination  = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		ord.Text = getTag58(ord.Text, ord.Side, ord.ExDestination );

		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) broadCortTranslator.setOrderCancelSpecificData(ord);

    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());  // note that checks on symbolWithSuffix rather than ExDestination
		
    	if(sec != null)
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			// Cancels set SecurityExchange only, not ExDestination.
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		return ord;
	}

	/**
	 * Matching is exact and case-sensitive: "GS_DMA" or "GS_ALGO" gives "1", "GS_Manual" gives
	 * "3", and any other name, including null, keeps the incoming ExecInst.
	 */
	private List destList1 = Arrays.asList( new String[] {"GS_DMA", "GS_ALGO"} ); 
	private List destList3 = Arrays.asList( new String[] {"GS_Manual"} );
	
	protected String getMyExecInst(String execInst, String destName) {
	    String returnVal = execInst;
	    if ( destList1.contains(destName) ) {
	        returnVal = "1";
        } else if ( destList3.contains(destName) ) {
            returnVal = "3";
        }
	    return returnVal;
	}
	
    /**
     * Declared as Object, but equals still compares against the string contents, so the check
     * behaves as it would with String constants.
     */
    private static final Object HK = "HK";
    private static final Object KR = "KR";
    private static final String TAG58_TEXT = "SETTLEMENT ABILITY CONFIRMED";
    // Short sells ("5"/"6") on the listed markets get tag 58 replaced by the settlement confirmation.
    private String getTag58(String text, String side, String exdest) {
        String retVal = text;
        if( ( "5".equals(side) || "6".equals(side) )
            && ( HK.equals(exdest) || KR.equals(exdest) )
            ) {
            // Unlike the parent-style append, the original text is dropped. For example, text
            // "ABC", side "6", exdest "KR" gives just "SETTLEMENT ABILITY CONFIRMED".
            retVal = TAG58_TEXT;
        }
        return retVal;
    }
}
