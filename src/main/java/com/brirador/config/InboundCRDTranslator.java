/*
 * Maps a new order's security ID to a symbol from SecurityMaster and saves the received symbol
 * with suffix in backup field -1201. It also builds the allocation repeating group 78 from the
 * user fields 7003 to 7005. Replace and cancel messages copy the symbol from the original order
 * held in the Inbox. Executions and cancel rejects restore the saved symbol, and executions may
 * also recompute leaves while a replace is pending. Every method ends by calling Fix42Translator's
 * matching method.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class InboundCRDTranslator extends Fix42Translator
{

	/**
	 * The backup field is written on new orders and read back by executions and cancel rejects.
	 */
	private final int SYMBOL_BACKUP_TAG = -1201;
	/**
	 * 7003 holds the account count, 7004 a comma list of accounts and 7005 a comma list of integer
	 * amounts. All three are consumed by setRepeatingGroups.
	 */
	private final int ACCOUNT_NO_TAG = 7003;
	private final int ALLOCATION_ACCOUNTS_TAG = 7004;
	private final int ALLOCATION_AMOUNTS_TAG = 7005;

	public InboundCRDTranslator()
	{
		Log.notice(runtimeClassName ,"version", getVersion());
	}

	@Override
	public String getVersion()
	{
		return "1.4_04-07-2010";
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		String securityID = order.SecurityID;
		String idSource = order.IDSource;
		Collection<Security> secs = null ;
		// Both values must be non-blank. If either is blank, no lookup is done, and the else
		// branch keeps the symbol but joins any suffix with a space.
		if (securityID.trim().length()>0 && idSource.trim().length()>0)
		{

			// IDSource codes "1", "5", "2" and "4" select the CUSIP, RIC, SEDOL and ISIN fields.
			// Any other code leaves secs null, so the order goes to the no-mapping branch.
			if(idSource.equals("1"))
			{
				// If multiple securities are there, we look for security with the order currency before converting
				secs= SecurityMaster.getInstance().getSecurityByField("CUSIP",securityID);
			}
			else if(idSource.equals("5"))
			{
				secs=SecurityMaster.getInstance().getSecurityByField("RIC",securityID);
			}
			else if(idSource.equals("2"))
			{
				secs=SecurityMaster.getInstance().getSecurityByField("SEDOL",securityID);
			
			}
			else if(idSource.equals("4"))
			{
				secs=SecurityMaster.getInstance().getSecurityByField("ISIN",securityID);
			}
			// With no match, only a notice is logged. No backup is saved and the symbol and suffix
			// stay as received, so a later execution logs that the backup is missing.
			if(secs != null && secs.size()>0 )
			{
				// Several matches are narrowed by an exact match on the order's currency. Only one
				// surviving match is used for translation.
				if(secs.size() >1 )
				{
					String cur = order.Currency;
					LinkedList<Security> currencyLinkedList = new LinkedList<Security>();
					Iterator<Security> itr = secs.iterator();
					while(itr.hasNext())
					{
						Security security = itr.next();
						if ( security.getCurrency().equals(cur))
						{
							currencyLinkedList.add(security);
						}
					}
					if (currencyLinkedList.size() == 1)
					{
						// The backup is saved before the suffix is cleared and the symbol
						// replaced, so it still holds the received form.
						order.setUserDefinedField(SYMBOL_BACKUP_TAG,order.getSymbolWithSuffix());
						order.SymbolSfx = "";
						// replacing with the symbol with translated symbol corresponding to the SecurityId
						Security sec = currencyLinkedList.get(0);
						order.setSymbolWithSuffix(sec.getSymbol());
					}
					else
					{
						// will not do any translation for the security
						if (currencyLinkedList.size() > 1)
						{
							Log.notice(this.getClass().getName(),"setOrderSpecificData()" ,"There are more than one security with "+ Fields.getDisplay(Fields.ID_SOURCE,order.IDSource)+ "= "+securityID+ "and currency ="+ cur +" .clorid="+order.getClOrdID() +
								" Changing symbol from "+order.getSymbolWithSuffix()+" to "+order.getSymbol() + " " + order.getSymbolSfx());
						}
						else
						{
							Log.notice(this.getClass().getName(),"setOrderSpecificData()" ,"There are no security with "+ Fields.getDisplay(Fields.ID_SOURCE,order.IDSource) + "= "+ securityID+"and currency ="+ cur + " .clorid="+order.getClOrdID() +
							" Changing symbol from "+order.getSymbolWithSuffix()+" to "+order.getSymbol() + " " + order.getSymbolSfx());

						}
						// When currency matching leaves zero or several securities, the symbol is
						// kept but the suffix is joined with a space. For example, "ABC" and "N"
						// become "ABC N" with an empty suffix.
						order.setUserDefinedField(SYMBOL_BACKUP_TAG,order.getSymbolWithSuffix());
						if (order.SymbolSfx.trim().length() > 0)
						{
							order.Symbol = order.Symbol + " "+ order.SymbolSfx;
							order.SymbolSfx = "";
						}
					}
				}
				else
				{
					// A single match is used directly, without checking the currency.
					order.setUserDefinedField(SYMBOL_BACKUP_TAG,order.getSymbolWithSuffix());
					order.SymbolSfx = "";
					Security sec = secs.iterator().next();
					order.setSymbolWithSuffix(sec.getSymbol());
				}
			}
			else
			{
				// Since there is no symbol with the specified security Id will log() that message
				Log.notice(this.getClass().getName(),"setOrderSpecificData()" ,Fields.getDisplay(Fields.ID_SOURCE,order.IDSource)+"("+order.IDSource+")"
					+" "+securityID +" could not be mapped to a symbol in the SMF table" +
					".No translation is done for the message.clorid="+order.getClOrdID());
			}// end else
		}
		else
		{
			Log.notice(this.getClass().getName(),"setOrderSpecificData()" ,"IDSource or SecurityID is not present in incoming message clorid = "+order.getClOrdID());
			order.setUserDefinedField(SYMBOL_BACKUP_TAG,order.getSymbolWithSuffix());
			if (order.SymbolSfx.trim().length() > 0)
			{
				order.Symbol = order.Symbol + " "+ order.SymbolSfx;
				order.SymbolSfx = "";
			}
		}
		// The allocation group is built for every new order, whichever symbol branch ran.
		setRepeatingGroups(order);
		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// get the original ticket (from the Inbox) corresponding to the order replace
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);
		// Get the original order
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		// The replace gets the symbol the original order holds, which is the translated one, not
		// whatever the replace itself carried.
		if (originalOrder != null)
		{
			//Set symbolWithSuffix in messsage from parent order
			ordReplace.SymbolSfx = "";
			ordReplace.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		}
		// Replaces get the allocation group too. Cancels do not.
		setRepeatingGroups(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// get the original ticket (from the Inbox) corresponding to the order cancel
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);
		// Get the original order
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		if (originalOrder != null)
		{
			//Set symbolWithSuffix in messsage from parent order
			ordCancel.SymbolSfx = "";
			ordCancel.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}



	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// Get CRDTrader ticket from Inbox for this Broker response
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		// A non-null order implies the ticket is non-null, which the replace check further down
		// relies on.
		if (originalOrder != null)
		{
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
			exec = (Execution)exec.copy();
			if (originalSymbol != null && originalSymbol.trim().length() > 0)
			{
				exec.setSymbolWithSuffix(originalSymbol);
			}
			else
			{
				Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "SYMBOL_BACKUP_TAG not set for originalOrder.ClOrdID = "+originalOrder.getClOrdID());
			}
			
			// Applies only when ExecType is "6" and the ticket has a replace requested, and only
			// if a latest replace exists.
			if (exec.getExecType().equals("6") && ticket.isReplaceRequested())	// Modify leaves for pending replace
			{
				OrderReplace or = ticket.getLatestOrderReplace();
				if (or != null)
				{
					// Leaves become the latest replace quantity minus the ticket's cum quantity,
					// floored at zero. For example, 1000 - 300 gives 700, while 1000 - 1200 gives
					// 0.
					exec.setLeavesQty(com.brirador.base.Quant.greater((or.getOrderQuantity() - ticket.getCumQuantity()) ,0.00d) ? (or.getOrderQuantity() - ticket.getCumQuantity()) : 0.00d);
					Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Editing leavesQty for Pending Replace " + originalOrder.getClOrdID());
				}
			}
		}
		return super.setExecutionSpecificData(exec);
	}

	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		// Get ZK ticket from Inbox for this Broker response
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		if (originalOrder != null)
		{
			// Restore the original Symbol from tag -1201
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
			// The message is copied and changed only when a backup exists. Otherwise it goes on
			// unchanged after the notice.
			if (originalSymbol != null && originalSymbol.trim().length() > 0)
			{
				cancelReject = (CancelReject)cancelReject.copy();
				// A dot counts only after the first character. With one, the symbol keeps the text
				// before its last dot and the suffix the text after it, so "ABC.N" becomes "ABC", "N".
				if(containsDot(originalSymbol))
				{
					// Multiple dots split at the last one, so "ABC.DEF.N" gives symbol "ABC.DEF"
					// and suffix "N".
					cancelReject.setSymbol(getCharactersBeforeSpace(originalSymbol));
					cancelReject.setSymbolSfx(originalSymbol.substring(originalSymbol.lastIndexOf(".") + 1));
				}
				else
				{
					cancelReject.setSymbol(originalSymbol);
					cancelReject.setSymbolSfx("");
				}
			}
			else
			{
				Log.notice(this.getClass().getName(), "setCancelRejectSpecificData()", "SYMBOL_BACKUP_TAG not set for originalOrder.ClOrdID = "+originalOrder.getClOrdID());
			}
		}
		return super.setCancelRejectSpecificData(cancelReject);
	}
	/**
	 * A dot at index 0 does not count, so ".N" is treated as having no dot and is kept whole as
	 * the symbol.
	 */
	private boolean containsDot(String symbol)
	{
		if(symbol.indexOf(".") > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the text before the last dot, or "" when there is no dot. The only caller first
	 * checks containsDot.
	 */
	private String getCharactersBeforeSpace(String symbol)
	{
		int index = symbol.lastIndexOf(".");
		String returnValue = "";
		if(index != -1)
		{
			returnValue = symbol.substring(0,index);
		}
		return returnValue;
	}

	/**
	 * Builds group 78 only when the message has none. Each entry carries tag 79 for the account
	 * and tag 80 for the integer amount.
	 */
	private void setRepeatingGroups(Message msg) throws Exception
	{
		String methodName = "setRepeatingGroups()";
		try
		{
			if (msg.getListTag(78) == null)
			{
				//allocation accounts from incoming message
				String noOfAccounts = msg.getUserDefinedField(ACCOUNT_NO_TAG).trim();
				String allocationAccounts = msg.getUserDefinedField(ALLOCATION_ACCOUNTS_TAG).trim();
				String allocationAmounts = msg.getUserDefinedField(ALLOCATION_AMOUNTS_TAG).trim();

				int accountNumber = Integer.parseInt(noOfAccounts);
				String allocAccounts[] = allocationAccounts.split(",");
				String allocAmounts[] = allocationAmounts.split(",");

				List<IFixMessage> list = new ArrayList<IFixMessage>();

				// The count from 7003 drives the loop. A count above the number of list entries
				// throws an index exception, and extra entries are ignored.
				for (int i = 0; i < accountNumber; i++)
				{
					IFixMessage message = new FixMessage();
					message.setString(79, allocAccounts[i].trim());
					message.setInt(80, Integer.parseInt(allocAmounts[i].trim()));
					list.add(message);
				}

				//adding new repeating groups with allocationAccounts and allocationAmounts 
				//	(list should have instances of FixMessage)
				msg.setListTag(78, list);

				// Setting the values in user defined tags again as blank strings 
				msg.setUserDefinedField(ACCOUNT_NO_TAG, "");
				// The three source fields are blanked only after group 78 has been set.
				msg.setUserDefinedField(ALLOCATION_ACCOUNTS_TAG, "");
				msg.setUserDefinedField(ALLOCATION_AMOUNTS_TAG, "");
			}
			else
			{
				Log.notice(this.getClass().getName(), methodName, "Tag 78 already set Skipping values in Tags 7003,7004,7005");
			}
		}
		catch (Exception e)
		{
			// Any parse or index exception is logged and swallowed, so the message continues. If
			// the failure comes before setListTag, it has no group 78 and its source fields are
			// left as they were.
			Log.error(this.getClass().getName(), methodName, e);
		}

	}
}
