/*
 * Uses the shared ticket store to find the outbound ticket and its basket's inbound ticket for the
 * same symbol. New orders, replaces and cancels then take one of two paths. In basket mode
 * (user-defined field -202 equal to "2"), the message is copied, given a security-master
 * identifier, then overridden with the inbound order's identifiers. Otherwise the inbound
 * identifiers are copied across and slash symbols are split. Every outbound path that reaches the
 * parent first moves TargetSubID to DeliverToSubID. Executions and cancel rejects are mapped back
 * to their outbound ticket and take symbol and routing from its original order.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Autex translator for the JEFFERIES_ALGO destination.
 * Populates SecurityID / IDSource from the inbound basket ticket or the
 * security master, splits slash symbols into symbol and suffix, and moves
 * TargetSubID into DeliverToSubID (tag 129).
 */
public class Autex_JEFFERIES_ALGO_Translator extends AutexFix42Translator
{
	/**
	 * Logs the version string from getVersion() once, each time an instance is built.
	 */
	public Autex_JEFFERIES_ALGO_Translator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion()
	{
		return "1.1_09-15-2009";
	}

	protected SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Security-master column name; it is both the key checked through sm.get and the column read
	 * through TranslatorUtil.
	 */
	private final String SEDOL = "SEDOL";

