package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * <p>Manvantage translator extends AbstractTranslator
 *
 */
public class ManvantageDBSITranslator extends AbstractTranslator{


	// ===================================================================================
	//								INSTANCE VARIABLE SECTION
	// ===================================================================================
	private final int ORDER_DATA_UDF_FIELD = 5848;

	private static final String RULE80A_VALUE = "A";
	
	private SecurityMaster sM = null;	

	// ===================================================================================
	//								METHOD SECTION
	// ===================================================================================
	
	private final String ACCOUNT = "10602710";
	/**
	 * <p>Zero argument constructor, calls init() method for initialisation
	 */
	public ManvantageDBSITranslator()	{
		// A failure here is only logged. The field sM then stays null and formatPrice does
		// nothing.
		super();
		init();
	}


	/**
	 * <p>Creates instance of security master
	 */
	private void init()	{
		// Security master instance
		try	{
			sM = SecurityMaster.getInstance();
			Log.info("DBSITranslator","init","Successfully connected to Security Master.");
		}	catch(Exception e)	{
			Log.error("DBSITranslator","init",e);
		}
	}

	/**
	 * <p>Check Order symbol and symbolSuffix value. If it is VIAb then convert to VIA
	 * make symbolSuffix B.
	 * 
	 * @param ord ZOrder instance
	 * @return ZOrder instance
	 */
	public TicketMessage	setOrderSpecificData(ZOrder	ord) throws	Exception	{
		// Only the exact pair of symbol "VIAb" with suffix "N" is remapped. The message is copied
		// before it is changed.
		if(ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N") )	{
			ord= (ZOrder) ord.copy();
			ord.Symbol = "VIA";
			ord.SymbolSfx = "B";
		}

		// Rule80A is set before the copy, so it lands on the incoming message unless the VIAb
		// branch already copied it.
		ord.Rule80A=RULE80A_VALUE;
		ord = (ZOrder)ord.copy();
		formatPrice(ord);
		// Every order goes out on this fixed account, whatever account it carried.
		ord.Account = ACCOUNT;
		return ord;

	}
	
	/**
	 * <p>Copies the order data UDF tag of the original order
	 * to the cancel request.
	 * 
	 * @param ord OrderCancel instance
	 * @return OrderCancel instance
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		
		Ticket t = (Ticket)ZConnection.getTicketStore().get(ord.TicketID);
		if(t!=null){
	        ZOrder order = t.getOrder();
			if(order!=null){
				String strategyParms = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
				
				// The UDF is copied to the cancel only when the original order has a non-empty
				// value.
				if(!strategyParms.equals(""))	{
					ord.setUserDefinedField(ORDER_DATA_UDF_FIELD,strategyParms);
				}
			}
		}
		
		// TransactTime and CxlType are always cleared on cancels.
		ord.TransactTime="";
		ord.CxlType="";
		if(ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N") )	{
			ord= (OrderCancel) ord.copy();
			ord.Symbol = "VIA";
			ord.SymbolSfx = "B";
		}
		
	    ord = (OrderCancel)ord.copy();
	    ord.Account = ACCOUNT;
		return ord;
	}
	
	

	/**
	 * <p>Set Rule80A value from constant RULE80A,
	 * check Order symbol and symbolSuffix value. If it is VIAb than convert to VIA 
	 * make symbolSuffix B.
	 * 
	 * @param ord OrderReplace instance
	 * @return OrderReplace instance
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace  ord) throws Exception{
		if(ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N") )	{
			ord= (OrderReplace) ord.copy();
			ord.Symbol = "VIA";
			ord.SymbolSfx = "B";
		}

		ord.Rule80A=RULE80A_VALUE;
		ord = (OrderReplace)ord.copy();
		formatPrice(ord);
		ord.Account = ACCOUNT;
		return ord;
	}
	

	/**
	 * <p>This method is called for orders and order replaces, checks the RIC
	 * exchange suffix and rounds the price accordingly
	 *
	 */
	private void formatPrice(SymbolMessage symMsg){
		
		// Prices stay unrounded when Security Master failed at init or the symbol is unknown.
		if(symMsg!=null && sM!=null){

			Security security = getSecurity(symMsg.getSymbolWithSuffix());
			if(security!=null){
				String ric = security.ricCode;
				
				// Any message that is not a ZOrder is cast to OrderReplace, so only these two
				// types may be passed in.
				if(symMsg instanceof ZOrder){
					ZOrder ord = (ZOrder)symMsg;
					
					// 2 digits for N and A, 4 digits for O
					if(getDigitAfterDot(ric).equalsIgnoreCase("N")||
							getDigitAfterDot(ric).equalsIgnoreCase("A")){
						ord.Price = Fields.format_double(ord.Price,2);
								
					}else if(getDigitAfterDot(ric).equalsIgnoreCase("O")){
						
						ord.Price = Fields.format_double(ord.Price,4);
					}
				}else{
					OrderReplace ord = (OrderReplace)symMsg;
					// 2 digits for N and A, 4 digits for O
					if(getDigitAfterDot(ric).equalsIgnoreCase("N")||
							getDigitAfterDot(ric).equalsIgnoreCase("A")){
						ord.Price = Fields.format_double(ord.Price,2);
								
					}else if(getDigitAfterDot(ric).equalsIgnoreCase("O")){
						
						ord.Price = Fields.format_double(ord.Price,4);
					}
				}	
			}
		}
		
	}
	
	
	/**
	 * <p>This method get security by symbol
	 *
	 */
	private Security getSecurity(final String symbol) {
		return SecurityMaster.getInstance().getSecurity(symbol);
	}
	
	/**
	 * <p>Returns the character after the first dot, or the trimmed string
	 * if it has no dot after the first character
	 *
	 */
	private String getDigitAfterDot(String passedString)	{
		String tmp = passedString==null?"":passedString.trim();
		int index = tmp.indexOf(".");
		// With no dot, or a dot in first position, the whole trimmed string is returned. A bare
		// RIC of "O" would therefore still round to 4 places.
		if(index>0 && tmp.length()>0){
			tmp=tmp.substring(index+1,index+2);
		}
		return tmp;
	}
	
}
