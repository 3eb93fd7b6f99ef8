/*
 * Adjusts new, replace and cancel messages before passing them to the Fix42Translator parent. When
 * UDF -7777 equals "2", ignoring case, new orders and replaces get SecurityExchange from the
 * security master. In that case the message is replaced by a copy whose SecurityID is the CUSIP,
 * whose IDSource is "1" and whose SymbolSfx is blank; cancels get the copy and CUSIP only. New
 * orders and replaces also normalise MinQty and PegDifference before the parent call.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/** 
 * Sends MinQty as -1 when it is not positive.
 */
public class BNPTranslator extends Fix42Translator {

	
    
        /**
         * Construct a new BNPTranslator
         */
	public BNPTranslator() {
		// Logs the version string once per instance at construction.
		Log.notice(runtimeClassName, "version", getVersion());
	}

    
    
        /**
         * Get the current version.
         * @return String
         */
	public String getVersion() {
		return "1.2_07-28-2009";
	}

        /**
         * Shared security master used for exchange and CUSIP lookups.
         */
        protected	SecurityMaster	sm = SecurityMaster.getInstance();

        public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
               
                // The length test followed by equalsIgnoreCase means only "2" triggers the switch;
                // blank or other values leave the message as received.
                if ( ord.getUserDefinedField(-7777).length() > 0 && 
                	ord.getUserDefinedField(-7777).equalsIgnoreCase("2") ) {
                    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
                     if(sec != null)
                    	 ord.SecurityExchange = sec.getExchange();
					// SecurityExchange is set on the incoming message before it is copied.
					// setSecurityID and the later MinQty and PegDifference edits apply to the
					// copy, which is the object passed to the parent.
					ord = (ZOrder)ord.copy();
                    setSecurityID(ord);
                }
             
             // A MinQty of zero or less is sent as -1.0, for example 0.0 becomes -1.0.
             if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
                ord.setMinQuantity(-1.0);
            
            if (! ord.OrdType.equals("P"))
                ord.PegDifference = Double.NaN;
            return super.setOrderSpecificData(ord);
        }

	/**
         * Set destination-specific data on an OrderReplace object.
         * @param ord OrderReplace
	 * @return TicketMessage
         * @exception Exception
         */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
		throws Exception {
            
            
            if ( ord.getUserDefinedField(-7777).length() > 0 && 
                	ord.getUserDefinedField(-7777).equalsIgnoreCase("2") ) {
                    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
                     if(sec != null)
                    	 ord.SecurityExchange = sec.getExchange();
					// As on new orders, the copy, not the incoming replace, receives the CUSIP and
					// the later field edits.
					ord = (OrderReplace)ord.copy();
                    setSecurityID(ord);
                }
                
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
                ord.setMinQuantity(-1.0);
                
            if (! ord.OrdType.equals("P"))
                ord.PegDifference = Double.NaN;   
            
                                
                    return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Set destination-specific data on an OrderCancel object.
	 * @param ord OrderCancel
	 * @return TicketMessage
	 * @exception Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception {
                    
          
                  
                  if ( ord.getUserDefinedField(-7777).length() > 0 && 
                	ord.getUserDefinedField(-7777).equalsIgnoreCase("2") ) {
	                  
                  // Cancels skip the exchange lookup and only get the CUSIP on the copy.
                  ord = (OrderCancel)ord.copy();
                      setSecurityID(ord);
					}
			return super.setOrderCancelSpecificData(ord);
	}

	/**
	* Use the security's CUSIP as SecurityID when one is set.
	* @param ord SymbolMessage
	* @return TicketMessage
	*/
    private TicketMessage setSecurityID(SymbolMessage ord){
	   		// A missing security or a blank CUSIP leaves SecurityID, IDSource and SymbolSfx
	   		// unchanged; there is no fallback to other identifiers.
	   		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		    String cusipValue = (sec == null) ? null : sec.getCusip();
			if ((cusipValue  != null && !cusipValue .equals(""))) {
							ord. SecurityID = sec.getCusip();
							ord.IDSource = "1";
							ord.SymbolSfx = "";
			}
    return ord;
	}


}
