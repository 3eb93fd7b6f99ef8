package com.brirador.config;

import com.brirador.base.Basket;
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

/**
 * Does following:
 * Sets SecurityID and IDSource based on local security master look up and creates a copy of the order.
 * Sets ExDestination similar to CSAI TSX/TSXV selection.  If UDF 5848 on an order is non-empty, HandlInstructions are set to
 * 2, otherwise to 1. Transaction time is set equal to the sending time.
 * 
 */
public class CSAI_DBAutobahnTranslator extends AbstractTranslator
{
	
	// Custom field whose presence switches HandlInst.
	private static final int TargetStrategyParameters = 5848;
	// Constructor
	public CSAI_DBAutobahnTranslator()
	{
		// Logs the version once for each translator instance created.
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	/**
	 * Returns version
	 *
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	@Override
	public String getVersion()
	{
		return "1.1";
	}
	/**
	 * Shared security master used to look up the RIC for each symbol.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	/**
	 * The only tag carried over from the original order on replace and cancel. It is the same tag
	 * that switches HandlInst.
	 */
	private int[] udfTags = {TargetStrategyParameters};

	/**
	 * Sets SecurityId in SymbolMessage and IDSource
	 *
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		setSecurityID( ord );
		ord.TransactTime = ord.SendingTime; // Sets Transact Time equal to sending time
		
		// The suffix match ignores case. "TO" routes to "TSES" and "V" routes to "CDNX". Any other
		// suffix leaves ExDestination as received.
		if(ord.SymbolSfx.equalsIgnoreCase("TO"))
			ord.ExDestination="TSES";
		else if(ord.SymbolSfx.equalsIgnoreCase("V"))
			ord.ExDestination="CDNX";

		// Any non-empty value gives "2", whatever its content. An empty value gives "1".
		if(!ord.getUserDefinedField(TargetStrategyParameters).equalsIgnoreCase(""))
		{
			ord.HandlInst="2";
		}
		else
		{
			ord.HandlInst="1";
		}
		
		// Everything set above is written to the message passed in. Only the symbol change below
		// is made on the object returned by copy().
		ord = (ZOrder) ord.copy();
		// The suffix must be read into Symbol before SymbolSfx is cleared, so these two lines
		// cannot be swapped.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx ="";

		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		setSecurityID( ord );
		ord.TransactTime = ord.SendingTime; // Sets Transact Time equal to sending time
		
		if(ord.SymbolSfx.equalsIgnoreCase("TO"))
			ord.ExDestination="TSES";
		else if(ord.SymbolSfx.equalsIgnoreCase("V"))
			ord.ExDestination="CDNX";

		// HandlInst is decided from this request's own field, before getTagsFromOrigOrder fills
		// that field from the original order. An inherited value therefore does not change
		// HandlInst.
		if(!ord.getUserDefinedField(TargetStrategyParameters).equalsIgnoreCase(""))
		{
			ord.HandlInst="2";
		}
		else
		{
			ord.HandlInst="1";
		}
		
		// Get field values from original order.
		getTagsFromOrigOrder(ord);
		ord = (OrderReplace) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx ="";
		
		return ord;
	}
	
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{

		setSecurityID( ord );
		ord.TransactTime = ord.SendingTime; // Sets Transact Time equal to sending time
		
		//Cxl type is always set to ""
		ord.setCxlType ("");
		// Get field values from original order.
		getTagsFromOrigOrder(ord);
		
		ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx ="";
		
		return ord;
	}
	
	/*
	 * sets the security id and id source
	 */
	private TicketMessage setSecurityID( SymbolMessage ord ) {
		/*
		 * This routine sets the RIC (or the symbol if there is no RIC) as the
		 * security id and sets the IDSource based on the payment currency.
		 */
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		String ricValue = ( sec != null ) ? sec.getRIC() : null;
		// An empty or absent RIC falls back to the symbol with its suffix.
		if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = ricValue;
		}
		else {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		
		//Set ID source based on currency. USD=1, otherwise 2.
		Basket basket = ZConnection.getBasketStore().get( ord.getBasketID() );
		// IDSource is set only when both the basket and its inbound ticket are found. Otherwise it
		// keeps its incoming value. A null or non-USD currency gives "2".
		if( basket != null ) {				
			Ticket ticket = basket.getInboundTicketBySymbol( ord.getSymbolWithSuffix() );
			if( ticket != null ){
				ZOrder inOrder = ticket.getOrder();
				String currency = inOrder.Currency;
				if ( currency != null && currency.equalsIgnoreCase( "USD" )) {
					ord.IDSource ="1";
				}
				else {
 					ord.IDSource ="2";			
				}
			}
		}
		return ord;		
	}

/*
 * Method to get field values from original order for 
 * order Replace requests.
 */
	protected void getTagsFromOrigOrder( OrderReplace ord  ) {
	
	String tmp = null;
	
	Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
	// Without the original ticket, the request is sent with none of the carried-over tags.
	if ( t == null ){
		Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);  
		return;
	}
		ZOrder orig = t.getOrder();
		if ( orig != null )	{
			
		for( int i = 0; i < udfTags.length; i++ ) {
			tmp = orig.getUserDefinedField(udfTags[i]);			
			// Only non-empty values are copied, so an original without the tag never clears a
			// value already on the request.
			if( tmp != null && tmp.length() > 0 )
				ord.setUserDefinedField( udfTags[i], tmp );			
		}
	}
  }
	
/*
 * Method to get field values from original order for 
 * order Cancel requests.
 */
	protected void getTagsFromOrigOrder( OrderCancel ord  ) {
	
	String tmp = null;
	
	Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
	if ( t == null ){
		Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);  
		return;
	}
	
	ZOrder orig = t.getOrder();
	if ( orig != null )	{
			
		for( int i = 0; i < udfTags.length; i++ ) {
			tmp = orig.getUserDefinedField(udfTags[i]);			
			if( tmp != null && tmp.length() > 0 )
				ord.setUserDefinedField( udfTags[i], tmp );			
		}
	}
  }
	
}
