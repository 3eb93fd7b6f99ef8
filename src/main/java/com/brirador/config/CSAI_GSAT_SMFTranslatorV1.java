package com.brirador.config;

import com.brirador.base.Basket;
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

/**
 * Key features of this translator:
 * a. Symbols containing a slash are split into symbol and suffix, otherwise SecurityID and IDSource are set.
 * b. Max floor and min qty UDFs are moved into the display and minimum quantity fields.
 * c. Orders for DeliverToLocationID 101, 6, 3 or 1 get ExDestination 6.
 * d. Replace and cancel requests copy selected fields from the original order.
 * 
 */
public class CSAI_GSAT_SMFTranslatorV1 extends AbstractTranslator
{
	// Constructor
	public CSAI_GSAT_SMFTranslatorV1()
	{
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
		return "1022-2008";
	}

	/**
	 * Tags copied from the original order onto replace and cancel requests when the original has a
	 * non-empty value.
	 */
	private int[] udfTags = { 662, 849, 8031, 8033, 8035, 8036, 8037, 8038, 8039, 8041, 8042, 8044, 8045, 8046, 8047, 8048,
	                          8049, 8050, 8051, 8053, 8054, 8057, 8058, 8060, 8061, 8062, 8066, 8067, 8699, 11007, 11100, 11388};
	
	
	// Class attributes and constants
	private static final String className = "GSAT_SMFTranslatorV1";
	/**
	 * The max floor and min qty values arrive as UDFs. They are moved into the display and minimum
	 * quantity fields and then blanked.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	private final String SEDOL_COLUMN = "SEDOL";
		
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	// Sets symbol or security id, display/min qty and routing.
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		
		// Symbols with a slash are split instead of looked up, so SecurityID and IDSource are not
		// set on that path.
		if(containsSlash(ord.Symbol))
		{
			ord = (ZOrder) ord.copy();

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}


		// Set display qty udf to correct field.
		String tmp  = ord.getUserDefinedField( MAX_FLOOR_UDF ); 
		if( tmp != null && tmp.length() > 0 ) {
			
			ord = (ZOrder)ord.copy();
			// Integer.parseInt accepts only whole numbers. A value such as "100.5" throws
			// NumberFormatException, which leaves this method.
			ord.setDisplayQuantity( Integer.parseInt( tmp ));
			// The UDF is blanked so that the same value is not sent both as a UDF and as the
			// display quantity.
			ord.setUserDefinedField( MAX_FLOOR_UDF, "");
		}
		
		// Set minimum qty udf to correct field.
		tmp  = ord.getUserDefinedField( MIN_QTY_UDF ); 
		if( tmp != null && tmp.length() > 0 ) {			
			ord = (ZOrder)ord.copy();
			ord.setMinQuantity( Integer.parseInt( tmp ) );
			ord.setUserDefinedField( MIN_QTY_UDF , "");
		}

		// Is TSX order ?
		if ( ord.getDeliverToLocationID().equalsIgnoreCase("101") || ord.getDeliverToLocationID().equalsIgnoreCase("6") ||
			 ord.getDeliverToLocationID().equalsIgnoreCase("3") || ord.getDeliverToLocationID().equalsIgnoreCase("1") ) {
						
			// The location match ignores case. Only locations "101", "6", "3" and "1" get
			// ExDestination "6" and TransactTime here.
			ord = (ZOrder)ord.copy();
			
			ord.ExDestination = "6";
			ord.TransactTime = ord.SendingTime;
			
			// A zero or negative peg difference becomes NaN, and a zero or negative minimum
			// quantity becomes -1.0.
			if( Quant.lessEquals( ord.PegDifference, 0.0 ) )
				ord.PegDifference = Double.NaN;
			
			if( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) )
				ord.setMinQuantity( -1.0 );
			
		}
		return ord;
	}
	
	/**
	 * Copies the listed tags, the effective time as tag 168, the expire time and
	 * DeliverToLocationID from the original. Each non-empty original value overwrites the
	 * request's value.
	 */
	protected void getTagsFromOrigOrder( OrderReplace ord  ) {
		
		String tmp = null;
		
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		if ( t == null ){
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);  
			return;
		}
		
