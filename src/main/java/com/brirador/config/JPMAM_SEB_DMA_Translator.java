package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * 
 * 
 * @version 4.2_1
 */
public class JPMAM_SEB_DMA_Translator extends BroadCortTranslator {
	protected SecurityMaster sM = SecurityMaster.getInstance();

	private final String className = this.getClass().getName();

	public JPMAM_SEB_DMA_Translator() {
		super();
		Log.notice(this.getClass().getName(), "subclass getVersion() " ,
				getVersion());
	}

	public String getVersion() {
		return "4.2_1";
	}

	/**
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// If the security master has no entry, only an error is logged and the order reaches the
		// superclass with its symbol fields as received.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.Currency = sec.getCurrency();			
			// ExDestination is the RIC text after its last dot: "ABC.L" gives "L". A RIC with no
			// dot, or whose only dot is its first character, gives "".
			ord.ExDestination = getStringAfterLastDelimeter(
					ord.SecurityID, ".");
			ord.Currency = sec.getCurrency();

			// it needs its own copy
			ord = (ZOrder) ord.copy();
			// From here on, fields are set on the object returned by copy(), and that object is
			// what goes to the superclass.
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setMinQuantity(-1); // minquantity
			ord.HandlInst = "1";
		} else {
			Log.error(className, "setOrderSpecificData","secmastr lookup failed for sym = "
							+ ord.getSymbolWithSuffix() + " clordid " +ord.getClOrdID());
		}
		return super.setOrderSpecificData(ord);
	}

	/**
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			// The superclass receives this copied cancel only when a security was found.
			ord = (OrderCancel) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		} else {
			Log.error(className, "setOrderCancelSpecificData",
					"secmastr lookup failed for sym = "
							+ ord.getSymbolWithSuffix() + " clordid " +ord.getClOrdID());
		}
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";			
			ord.Currency = sec.getCurrency();
			ord.ExDestination = getStringAfterLastDelimeter(
					ord.SecurityID, ".");
			ord.Currency = sec.getCurrency();

			// it needs its own copy
			ord = (OrderReplace) ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setMinQuantity(-1); // minquantity
			ord.HandlInst = "1";
		} else {
			Log.error(className, "setOrderReplaceSpecificData",
					"secmastr lookup failed for sym = "
							+ ord.getSymbolWithSuffix() + " clordid " +ord.getClOrdID());
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * set the specific data onto the execution which only this broker has
	 * 
	 * @param exec
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		// simply schmux the "TicketID" and get the original order out of that,
		// then set symbol from that
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		// The ticket is looked up by the outbound ID mapped from the execution's incoming key, so
		// the symbol comes from the order we sent.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID); // has to be
																	// this
																	// one
		if (t == null) {
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			// With no ticket, the execution keeps its received symbol; only TicketID has been
			// replaced.
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		// this has to get the symbol off the order
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID); // has
																			// to
																			// be
																			// this
																			// one
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		// get the symbol off the order, there is none in the cancel
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Only the symbol is taken from the order here. The suffix is not copied, unlike for
			// executions.
			cancelReject.setSymbol(orig.getSymbol());
		}
		return cancelReject;
	}

	/**
	 * passedString = string to be modified delimeter
	 */
	private String getStringAfterLastDelimeter(String passedString,
			String delimeter) {
		// A null input is treated as "" and whitespace is trimmed first. An empty delimiter always
		// yields "".
		String tmp = (passedString == null) ? "" : passedString.trim();
		if (delimeter.length() != 0) {
			int index = tmp.lastIndexOf(delimeter);
			if ((index > 0) && (tmp.length() > 0)) {
				tmp = tmp.substring(index + 1);
			} else {
				tmp = "";
			}
		} else {
			tmp = "";
		}
		return tmp;
	}

}
