/*
 * Prepares outbound futures orders, replaces and cancels, and inbound executions and cancel
 * rejects, filling order fields from the security master held in sm. New orders and replaces run
 * the same steps: TransactTime takes SendingTime, HandlInst follows the destination name, and the
 * PRIMARY_EXCH column can override the exchange, which then picks the Account. The message is then
 * copied, setTag swaps in the OLY_BB_TCM symbol, and a security of type 2 gets MaturityMonthYear
 * from its symbol's tail. Cancels take maturity and exchange from the original order in the ticket
 * store, and inbound messages regain the original order's symbol through the outbound ticket ID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Clarium_ML_Futures_Translator extends AbstractTranslator {
	/**
	 * Single security master instance shared by the order, replace and setTag lookups.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();

	public Clarium_ML_Futures_Translator() {
		Log.notice( runtimeClassName, "version", getVersion() );
	}

	@Override
	public String getVersion() {
		return "1.6_10-28-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {
		String exDestination;
		/* We set TransactTime Tag 60 to SendingTime Tag 52. */
		ord.TransactTime = ord.SendingTime;
		ord.SecurityExchange = ord.ExDestination;

		ord.MaturityDay = "";

		// HandlInst is 1 for DMA destinations and 3 for CASH destinations
		if ( ord.getDestinationName().contains( "DMA" ) )
			ord.HandlInst = "1";
		// The two checks are independent, so a name holding both DMA and CASH ends with "3", and a
		// name holding neither leaves HandlInst unchanged.
		if ( ord.getDestinationName().contains( "CASH" ) )
			ord.HandlInst = "3";

		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		exDestination = TranslatorUtil.getCustomSMFColVal( sec, ord.getSymbolWithSuffix(), "PRIMARY_EXCH" );
		// A column value equal to the symbol is treated as no value, as setTag's log shows, so
		// exchange fields keep ExDestination and the Account check below sees the symbol and falls
		// to the "/f" account.
		if ( !exDestination.equals( ord.getSymbolWithSuffix() ) ) {
			ord.ExDestination = exDestination;
			ord.SecurityExchange = exDestination;
		}

		// Set the Account field based on destination
		if ( exDestination.equalsIgnoreCase( "ICE" ) || exDestination.equalsIgnoreCase( "NYB" )
				|| exDestination.equalsIgnoreCase( "NYF" ) )
			ord.Account = "/NCR15S56";
		else
			ord.Account = "/fNCR15S56";

		// setTag and the maturity fields are applied to the object returned by copy, and that
		// object is what this method returns.
		ord = ( ZOrder ) ord.copy();
		ord = ( ZOrder ) setTag( ord );

		if ( sec.getSecurityType() == 2 ) {
			// MaturityMonthYear is built from the month code and year digit at the end of the symbol

			int yearCode;
			String monthCode;
			try {
				// This reads Symbol after setTag has rewritten it, so the tail comes from the
				// OLY_BB_TCM value when there is one: "ABZ9" gives yearCode 9 and monthCode "Z".
				yearCode = Integer.parseInt( ord.Symbol.substring( ord.Symbol.length() - 1 ) );
				monthCode = ord.Symbol.substring( ord.Symbol.length() - 2, ord.Symbol.length() - 1 );
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode, monthCode );
				ord.SecurityType = "FUT";
			}
			catch ( NumberFormatException e ) {
				// A non-digit last character lands here, and the order goes out with no
				// MaturityMonthYear and no "FUT" SecurityType.
				Log.error( runtimeClassName, "setOrderSpecificData", "yearCode not in required format " + e );
			}
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {
		// Mirrors setOrderSpecificData step for step for replaces, so a change to one usually
		// belongs in both.
		String exDestination;
		/* We set TransactTime Tag 60 to SendingTime Tag 52. */
		ord.TransactTime = ord.SendingTime;
		ord.SecurityExchange = ord.ExDestination;

		ord.MaturityDay = "";

		// HandlInst is 1 for DMA destinations and 3 for CASH destinations
		if ( ord.getDestinationName().contains( "DMA" ) )
			ord.HandlInst = "1";
		if ( ord.getDestinationName().contains( "CASH" ) )
			ord.HandlInst = "3";

		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		exDestination = TranslatorUtil.getCustomSMFColVal( sec, ord.getSymbolWithSuffix(), "PRIMARY_EXCH" );
		if ( !exDestination.equals( ord.getSymbolWithSuffix() ) ) {
			ord.ExDestination = exDestination;
			ord.SecurityExchange = exDestination;
		}

		// Set the Account field based on destination
		if ( exDestination.equalsIgnoreCase( "ICE" ) || exDestination.equalsIgnoreCase( "NYB" )
				|| exDestination.equalsIgnoreCase( "NYF" ) )
			ord.Account = "/NCR15S56";
		else
			ord.Account = "/fNCR15S56";

		ord = ( OrderReplace ) ord.copy();
		ord = ( OrderReplace ) setTag( ord );

		if ( sec.getSecurityType() == 2 ) {
			// MaturityMonthYear is built from the month code and year digit at the end of the symbol

			int yearCode;
			String monthCode;
			try {
				yearCode = Integer.parseInt( ord.Symbol.substring( ord.Symbol.length() - 1 ) );
				monthCode = ord.Symbol.substring( ord.Symbol.length() - 2, ord.Symbol.length() - 1 );
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode, monthCode );
				ord.SecurityType = "FUT";
			}
			catch ( NumberFormatException e ) {
				Log.error( runtimeClassName, "setOrderReplaceSpecificData", "yearCode not in required format " + e );
			}
		}
		return ord;
	}

	protected void getTagsFromOrigOrder( OrderCancel ord ) {
		// If there is no ticket, or the ticket has no order, the cancel keeps its own
		// MaturityMonthYear and SecurityExchange.
		Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
		if ( t == null ) {
			Log.error( getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID "
					+ ord.TicketID );
			return;
		}
		ZOrder orig = t.getOrder();
		if ( orig != null ) {
			ord.MaturityMonthYear = orig.MaturityMonthYear;
			ord.SecurityExchange = orig.SecurityExchange;
		}
	}

	@Override
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
		// Runs before copy, so the fields taken from the original order are already set on the
		// message that gets copied.
		getTagsFromOrigOrder( ord );
		ord.TransactTime = ord.SendingTime;
		ord.setCxlType( "" );
		ord = ( OrderCancel ) ord.copy();
		ord = ( OrderCancel ) setTag( ord );
		// Set on every cancel, unlike new orders and replaces, where only type 2 securities get
		// "FUT".
		ord.SecurityType = "FUT";
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData( Execution exec ) {

		// Maps the incoming ID key back to the outbound order's ticket; if no ticket is stored,
		// only TicketID changes.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t != null) {
			Log.notice(runtimeClassName, "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix() );
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getIncomingTicketIdMapKey() );
		Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID );
		if ( t != null ) {
			Log.notice( runtimeClassName, "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix() );
			// Unlike executions, which take the symbol with suffix, cancel rejects get only the
			// plain symbol.
			cancelReject.setSymbol( t.getOrder().getSymbol() );
		}
		return cancelReject;
	}

	private TicketMessage setTag( SymbolMessage ord ) {

		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		/*
		 * The OLY_BB_TCM secmaster value is put in
		 * Symbol and TAG#48 SecurityID
		 * TAG#22 SecurityIDSource
		 * HardCoded value is 1 - CUSIP
		 * If the OLY_BB_TCM value contains a space, only the part
		 * before the last space is used.
		 */
		String oly_bb_tcm = TranslatorUtil
				.getCustomSMFColVal( sec, ord.getSymbolWithSuffix(), "OLY_BB_TCM" ).trim();

		// Equality with the symbol means the column is empty, and the message is left untouched.
		if ( !oly_bb_tcm.equals( ord.getSymbolWithSuffix() ) ) {
			// After trim, any inner space counts, so "ABZ9 X Y" yields "ABZ9 X" for both Symbol
			// and SecurityID.
			if ( containsSpace( oly_bb_tcm ) ) {
				// get the characters before the last space
				ord.Symbol = getCharactersBeforeSpace( oly_bb_tcm );
				ord.SecurityID = getCharactersBeforeSpace( oly_bb_tcm );
				ord.IDSource = "1";
				ord.SymbolSfx = "";
			}
			else {
				ord.Symbol = oly_bb_tcm;
				ord.SecurityID = oly_bb_tcm;
				ord.IDSource = "1";
				ord.SymbolSfx = "";
			}
		}
		else {
			Log.notice( getClass().getName(), "setTag() ", "SMF column OLY_BB_TCM is empty for "
					+ ord.getSymbolWithSuffix() );
		}
		return ord;
	}

	/**
	 * The index must be above zero, so a space at position 0 alone does not count; trimmed input
	 * never has one.
	 */
	private boolean containsSpace( String symbol ) {
		// Check for space in String
		if ( symbol.indexOf( " " ) > 0 )
			return true;

		return false;
	}

	private String getCharactersBeforeSpace( String symbol ) {
		// Return the characters before the last space in string
		String returnValue = "";
		int index = symbol.lastIndexOf( " " );
		// Returns an empty string when there is no space; setTag calls this only after
		// containsSpace is true, so a space is always found.
		if ( index != -1 )
			returnValue = symbol.substring( 0, index );
		return returnValue;
	}
}
