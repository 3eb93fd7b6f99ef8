/*
 * Adds futures and short-sale fields to orders, replaces and cancels after BroadCortTranslator has
 * processed them. Each handler calls the superclass first, looks the resulting symbol with suffix
 * up in the shared SecurityMaster, and branches on security type: type 1 is returned at once, type
 * 2 is marked as a future, and unknown symbols or other types fall through. Messages that fall
 * through get short-sale tags and, except cancels, a MinQty of -1 when it is not positive.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

 /** Translation on H Brokers  to convert toGoldman 
 *  FUTs orders 
 */
 
 public class HToGoldmanFuturesTranslator extends BroadCortTranslator {
	 
	 final private static String FUT = "FUT"; 
	 final private static String REG_SHO_VAL = "GSCO";
	 final private static int  REG_SHO_TAG = 8025;
	 final private static String  LOCATE_REQD_VAL = "N";
	 protected SecurityMaster sm = SecurityMaster.getInstance();


	 public  TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{				
		 ord   = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		 // The lookup uses the message returned by the superclass, so any symbol change made there
		 // decides which security is found.
		 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if(sec !=null)
	        {
				int secType = sec.getSecurityType();	            

				// Type 1 returns immediately, so these messages skip the short-sale tags and
				// MinQty change below.
				if(secType == 1)
				{
					return ord;
				}
				else if (secType == 2)
                {
					ord.SecurityType =FUT;
                    String exch = sec.getExchange();
                    // The exchange code selects ExDestination; any other code leaves it as set
                    // earlier. Calling equalsIgnoreCase on the literal makes a null exchange
                    // simply not match.
                    if ("C".equalsIgnoreCase(exch))
                        ord.ExDestination="V";
                    if ("T".equalsIgnoreCase(exch))
                    	 ord.ExDestination="!";

                }
	        }				
	     // A symbol missing from the security master still reaches this step and gets tag 8025 and
	     // LocateReqd "N" on short-sale sides.
	     if(ord.Side.equalsIgnoreCase("5")||
	    		 ord.Side.equalsIgnoreCase("6"))
	        {
				ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
				ord.LocateReqd = LOCATE_REQD_VAL;
			}
         if(Quant.lessEquals(ord.getMinQuantity(),0))
         {
		     ord.setMinQuantity(-1);
       }
         return ord;
	}

	public  TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{			
		 ord   = (OrderCancel)super.setOrderCancelSpecificData(ord);
		 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if(sec !=null)
	        {
				int secType = sec.getSecurityType();	            

				if(secType == 1)
				{
					return ord;
				}
				else if (secType == 2)
                {
					// Cancels are marked FUT, but their ExDestination is not changed.
					ord.SecurityType =FUT;              

                }
	        }
		 if(ord.Side.equalsIgnoreCase("5")||ord.Side.equalsIgnoreCase("6"))
		 	{
			ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
			// Cancels carry the locate value as user-defined tag 114 instead of the LocateReqd
			// field, and get no MinQty change.
			ord.setUserDefinedField(114,LOCATE_REQD_VAL);

			}
		return ord;
		
	}
	

    public  TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
        ord   = (ZOrder)super.setOrderSpecificData(ord);

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if(sec !=null)
        {
        	int secType = sec.getSecurityType();        	
        	if(secType == 1)
        	{
        		return ord;
        	}
        	else if (secType == 2)
            {
        		ord.SecurityType =FUT;
                String exch = sec.getExchange();
                if ("C".equalsIgnoreCase(exch))
                	ord.ExDestination="V";
                if ("T".equalsIgnoreCase(exch))
                	ord.ExDestination="!";

            }
        }
         if(ord.Side.equalsIgnoreCase("5")||
        		 ord.Side.equalsIgnoreCase("6"))
         {
        	 ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
        	 ord.LocateReqd = LOCATE_REQD_VAL;
        }

         if(Quant.lessEquals(ord.getMinQuantity(),0))
        	 ord.setMinQuantity(-1);

        return ord;
    }
    

	

  
	

}
