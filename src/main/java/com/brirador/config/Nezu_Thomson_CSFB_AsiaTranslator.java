/*
 * Fills security identifiers and exchange fields from the security master on new, replace and
 * cancel orders for one destination, then passes each to the parent translator. It writes straight
 * onto the message it receives. SecurityID comes from the ISIN column with IDSource "4", and the
 * exchange column fills SecurityExchange and, except on cancels, ExDestination. New and replace
 * orders also get HandlInst from the destination name and a minimum quantity of -1.0; only new
 * orders get LocateReqd "N".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_CSFB_AsiaTranslator extends Thomson_AsiaTranslator 
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String OLY_ISIN = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";

	final String className = this.getClass().getName();

	/**
	 * "CASH" anywhere in the destination name gives "3" before "DMA" is tried for "1"; a name with
	 * neither leaves HandlInst unchanged.
	 */
	private void setHandlInst(OrderMessage ordMsg) 
        {
                String dest = ordMsg.getDestinationName();
                if (dest.indexOf("CASH") >=0 ) {
                        ordMsg.HandlInst = "3";
                } else if (dest.indexOf("DMA") >=0) {
                        ordMsg.HandlInst = "1";
                }

        }
        
    /**
     * Overwrites any minimum quantity the order carried with -1.0.
     */
    private void setMinQty(OrderMessage ordMsg)
    {
    	ordMsg.setMinQuantity(-1.0);
    }

        public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
        {
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                // Takes whatever the column returns with no empty check, so even a null or empty
                // ISIN replaces the incoming SecurityID.
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                // Chained assignment, so both exchange fields receive the same column value.
                ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
              }
            setHandlInst(ord);
        
        setMinQty(ord);
                
         ord.LocateReqd = "N";
            return super.setOrderSpecificData(ord);
        }


        public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
        {

            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
                
              }

            setHandlInst(ord);
      
      setMinQty(ord);
      
            return super.setOrderReplaceSpecificData(ord);
        }

        public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
        {
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
              if (sec != null) {
                {
                ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
                ord.IDSource = "4";
                }

                // Cancels set only SecurityExchange; ExDestination, HandlInst and minimum quantity
                // stay as received.
                ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE); 
              }

            return super.setOrderCancelSpecificData(ord);
        }

	public String getVersion() {
		return  ("4.0" + "_" + "3") ;        
	}
	
	public Nezu_Thomson_CSFB_AsiaTranslator(){
		 Log.notice(className, " child constructor getVersion() ",  getVersion());
	}
}