		ZOrder orig = t.getOrder();
		if ( orig != null )	{
			for( int i = 0; i < udfTags.length; i++ ) {
				tmp = orig.getUserDefinedField(udfTags[i]);			
				if( tmp != null && tmp.length() > 0 )
					ord.setUserDefinedField( udfTags[i], tmp );			
			}
				
			// Copy effective time of original order into tag 168.
			tmp = orig.EffectiveTime;
			if( tmp != null && tmp.length() > 0 )
				ord.setUserDefinedField( 168, tmp );
			
			// Copy expire time of original order.
			tmp = orig.ExpireTime;
			if( tmp != null && tmp.length() > 0 )
				ord.ExpireTime = tmp;
			
			// Copy original order DeliverToLocationID into new order replace request.
			tmp = orig.getDeliverToLocationID();
			if( tmp != null && tmp.length() > 0 )
				ord.setDeliverToLocationID( tmp );								
		}
	}
	
	// Sets TransactionTime and ExDestination.
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
		throws Exception
	{
		
		if(containsSlash(ord.Symbol))
		{
			ord = (OrderReplace) ord.copy();

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}


	

		// Must run before the TSX check below, which relies on the location taken from the
		// original order.
		getTagsFromOrigOrder(ord);
	
		String tmp = "";
		ord.TransactTime = ord.SendingTime;
		
		// If the ticket is missing, the request goes out with only TransactTime and the symbol
		// handling applied.
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		
		if ( t == null ){
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);  
			return ord;
		}
			
		ZOrder orig = t.getOrder();
		if ( orig != null )
		{
			// Set display qty from the original order's udf.
			tmp  = orig.getUserDefinedField( MAX_FLOOR_UDF ); 
			// Display and minimum quantity come from the original order's UDFs, not from this
			// request's, and replace whatever the request carried.
			if( tmp != null && tmp.length() > 0 ) { 
				ord = (OrderReplace)ord.copy();				
				ord.setDisplayQuantity( Integer.parseInt( tmp ));
				ord.setUserDefinedField( MAX_FLOOR_UDF, "");
			}

			// Set minimum qty from the original order's udf.
			tmp  = orig.getUserDefinedField( MIN_QTY_UDF ); 
			if( tmp != null && tmp.length() > 0 ) {								
				ord = (OrderReplace)ord.copy();
				ord.setMinQuantity( Integer.parseInt( tmp ));
				ord.setUserDefinedField( MIN_QTY_UDF , "");
			}
		
			// Is TSX order ?
			if ( orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
 				 orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1")) {

				// The routing decision uses the original order's location, not the request's.
				ord = (OrderReplace)ord.copy();
				
				ord.ExDestination = "6";
				ord.TransactTime = ord.SendingTime;
				
				if( Quant.lessEquals( ord.PegDifference, 0.0 ) )
					ord.PegDifference = Double.NaN;
				
				if( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) )
					ord.setMinQuantity( -1.0 );
			}
				
			} // End orig !null
			return ord;
	}
	
	protected void getTagsFromOrigOrder( OrderCancel ord  ) {
		
		String tmp = null;
		
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		if ( t == null ){
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);  
			return;
		}
			
		ZOrder orig = t.getOrder();
		if ( orig != null )	{		
			for( int i = 0; i < udfTags.length; i++ ) {
				tmp = orig.getUserDefinedField(udfTags[i]);			
				if( tmp != null && tmp.length() > 0 )
					ord.setUserDefinedField( udfTags[i], tmp );			
			}
				
			tmp = orig.EffectiveTime;
			if( tmp != null && tmp.length() > 0 )
				ord.setUserDefinedField( 168, tmp );
			
			// Copy original order DeliverToLocationID into new order cancel request.
			tmp = orig.getDeliverToLocationID();
			if( tmp != null && tmp.length() > 0 )
				ord.setDeliverToLocationID( tmp );
		}		
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception
	{
		
		if(containsSlash(ord.Symbol))
		{
			ord = (OrderCancel) ord.copy();

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}

		
		// Cancel type is always set to "".
		String tmp = "";
		ord.CxlType = "";
		ord.TransactTime = ord.SendingTime;

		getTagsFromOrigOrder(ord);
		
		// Set again after getTagsFromOrigOrder, so TransactTime always equals SendingTime here.
		ord.TransactTime = ord.SendingTime;

		
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		if ( t == null ){
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);  
			return ord;
		}
		
		ZOrder orig = t.getOrder();
		if ( orig != null )	{
			tmp  = orig.getUserDefinedField( MAX_FLOOR_UDF );
			
			// A cancel only blanks these UDFs. No display or minimum quantity is set.
			if( tmp != null && tmp.length() > 0 ) {
				 
				ord = (OrderCancel) ord.copy();
				ord.setUserDefinedField( MAX_FLOOR_UDF, "");
			}	

			tmp  = orig.getUserDefinedField( MIN_QTY_UDF );
			
			if( tmp != null && tmp.length() > 0 ) {
				
				ord = (OrderCancel) ord.copy();
				ord.setUserDefinedField( MIN_QTY_UDF , "");
			}
			
			
	
			// Is TSX order ?
			if ( orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
	 			 orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1") ) {
								
				ord = (OrderCancel)ord.copy();
				// For a cancel the routing value goes into UDF 100 instead of ExDestination.
				ord.setUserDefinedField( 100, "6" );
				ord.TransactTime = ord.SendingTime;
					
			}

		}
		return ord;
	}
	
	/*
	 * sets the security id and id source
	 */
	private TicketMessage setSecurityID( SymbolMessage ord ) {
		/*
		 * This routine sets the RIC, if one is known, as the security id
		 * and sets the IDSource based on the payment currency.
		 */		
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		// A missing security or an empty RIC leaves SecurityID unchanged. Unlike the other
		// translators, there is no fallback to the symbol.
		if (sec != null) {
			String ricValue = sec.getRIC();		
			if (ricValue != null && !ricValue.equals("")) {
				ord.SecurityID = ricValue;
			}
		}
		

		//Set ID source based on currency. USD=1, otherwise 2.
		Basket basket = ZConnection.getBasketStore().get( ord.getBasketID() );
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
	
	private boolean containsSlash(String symbol)
	{
		// indexOf must be greater than 0, so a leading slash such as "/A" is not treated as a
		// split.
		if(symbol.indexOf("/")>0)
		{
			return true;
		}
		return false;
	}
	
	private String getCharacterAfterSlash(String symbol)
	{
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1 && symbol.length()>index+1)
		{
			// Only one character after the slash is kept. For example, "BRK/AB" gives "A", and
			// "BRK/" gives "".
			returnValue = symbol.substring(index + 1, index + 2);
		}
		return returnValue;
	}
	
	private String getCharactersBeforeSlash(String symbol)
	{
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1)
		{
			// For example, "BRK/B" gives "BRK".
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}
	
}
