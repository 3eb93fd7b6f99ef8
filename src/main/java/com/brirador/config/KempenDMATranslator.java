package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Splits a slash-form symbol into Symbol and a one-character SymbolSfx. Otherwise it sends the
 * security master's ID with the full symbol in Symbol. Executions and cancel rejects get the
 * original order's symbol back.
 */
public class KempenDMATranslator extends BroadCortTranslator {
	private final String className = getClass().getName();
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public KempenDMATranslator() {
		Log.notice( runtimeClassName , "version" ,getVersion() );
	}//end of KempenDMATranslator
	
	public String getVersion() {
		return "1.0_04-20-2009";
	}//end of getVersion

	public TicketMessage setOrderSpecificData ( ZOrder ord ) throws Exception {
		// This runs before the copy is taken, so ExDestination is also written on the caller's
		// order.
		setExDestination(ord);
		
		// Check if the incoming symbol contains a '/'
		String symbolWithSfx = ord.getSymbolWithSuffix();
		ord = (ZOrder)ord.copy();
		// Only a slash after the first character counts. "ABC/A" becomes Symbol "ABC" and
		// SymbolSfx "A".
		if(containsSlash(ord.Symbol)){
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}else{
			// Must run before Symbol is overwritten, because the security lookup uses the symbol
			// and suffix as received. It may also clear SymbolSfx.
			setSecurityID(ord );
			ord.Symbol = symbolWithSfx;
		}

		return super.setOrderSpecificData( ord );
	}//end of setOrderSpecificData 

	public TicketMessage setOrderReplaceSpecificData ( OrderReplace ord ) throws Exception
	{
		setExDestination(ord);
		
		// Check if the incoming symbol contains a '/'
		String symbolWithSfx = ord.getSymbolWithSuffix();
		ord = (OrderReplace)ord.copy();
		if(containsSlash(ord.Symbol)){
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}else{
			setSecurityID(ord );
			ord.Symbol = symbolWithSfx;
		}

		return super.setOrderReplaceSpecificData( ord );
	}//end of setOrderReplaceSpecificData 

	public TicketMessage setOrderCancelSpecificData ( OrderCancel ord ) throws Exception
	{
		// Check if the incoming symbol contains a '/'
		String symbolWithSfx = ord.getSymbolWithSuffix();
		ord = (OrderCancel)ord.copy();
		if(containsSlash(ord.Symbol)){
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}else{
			setSecurityID(ord );
			ord.Symbol = symbolWithSfx;
		}

		return super.setOrderCancelSpecificData( ord );
	}//end of setOrderCancelSpecificData 
	
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception {
        // set the TicketID in the execution by fetching it from the TicketIDMapper
        // so that the execution refers to the original order identifier
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
        
		//comp/subid
		Ticket t =	ZConnection.getTicketStore().get( exec.TicketID );
		
		// TicketID has already been remapped to the outbound order's ID. When no ticket is found,
		// TicketID is the only change made.
		if( t == null ) {
			Log.error( className ,	"setExecutionSpecificData" , "orig ticket is null TicketID " + exec.TicketID );
			return exec;
		}//of if
		
		ZOrder orig =	t.getOrder();
		
		if( orig != null ) {
			// Puts back the original order's symbol and suffix, undoing the split or ISIN form
			// used on the way out.
			exec.Symbol = orig.getSymbol();
	    	exec.SymbolSfx = orig.getSymbolSfx();
			exec.TargetSubID =	orig.SenderSubID; 
		}//end of if
		
		return exec;
	}//end of setExecutionSpecificData

	
	/**
	 * this method appends information to an existing cancelReject object.
	 * @param exec cancelReject object
	 */
	public CancelReject setCancelRejectSpecificData( CancelReject exec ) throws Exception
	{

        // set the TicketID in the cancelReject by fetching it from the TicketIDMapper
        // so that the cancelReject refers to the original order identifier
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID() );

		//comp/subid
		Ticket t =	ZConnection.getTicketStore().get( exec.TicketID );
		
		// Cancel rejects are mapped by ClOrdID rather than the incoming map key. Only Symbol is
		// restored, not the suffix.
		if( t == null )
		{
			Log.error( className ,	"setCancelRejectSpecificData" , "orig ticket is null TicketID " + exec.TicketID );
			return exec;
		}
		
		ZOrder orig =	t.getOrder();
		
		if( orig != null )
		{
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}//end of setCancelRejectSpecificData
	
	
	private TicketMessage setSecurityID( SymbolMessage ord ) {
		String isinValue = "";
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix() );
		
		isinValue = sec.getCusip();

		
		if(isinValue != null && !isinValue.equals("")) {
			ord.SecurityID = isinValue;
			// IDSource 4 marks SecurityID as an ISIN in FIX. The suffix is cleared because the
			// caller then puts the full symbol with its suffix into Symbol.
			ord.IDSource = "4";
			ord.SymbolSfx = "";
		}//if 
		
		return ord;
	
	}//end of setSecurityID
	
	private void setExDestination(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		String exchange=sec.getExchange();
		
		// An exchange from the security master wins. When it is blank, the symbol suffix is used
		// as the destination.
		if(exchange != null && !exchange.equals("")){
			ord.ExDestination = exchange;
		}else{
			ord.ExDestination = ord.SymbolSfx;
		}// end if
	}//end of setExDestination
	
	private boolean containsSlash( String symbol ) {
		if( symbol.indexOf("/") > 0 ){
			return true;
		}//end if
		return false;
	}//end of containsSlash

	private String getCharacterAfterSlash( String symbol ) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if( index != -1 && symbol.length() > (index + 1) ){
			// Only one character after the slash is kept, so "BRK/AB" gives "A".
			returnValue = symbol.substring( index+1 , index+2 );
		}//end if
		return returnValue;
	}//end of getCharacterAfterSlash
	
	private String getCharactersBeforeSlash( String symbol ) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		// Without a slash the result is empty.
		if( index != -1 ){
			returnValue = symbol.substring( 0 , index );
		}//end if
		return returnValue;
	}//end of getCharactersBeforeSlash
}
