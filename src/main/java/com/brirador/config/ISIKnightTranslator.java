/*
 * Adjusts user-defined fields on outgoing orders, replaces and incoming executions for one
 * destination. New orders and replaces scale UDF 6209 up by 100, and executions scale it back down
 * by 100. In each case getNumOfDecimals picks how many decimals Fields.format_double keeps. New
 * orders fill UDF 6811 from a source chosen by the reference price type UDF, and they look up the
 * basket symbol status in the shared basket store. Replaces do not recompute 6811; they copy it
 * from the ticket's last valid order in the shared ticket store, and cancels pass through
 * unchanged.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.DecimalFormat;

/**
 * ISIKnightTranslator class is a translator plugin.
 * It extends AbstractTranslator class
 *
 */
public class ISIKnightTranslator extends AbstractTranslator {

    private int UDF_TAG = 6209;

    // UDF holding the reference price type that selects the source of tag 6811
    private static int referencearPriceTagId = -6811;  
    /**
     * Negative ids name UDFs that are only read as inputs: LimitTag supplies 6811 when the
     * reference price type is "3", and StrikePriceTag (next line) supplies it when the type is
     * "2".
     */
    private static int  LimitTag = -36811;
    private static int  StrikePriceTag = -26811;  
    
    /**
     * Has no grouping and up to twenty fraction digits, and drops trailing zeros, so the text
     * shows only significant decimals; only getNumOfDecimals uses it.
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#.####################");
    
    public ISIKnightTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    //------------------------------------------------------------------------------------------------------------------
    public String getVersion() {
        return "1.1.3_01_25_2011";
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // Multiply the value of UDF tag 6209 by 100 if present.
        String tag6209 = order.getUserDefinedField(UDF_TAG);
        
        // A missing or blank value is skipped. A value that fails to parse lands in the catch and
        // is logged, and the field keeps its original text.
        if(tag6209!=null && tag6209.trim().length()>0) {
            try {
                double value = Double.parseDouble(tag6209);
                int decimalPlaces = getNumOfDecimals(value);
                // Example: "1.25" has 2 decimals, so 125.0 is passed to Fields.format_double with
                // 2 places and written back with Double.toString.
                double finalValue = Fields.format_double((value) * 100, decimalPlaces);
                order.setUserDefinedField(UDF_TAG, Double.toString(finalValue));
            }
            catch (Exception e) {
                Log.notice(runtimeClassName, "setOrderSpecificData()",e);
            }
        }
        
        // Fill tag 6811 according to the reference price type
        String getReferencePriceType = order.getUserDefinedField(referencearPriceTagId);
        // The basket and symbol lookups run for every order, before the reference type is checked,
        // but bss is read only in the type "1" branch.
        com.brirador.base.Basket basket = ZConnection.getBasketStore().get(order.getBasketID());     
        com.brirador.base.BasketSymbolStatus bss  = basket.getSymbol(order.getSymbolWithSuffix()); 
        // Any value other than "1", "2" or "3", including null, leaves 6811 as it arrived.
        if ("1".equalsIgnoreCase(getReferencePriceType))
        {
                // Type "1" takes the strike price from the basket's symbol status and writes it as
                // String.valueOf text.
                order.setUserDefinedField(6811,String.valueOf(bss.getStrikePrice()));

        } 
        else if ("2".equalsIgnoreCase(getReferencePriceType)) 
        {
            // Type "2" copies the UDF at StrikePriceTag and type "3" copies the one at LimitTag;
            // whatever that read returns, null included, is passed straight to
            // setUserDefinedField.
            order.setUserDefinedField(6811,order.getUserDefinedField(StrikePriceTag));

        } 
        else if ("3".equalsIgnoreCase(getReferencePriceType)) 
        {
            order.setUserDefinedField(6811,order.getUserDefinedField(LimitTag));
        }          
        
        return order;
    }
    
    // Carries tag 6811 over from the last valid order of the ticket
    private void getTagsFromOrigOrder(OrderReplace ord) {
    	SymbolMessage orig;
    	// Replaces keep the 6811 of the order they amend. A missing ticket, or a null or empty
    	// 6811 on the last valid order, leaves the replace's own value untouched.
    	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
        	 orig = getLastValidOrder(t);
             if (orig != null) {
                 if (orig.getUserDefinedField(6811) != null && !orig.getUserDefinedField(6811).equals(""))
                	 ord.setUserDefinedField(6811, orig.getUserDefinedField(6811));
                	 
                 }
        }
    	
    }
    
    private  SymbolMessage getLastValidOrder(Ticket ticket) {
        // Prefers the replace stored under the ticket's current ClOrdID, so after several replaces
        // the newest one is used; if none is found it falls back to the ticket's original order.
        OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
        return (lastOrderReplace != null) ? lastOrderReplace : ticket.getOrder();
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        // Multiply the value of UDF tag 6209 by 100 if present.
        String tag6209 = ordReplace.getUserDefinedField(UDF_TAG);
        
                
        if(tag6209!=null && tag6209.trim().length()>0) {
            try {
                double value = Double.parseDouble(tag6209);
                int decimalPlaces = getNumOfDecimals(value);
                double finalValue = Fields.format_double((value) * 100, decimalPlaces);
                ordReplace.setUserDefinedField(UDF_TAG, Double.toString(finalValue));
            }
            catch (Exception e) {
                Log.notice(runtimeClassName, "setOrderReplaceSpecificData()",e);
            }
        }
        
        // Runs after the 6209 scaling, and unlike setOrderSpecificData it does not derive 6811
        // from the reference price type.
        getTagsFromOrigOrder(ordReplace);
        return ordReplace;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        return ordCancel;
    }
    
    public TicketMessage setExecutionSpecificData(Execution execution) {
        // Divide the value of UDF tag 6209 by 100 if present.
        String tag6209 = execution.getUserDefinedField(UDF_TAG);

        if(tag6209!=null && tag6209.trim().length()>0) {
            try {
                double value = Double.parseDouble(tag6209);
                int decimalPlaces = getNumOfDecimals(value);
                // Reverses the outbound scaling, with two extra decimals to hold the division.
                // Example: "125.0" formats as "125", which gives 0 decimals, so 1.25 is formatted
                // with 2 places.
                double finalValue = Fields.format_double((value) * 0.01, decimalPlaces + 2);
                execution.setUserDefinedField(UDF_TAG, Double.toString(finalValue));
            }
            catch (Exception e) {
                Log.notice(runtimeClassName, "setExecutionSpecificData()",e);
            }
        }

        return execution;
    }
    
    private static int getNumOfDecimals (double price) {
            // Counts the characters after the '.'. For example, 1.25 gives "1.25" and so 2, while
            // 125.0 formats as "125" with no '.' and gives 0.
            String tickString = PRICE_FORMAT.format(price);
            if(tickString.indexOf('.')<0) return 0;
            else return (tickString.substring(tickString.indexOf('.')).length()-1);  
    } 
        

}
