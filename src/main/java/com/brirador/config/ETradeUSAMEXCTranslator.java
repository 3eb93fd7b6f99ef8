package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.SecurityMaster;

/**
 * 
 * 
 * This class needs to extend AbstractTranslator to accomodate any site specific information.
 * Each seat can have additional information as to how to set the data and versions of OMS to use.
 * 
 * 
 */

public class ETradeUSAMEXCTranslator extends AbstractTranslator
{

	/**
	 * Fetched once when the translator is built; every later call uses this same store reference.
	 */
	protected BasketCollection bstore = ZConnection.getBasketStore();
	protected SecurityMaster sm = SecurityMaster.getInstance ();

//----------------------------------------------------------------------------
// This is the main public entry point into the site specific functions
// Sets specific data from ticket into the order.

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        // Only this copy is modified; the caller's order object is never assigned to here.
        ZOrder order = (ZOrder)ord.copy();
        
        order.HandlInst = "1";
        order.ExecBroker = "";
        order.Rule80A = "";
        order.LocateReqd = "N";  
        
        // The basket fields are set only when the store holds a basket for this order's basket ID.
        if ( bstore.get(order.getBasketID()) != null ) {
        	order.setUserDefinedField(
        	        5700,
        	        bstore.get(order.getBasketID()).getAccountNO()  // for 5700 location field
        	        );
        	// Use the basket's customer name for OnBehalfOfSubID
        	order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
        }
        Security sec = sm.getSecurity ( order.getSymbolWithSuffix () );
        // An unknown security leaves SecurityExchange and SecurityID as they came on the copy.
        if ( sec != null ) {
        	String exchange = sec.getExchange ();
        	// Null or empty values are skipped so they cannot blank out a value already present.
        	if ( exchange != null && exchange.length() > 0 )
        		order.SecurityExchange = exchange;
        	String ric = sec.getRIC ();
        	if ( ric != null && ric.length() > 0 )
        		order.SecurityID = ric;
        }
    	// Set even when no RIC was found, so it can describe a SecurityID carried over unchanged.
    	order.IDSource = "5";
    	
        return order;
    } 
        
    // ============================================================
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // The replace takes the same fields as a new order, in a different order of assignment
        // that does not affect the result.
        OrderReplace order = (OrderReplace)ord.copy();

        order.HandlInst = "1";
        order.ExecBroker = "";
        order.Rule80A = "";
        if ( bstore.get(order.getBasketID()) != null )
        	order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
        order.LocateReqd = "N";  

        if ( bstore.get(order.getBasketID()) != null )
        	order.setUserDefinedField(
        		5700,
        	        bstore.get(order.getBasketID()).getAccountNO()  // for 5700 location field
        		);
        
        Security sec = sm.getSecurity ( order.getSymbolWithSuffix () );
        if ( sec != null ) {
        	String exchange = sec.getExchange ();
        	if ( exchange != null && exchange.length() > 0 )
        		order.SecurityExchange = exchange;
        	String ric = sec.getRIC ();
        	if ( ric != null && ric.length() > 0 )
        		order.SecurityID = ric;
        }
    	order.IDSource = "5";
    	
        return order;
    }

    public String getVersion() { return "4.0.2_1";}
}
