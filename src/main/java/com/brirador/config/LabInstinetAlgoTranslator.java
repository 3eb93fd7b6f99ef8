package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

/**
 * 
 * Translations for the Lab Instinet algo destination
 *
 */
public class LabInstinetAlgoTranslator extends Fix42Translator {

	/**
	 * Every non-empty user-defined field in this inclusive range is copied from the original order
	 * onto replaces.
	 */
	private static final int UDFLOWEST = 9242; // lowest udf tag for algos
	private static final int UDFHIGHEST = 9510; // highest udf tag for algos
	
	
	/**
     * Version that is printed out by the translator log
     */
    public String getVersion(){
        String version = "1.0_04-21-2009";
        return version;
    }
	
	
	/** default constructor */
    public  LabInstinetAlgoTranslator(){
    	 Log.notice(runtimeClassName, "version",getVersion() );
    	 // Field initializers run before the constructor body, so the value read here is kept and
    	 // the declared default of "" does not overwrite it.
    	 init();
    }
    
    /** method to initialize the reqd fields from property file */
    private void init(){
    	// A missing property gives an empty locate firm, which is still sent in tag 5700.
    	LOCATE_FIRM = PropertyFile.getInstance().getProperty("LOCATE_FIRM","");
    }

	
	/** member var to hold the locate firm 
	 * this value is sent in udf tag 5700 with short orders
	 * */
	private String LOCATE_FIRM = "";
	
    /** Caches SMF data */
    protected SecurityMaster sm =SecurityMaster.getInstance();
    

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    	
    	setSecurityID(order);
		
		// Short sales get no minimum quantity, whatever was sent.
		if(order.Side.equals("5")){ // short sale: LocateReqd N, no min qty
			order.LocateReqd="N";
			order.setMinQuantity(-1.0);
		}
		
		if (Quant.lessEquals(order.getMinQuantity(),0.0)){
            order.setMinQuantity(-1.0);
        }
        // A zero or negative peg offset is treated as unset (NaN).
        if (Quant.lessEquals(order.PegDifference,0.0)){
            order.PegDifference = Double.NaN;
        }
        // -1.0 marks the display quantity as unset.
        if (Quant.lessEquals(order.getDisplayQuantity(),0.0)){
            order.setDisplayQuantity(-1.0);
        }
		
		// Sides 5 and 6 both carry the locate firm in tag 5700 with LocateReqd N.
		if (order.Side.equals("5") || order.Side.equals("6")){
			order.setUserDefinedField(5700,LOCATE_FIRM);
			order.LocateReqd="N";	
		}

		
		return super.setOrderSpecificData(order);
	}
    
    
    protected void getTagsFromOrigOrder(OrderReplace ord){

		String tmp = null;
		
		// find original order
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
	    	ZOrder orig = (ZOrder)t.getOrder();

			if (orig != null) {
				ord.TargetSubID = orig.TargetSubID;
				
				// copy the security id from the original order
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;
				
		    	// A field that is empty or missing on the original leaves any value already on the
		    	// replace.
		    	for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);
					if (tmp != null && tmp.length() > 0) {
						ord.setUserDefinedField(i, tmp);
					}
				}
		    }
		}
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		
		if(order.Side.equals("5")){ // short sale: LocateReqd N, no min qty
			order.LocateReqd="N";
			order.setMinQuantity(-1.0);
		}
		
    	if (Quant.lessEquals(order.getMinQuantity(),0.0)){
            order.setMinQuantity(-1.0);
        }
        if (Quant.lessEquals(order.PegDifference,0.0)){
            order.PegDifference = Double.NaN;
        }
        if (Quant.lessEquals(order.getDisplayQuantity(),0.0)){
            order.setDisplayQuantity(-1.0);
        }
		
		if (order.Side.equals("5") || order.Side.equals("6")){ //only send locate if the order is short
			order.setUserDefinedField(5700,LOCATE_FIRM);
			order.LocateReqd="N";	
		}
		
		
		// This runs after tag 5700 is set. 5700 lies outside 9242-9510, so the copy never
		// overwrites it.
		getTagsFromOrigOrder(order);

		/* also set the sid here */
    	setSecurityID(order);

		return super.setOrderReplaceSpecificData(order);
	}

    /**
     * Cancels take only IDSource and SecurityID from the original order, not TargetSubID or the
     * algo fields.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
		// find original order
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null) {
			ZOrder orig = (ZOrder) t.getOrder();

			if (orig != null) {
				// copy the security id from the original order
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;

			}
		}
	}
	
	// order cancel specific.
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		
		getTagsFromOrigOrder(order);
		/* also set the sid here */
    	setSecurityID(order);

		return super.setOrderCancelSpecificData(order);
	}
	
	/**
     * Based on the currency get the Cusip or Sedol value from cached SMF and set it in the
     * order.
     * <li> For USD currency we expect a CUSIP
     * <li> For all other currencies a SEDOL is expected
     * 
     * @param ord
     * @return revised order
     */
    private TicketMessage setSecurityID(SymbolMessage ord){
        // Currency decides the ID type: USD sends the CUSIP with IDSource 4, and any other
        // currency sends the SEDOL with IDSource 2. A missing currency or ID leaves SecurityID,
        // IDSource and SymbolSfx as received.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        
        // get currency for this security
        String currency = sec.getCurrency();
        String cusipValue = sec.getCusip();
        
        // check if we got the requested Security
        if (currency!=null && currency.length() > 0){
            if (currency.equalsIgnoreCase("USD")){
                // for USD currency --> send CUSIP
                if (cusipValue != null && !cusipValue.equals("")){
                    ord.SecurityID = sec.getCusip();
                    ord.IDSource = "4";
                    ord.SymbolSfx = "";
                }
            } else {                
                // for all other currencies --> send SEDOL
                String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
                if (sedolValue != null && !sedolValue.equals("")){
                    ord.SecurityID = sedolValue;
                    ord.IDSource = "2";
                    ord.SymbolSfx = "";
                }
            }
        }
        return ord;
    }
}