	public TicketMessage setOrderSpecificData ( ZOrder ord)
			throws Exception
	{
		// Basket mode for a new order is decided by the order's own -202 field; replaces and
		// cancels decide it from the original order on the ticket instead.
		if ( ord.getUserDefinedField(-202).length() > 0  &&
			 ord.getUserDefinedField(-202).equalsIgnoreCase("2"))
		{
			Ticket outboundTicket =
				ZConnection.getTicketStore().get(ord.TicketID );
			// Assumes the store holds the ticket and the ticket has a basket;
			// getInboundTicketBySymbol may still return null, which the branch below handles.
			Ticket inboundTicket =
				outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			ord = (ZOrder)ord.copy();
			// The security-master identifier is set first, so an inbound ticket found for the
			// symbol overrides it, Currency included; with no inbound ticket, the security-master
			// values stay.
			setSecurityID ( ord );
			if ( inboundTicket != null )
			{
				ZOrder inboundOrder = inboundTicket.getOrder();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.IDSource = inboundOrder.IDSource;
				ord.Currency = inboundOrder.Currency;

			}
		}
		else
		{
			Ticket outboundTicket =
				ZConnection.getTicketStore().get(ord.TicketID );
			Ticket inboundTicket =
				outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			// On this path the inbound values are written onto the argument itself; a copy is
			// taken only if the symbol then needs splitting.
			if ( inboundTicket != null )
			{
				ZOrder inboundOrder = inboundTicket.getOrder();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.IDSource = inboundOrder.IDSource;
				ord.Currency = inboundOrder.Currency;
			}
			// With a symbol-with-suffix of "XY/AB", Symbol becomes "XY" and SymbolSfx becomes "A",
			// because only one character after the slash is kept.
			if ( containsSlash ( ord.Symbol ) )
			{
				ord = (ZOrder)ord.copy();
				String symbolWithSfx = ord.getSymbolWithSuffix();
				ord.Symbol = getCharactersBeforeSlash ( symbolWithSfx );
				ord.SymbolSfx = getCharacterAfterSlash ( symbolWithSfx );
			}
		}
		// Runs on both paths, after the symbol and identifiers are settled and before the parent
		// builds the outbound message.
		setTag129 ( ord );
		return super.setOrderSpecificData ( ord );
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception
	{
		// A replace whose ticket is missing is returned untranslated: no tag 129 move and no
		// parent processing.
		Ticket t = ZConnection.getTicketStore().get ( ord.TicketID );
		if ( t == null )
		{
			Log.error ( runtimeClassName,
				"setOrderReplaceSpecificData()", 
				"orig ticket is null for TicketID " + ord.TicketID );
			return ord;
		}
		ZOrder orig = t.getOrder();
		// The mode is read from the original order, so a replace follows the same path its order
		// took.
		if ( orig != null &&
			 orig.getUserDefinedField( -202).length() > 0 &&
			 orig.getUserDefinedField( -202).equalsIgnoreCase("2"))
		{
			Ticket outboundTicket =
				ZConnection.getTicketStore().get(ord.TicketID );
			Ticket inboundTicket =
				outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			ord = (OrderReplace)ord.copy();
			setSecurityID ( ord );
			if ( inboundTicket != null )
			{
				ZOrder inboundOrder = inboundTicket.getOrder();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.IDSource = inboundOrder.IDSource;
				ord.Currency = inboundOrder.Currency;
			}
		}
		else if ( orig != null )
		{
			Ticket outboundTicket =
				ZConnection.getTicketStore().get(ord.TicketID );
			Ticket inboundTicket =
				outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if ( inboundTicket != null )
			{
				ZOrder inboundOrder = inboundTicket.getOrder();
				ord.SecurityID = inboundOrder.SecurityID;
				ord.IDSource = inboundOrder.IDSource;
				ord.Currency = inboundOrder.Currency;
			}
			if ( containsSlash ( ord.Symbol ) )
			{
				ord = (OrderReplace)ord.copy();
				String symbolWithSfx = ord.getSymbolWithSuffix();
				ord.Symbol = getCharactersBeforeSlash ( symbolWithSfx );
				ord.SymbolSfx = getCharacterAfterSlash ( symbolWithSfx );
			}
		}

		// When the original order carried field 9251, its value is copied onto every replace whose
		// original order is present.
		if ( orig != null )
		{
			String tmp = orig.getUserDefinedField(9251);
			if ( tmp != null && tmp.length() > 0 )
			{
				ord.setUserDefinedField(9251, tmp);
			}
		}
		// ExpireTime goes into field 9265 even when the original order is null, since this line
		// sits outside the orig checks.
		ord.setUserDefinedField(9265, ord.ExpireTime);

		setTag129 ( ord );
		return super.setOrderReplaceSpecificData ( ord );
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get ( ord.TicketID );
		if ( t == null )
		{
			Log.error ( runtimeClassName,
				"setOrderCancelSpecificData()", 
				"orig ticket is null for TicketID " + ord.TicketID );
			return ord;
		}
		ZOrder orig = t.getOrder();
		// When the ticket has no order, the cancel skips both identifier paths but still gets the
		// tag 129 move and the parent translation.
		if ( orig != null )
		{
			if ( orig.getUserDefinedField(-202).length() > 0  && 
				 orig.getUserDefinedField(-202).equalsIgnoreCase("2"))
			{
				Ticket outboundTicket =
					ZConnection.getTicketStore().get(ord.TicketID);
				Ticket inboundTicket =
					outboundTicket.getBasket().getInboundTicketBySymbol(
						ord.getSymbolWithSuffix());

				ord = (OrderCancel)ord.copy();
				// Unlike new orders and replaces, a basket cancel takes SecurityID and IDSource
				// from the inbound order but not Currency.
				setSecurityID ( ord );
				if ( inboundTicket != null )
				{
					ZOrder inboundOrder = inboundTicket.getOrder();
					ord.SecurityID = inboundOrder.SecurityID;
					ord.IDSource = inboundOrder.IDSource;
				}
			}
			else if ( containsSlash ( ord.Symbol ) )
			{
				Ticket outboundTicket =
					ZConnection.getTicketStore().get(ord.TicketID);
				Ticket inboundTicket =
					outboundTicket.getBasket().getInboundTicketBySymbol(
						ord.getSymbolWithSuffix());

				if ( inboundTicket != null )
				{
					ZOrder inboundOrder = inboundTicket.getOrder();
					ord.SecurityID = inboundOrder.SecurityID;
					ord.IDSource = inboundOrder.IDSource;
				}
				if ( containsSlash ( ord.Symbol ) )
				{
					ord = (OrderCancel)ord.copy();
					String symbolWithSfx = ord.getSymbolWithSuffix();
					ord.Symbol = getCharactersBeforeSlash ( symbolWithSfx );
					ord.SymbolSfx = getCharacterAfterSlash ( symbolWithSfx );
				}
			}
		}
		setTag129 ( ord );
		return super.setOrderCancelSpecificData ( ord );
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) 
			throws Exception
	{
		// The incoming map key is translated back to the outbound order's TicketID, which is then
		// used to find the original order in the ticket store.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get ( exec.TicketID );
		if ( t == null )
		{
			Log.error ( runtimeClassName, 
				"setExecutionSpecificData", 
				"orig ticket is null TicketID " + exec.TicketID );
			// When no ticket matches, the execution is returned with only its TicketID rewritten.
			return exec;
		}	    	
		ZOrder orig = t.getOrder();
		if ( orig != null )    	
		{
			// Symbol and suffix come from the original order, and TargetSubID is set to that
			// order's SenderSubID so the report routes back to its sender.
			exec.Symbol 	  = orig.getSymbol();
			exec.SymbolSfx    = orig.getSymbolSfx();
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) 
			throws Exception
	{
		// Cancel rejects are keyed by ClOrdID, whereas executions use getIncomingTicketIdMapKey.
		exec.TicketID = 
			TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get ( exec.TicketID );
		if ( t == null )
		{
			Log.error ( runtimeClassName, 
				"setCancelRejectSpecificData", 
				"orig ticket is null TicketID " + exec.TicketID );
			return exec;
		}
		ZOrder orig = t.getOrder();
		if ( orig != null )
		{
			// Only the symbol is restored here; unlike executions, SymbolSfx is left as received.
			exec.setSymbol (orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}

	/**
	 * Precedence is SEDOL, then CUSIP, then RIC. The first non-empty one wins and clears
	 * SymbolSfx; with none, or with no security-master entry for the symbol, the message is
	 * unchanged.
	 */
	private TicketMessage setSecurityID ( SymbolMessage ord )
	{
		Security sec = sm.getSecurity ( ord.getSymbolWithSuffix() );
		if ( sec == null )
		{
			return ord;
		}
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		// SEDOL presence is tested with sm.get, but the value written comes from
		// TranslatorUtil.getCustomSMFColVal for the same column.
		String sedolValue = sm.get ( ord.getSymbolWithSuffix(), SEDOL );
		if ( sedolValue != null && !sedolValue.equals ( "" ))
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal ( sec ,
				ord.getSymbolWithSuffix(), SEDOL );
			// Each branch sets its own IDSource code and blanks SymbolSfx, so the suffix is not
			// sent alongside the identifier.
			ord.IDSource = "2";
			ord.SymbolSfx = "";
		}
		else if ( cusipValue != null && !cusipValue.equals(""))
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord.SymbolSfx = "";
		}
		else if ( ricValue != null && !ricValue.equals(""))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
		}
		return ord;
	}

	/**
	 * A slash at index 0 does not count: "/A" gives false, "A/B" gives true.
	 */
	private boolean containsSlash ( String symbol ) 
	{
		if ( symbol.indexOf ( "/" ) > 0 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns at most one character: "XY/AB" gives "A", "XY/" gives "" because the length 3 is not
	 * greater than index 2 plus 1, and a symbol without a slash also gives "".
	 */
	private String getCharacterAfterSlash ( String symbol )
	{
		int index = symbol.indexOf ( "/" );
		String returnValue = "";
		if ( index != -1 && symbol.length() > index + 1 )
		{
			returnValue = symbol.substring ( index + 1, index + 2 ); 
		}
		return returnValue;
	}

	/**
	 * "XY/AB" gives "XY"; a symbol without a slash gives "", which is why callers check
	 * containsSlash first.
	 */
	private String getCharactersBeforeSlash ( String symbol )
	{
		int index = symbol.indexOf ( "/" );
		String returnValue = "";
		if ( index != -1 )
		{
			returnValue = symbol.substring ( 0, index ); 
		}
		return returnValue;
	}

	/**
	 * TargetSubID is read before it is blanked, so its value moves into DeliverToSubID (tag 129)
	 * rather than being lost.
	 */
	private void setTag129 ( Message ord )
	{
		ord.setDeliverToSubID ( ord.getTargetSubID() );
		ord.TargetSubID = "";
	}
}
