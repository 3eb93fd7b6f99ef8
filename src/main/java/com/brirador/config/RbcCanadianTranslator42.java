/*
 * Fills in broker-specific fields on outgoing new orders, replaces and cancels, and on incoming
 * executions and cancel rejects. For an outgoing message, setFields finds the basket by basket ID,
 * then the basket's entry for the symbol, then that entry's inbound ticket order. It writes that
 * order's user-defined fields onto the incoming message, calls copy(), and rewrites the copy:
 * client ID, security ID, cusip-based symbol, tags 66 and 105, and IDSource. For an incoming
 * message, the ticket ID is first mapped to the outbound ticket ID, and the stored ticket's order
 * supplies the routing and user-defined fields. The security master is fetched once at
 * construction and fetched again later only if that first attempt failed.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.logging.LogLevel;

public class RbcCanadianTranslator42
                                       extends
                                          AbstractTranslator {

	/**
	 * User-defined tag numbers read from the originating order and written onto each translated
	 * message; the cancel and replace paths also copy ORIGPARENTORDERID and BROKERRECEIVETIME,
	 * while the new-order path does not.
	 */
	private static final int CONTRAACCOUNT = 6004;
	private static final int COUNTERPARTYREFERENCE = 6521;
	private static final int FILLUSERID = 9724;
	private static final int ORIGORDERID = 5254;
	private static final int ORIGOWNERID = 5360;
	private static final int ORIGPARENTORDERID = 9345;
	private static final int BROKERRECEIVETIME = 6286;
	protected Inbox inbox;
	private SecurityMaster sM;
	/**
	 * Set once in the constructor, so changing the log level later does not switch trace output on
	 * or off.
	 */
	private final boolean traceIsOn;

	/**
	 * default constructor
	 */
	public RbcCanadianTranslator42() {
		super();
		this.init();
		this.traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
	}

	/**
	 * A dot takes priority over a space, and only one of them is returned, e.g. "12 3.4" gives "."
	 * and "12 34" gives " ". An input with neither gives "".
	 */
	private String getDelimeter(final String inString) {
		String returnString = "";
		// check if it is ".' if yes assign. Does not check beyond that
		if (inString.indexOf(".") != -1) {
			returnString = ".";
		}
		if (returnString.length() == 0 && inString.indexOf(" ") != -1) {
			returnString = " ";
		}
		return returnString;
	}

	// keeps only the characters 'a' to 'z'
	private String getLowerCaseString(final String instring) {
		final char[] charArray = instring.toCharArray();
		final StringBuffer sB = new StringBuffer();
		for (final char element : charArray) {
			if ((element > '`') && (element < '{')) {
				sB.append(element);
			}
		}
		return sB.toString();
	}

	/**
	 * An empty delimiter yields "", not the input. A delimiter that is missing or sits at index 0
	 * leaves the input unchanged, e.g. "123.45" with "." gives "45", but ".45" stays ".45".
	 */
	private String getStringAfterDelimeter(final String passedString,
			final String delimeter) {
		String tmp = passedString == null ? "" : passedString;
		if (delimeter.length() == 0) {
			tmp = "";
		} else {
			final int index = tmp.indexOf(delimeter);
			if ((index > 0) && (tmp.length() > 0)) {
				tmp = tmp.substring(index + 1);
			}
		}
		return tmp;
	}

	/**
	 * The input is trimmed, and the text after the first dot is returned, e.g. " RY.TO " gives
	 * "TO". With no dot, or nothing after it, the method logs an error and returns "", so callers
	 * test the length before using the result.
	 */
	private String getStringAfterDot(final String passedString) {
		String tmp = passedString == null ? "" : passedString.trim();
		final int index = tmp.indexOf(".");
		if ((index >= 0) && (tmp.substring(index + 1).length() > 0)) {
			tmp = tmp.substring(index + 1);
		} else {
			Log.error("RbcCanadianTranslator", "getStringAfterDot",
					"suffix empty");
			tmp = "";
		}
		return tmp;
	}

	/**
	 * Unlike the after-delimiter helper, an empty delimiter returns the input unchanged. A
	 * delimiter that is missing or at index 0 logs "prefix empty" and also returns the whole
	 * input. A cusip with no dot or space therefore becomes the full Symbol with an empty
	 * SymbolSfx.
	 */
	private String getStringBeforeDelimeter(final String passedString,
			final String delimeter) {
		String tmp = passedString == null ? "" : passedString;
		if (delimeter.length() != 0) {
			final int index = tmp.indexOf(delimeter);
			if ((index > 0) && (tmp.length() > 0)) {
				tmp = tmp.substring(0, index);
			} else {
				Log.error("RbcCanadianTranslator", "getStringBeforeDelimeter",
						"prefix empty");
			}
		}
		return tmp;
	}

	/**
	 * Takes the text after the last dot, e.g. "B1.W.3" gives "3". With no dot, lastIndexOf returns
	 * -1 and the whole ID is returned. A null ID throws NullPointerException.
	 */
	private String getWaveNo(final String waveID) {
		final int lastIndex = waveID.lastIndexOf(".");
		final String tmp = waveID.substring(lastIndex + 1);
		return tmp;
	}

	/**
	 * A failure is logged and swallowed, leaving sM null so that getSecurityMaster can try again
	 * on a later call.
	 */
	private void init() {
		try {
			this.inbox = Inbox.getInstance();
			this.sM = SecurityMaster.getInstance();
			Log.info("RbcCanadianTranslator42", "init",
					"Successfully connected to Security Master.");
		} catch (final Exception e) {
			Log.error("RbcCanadianTranslator42", "init", e);
		}
	}

	/**
	 * Retries the lookup on every call while sM is null, and can still return null if the lookup
	 * keeps failing.
	 */
	private SecurityMaster getSecurityMaster() {
		if (this.sM == null) {
			try {
				this.sM = SecurityMaster.getInstance();
			} catch (final Exception e) {
				Log.error("RbcCanadianTranslator42", "getSecurityMaster", e);
			}
		}
		return this.sM;
	}

	/**
	 * This method provides the version of the translator class
	 */
	@Override
	public String getVersion() {
		return "20100302_0950";
	}

	/**
	 * Only a three-character input gains a dot before its last character, e.g. "abc" becomes
	 * "AB.C". Any other length is just upper-cased.
	 */
	private String insertDotAndToUpper(final String inString) {
		String outString = inString;
		if (inString.length() == 3) {
			outString = inString.substring(0, 2) + "." + inString.charAt(2);
		}
		return outString.toUpperCase();
	}

	/**
	 * TicketID is overwritten with the mapped outbound ID before the store lookup, so the lookup
	 * uses the outbound ID. If no ticket is found, the error is logged and the reject goes back
	 * with only TicketID and nothing else changed.
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(
			final CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		final Ticket t = AbstractConnection.getTicketStore().get(
				cancelReject.TicketID);
		if (t != null) {
			final ZOrder origOrder = t.getOrder();
			if (origOrder != null) {
				cancelReject.TargetSubID = origOrder.SenderSubID;
				cancelReject.setUserDefinedField(ORIGORDERID, origOrder
						.getUserDefinedField(ORIGORDERID));
				cancelReject.setUserDefinedField(ORIGOWNERID, origOrder
						.getUserDefinedField(ORIGOWNERID));
				cancelReject.setUserDefinedField(FILLUSERID, origOrder
						.getUserDefinedField(FILLUSERID));
				cancelReject.setUserDefinedField(CONTRAACCOUNT, origOrder
						.getUserDefinedField(CONTRAACCOUNT));
				cancelReject.setUserDefinedField(COUNTERPARTYREFERENCE,
						origOrder.getUserDefinedField(COUNTERPARTYREFERENCE));
			}
		} else {
			Log.error("", "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
		}
		return cancelReject;
	}

	/**
	 * Mirrors the cancel-reject path, and also restores Symbol and SymbolSfx from the stored
	 * order, which replaces any cusip-based symbol the outbound order carried.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(final Execution exec)
			throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		final Ticket t = AbstractConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			final ZOrder origOrder = t.getOrder();
			if (origOrder != null) {
				exec.TargetSubID = origOrder.SenderSubID;
				exec.Symbol = origOrder.Symbol;
				exec.SymbolSfx = origOrder.SymbolSfx;
				exec.setUserDefinedField(ORIGORDERID, origOrder
						.getUserDefinedField(ORIGORDERID));
				exec.setUserDefinedField(ORIGOWNERID, origOrder
						.getUserDefinedField(ORIGOWNERID));
				// A fill user ID already present on the execution is kept; the order's value is
				// used only when the execution's is null or empty.
				final String tag9724 = exec.getUserDefinedField(FILLUSERID);
				if ((tag9724 == null) || (tag9724.length() == 0)) {
					exec.setUserDefinedField(FILLUSERID, origOrder
							.getUserDefinedField(FILLUSERID));
				}
				exec.setUserDefinedField(CONTRAACCOUNT, origOrder
						.getUserDefinedField(CONTRAACCOUNT));
				exec.setUserDefinedField(COUNTERPARTYREFERENCE, origOrder
						.getUserDefinedField(COUNTERPARTYREFERENCE));
			}
		} else {
			Log.error("", "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
		}
		return exec;
	}

	/**
	 * The user-defined fields are written onto the incoming message itself, before copy() is
	 * called. After that, only the copy is modified, apart from reading the basket ID and wave ID
	 * from ord. A missing basket, symbol entry, ticket or order at any step silently skips the
	 * enrichment.
	 */
	private OrderCancel setFields(final OrderCancel ord) {
		final Basket b = AbstractConnection.getBasketStore().get(
				ord.getBasketID());
		if (b != null) {
			final BasketSymbolStatus bss = b.getSymbol(ord
					.getSymbolWithSuffix());
			if (bss != null) {
				final Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					final ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						ord.setUserDefinedField(ORIGORDERID, origOrder
								.getUserDefinedField(ORIGORDERID));
						ord.setUserDefinedField(ORIGOWNERID, origOrder
								.getUserDefinedField(ORIGOWNERID));
						ord.setUserDefinedField(FILLUSERID, origOrder
								.getUserDefinedField(FILLUSERID));
						ord.setUserDefinedField(CONTRAACCOUNT, origOrder
								.getUserDefinedField(CONTRAACCOUNT));
						ord.setUserDefinedField(COUNTERPARTYREFERENCE,
								origOrder
										.getUserDefinedField(COUNTERPARTYREFERENCE));
						ord.setUserDefinedField(ORIGPARENTORDERID, origOrder
								.getUserDefinedField(ORIGPARENTORDERID));
						ord.setUserDefinedField(BROKERRECEIVETIME, origOrder
								.getUserDefinedField(BROKERRECEIVETIME));
					}
				}
			}
		}
		final OrderCancel clone = (OrderCancel) ord.copy();

		// now update the clone with required logic
		if (b != null) {
			// With no basket found, ClientID keeps whatever value came across in the copy.
			clone.ClientID = b.customerName.toUpperCase();
		}
		// SecurityID and the security-master lookup both use the symbol with suffix before Symbol
		// and SymbolSfx are overwritten below, so moving the cusip split above these lines would
		// change both the lookup key and SecurityID.
		final String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;
		final Security security = this.getSecurityMaster().getSecurity(clone
				.getSymbolWithSuffix());
		if (security != null) {
			final String cusip = security.getCusip();
			if ((cusip == null) || (cusip.length() <= 0)) {
				Log.error("RbcCandadianTranslator42", "setFields-ordercancel",
						"cusip is null or empty for "
								+ clone.getSymbolWithSuffix());
			} else {
				// For example, cusip "12345.678" gives Symbol "12345" and SymbolSfx "678". An
				// unknown security leaves the original symbol in place.
				clone.Symbol = this.getStringBeforeDelimeter(cusip, this
						.getDelimeter(cusip));
				clone.SymbolSfx = this.getStringAfterDelimeter(cusip, this
						.getDelimeter(cusip));
			}
		}

		// Tag 66 is the basket ID with every slash removed, e.g. "A/B/C" gives "ABC". Tag 105 is
		// the wave number taken after the last dot of the wave ID.
		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, this.getWaveNo(ord.getWaveID()));
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		clone.TransactTime = clone.SendingTime;
		// Unlike the replace and new-order paths, the cancel path does not derive ExDestination or
		// Currency, and it clears CxlType.
		clone.CxlType = "";
		return clone;
	}

	private OrderReplace setFields(final OrderReplace ord) {
		final Basket b = AbstractConnection.getBasketStore().get(
				ord.getBasketID());
		if (b != null) {
			final BasketSymbolStatus bss = b.getSymbol(ord
					.getSymbolWithSuffix());
			if (bss != null) {
				final Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					final ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						ord.setUserDefinedField(ORIGORDERID, origOrder
								.getUserDefinedField(ORIGORDERID));
						ord.setUserDefinedField(ORIGOWNERID, origOrder
								.getUserDefinedField(ORIGOWNERID));
						ord.setUserDefinedField(FILLUSERID, origOrder
								.getUserDefinedField(FILLUSERID));
						ord.setUserDefinedField(CONTRAACCOUNT, origOrder
								.getUserDefinedField(CONTRAACCOUNT));
						ord.setUserDefinedField(COUNTERPARTYREFERENCE,
								origOrder
										.getUserDefinedField(COUNTERPARTYREFERENCE));
						ord.setUserDefinedField(ORIGPARENTORDERID, origOrder
								.getUserDefinedField(ORIGPARENTORDERID));
						ord.setUserDefinedField(BROKERRECEIVETIME, origOrder
								.getUserDefinedField(BROKERRECEIVETIME));
					}
				}
			}
		}
		final OrderReplace clone = (OrderReplace) ord.copy();

		// A blank destination is taken from the symbol suffix, e.g. "RY.TO" gives "TO". A symbol
		// without a dot leaves it blank, and getStringAfterDot logs an error.
		if ((clone.ExDestination == null)
				|| (clone.ExDestination.length() == 0)) {
			final String symbolSfx = this.getStringAfterDot(clone
					.getSymbolWithSuffix());
			if (symbolSfx.length() > 0) {
				clone.ExDestination = symbolSfx;
			}
		}

		// The match is case-insensitive and covers only these two destinations; any other
		// destination keeps the copied currency.
		if ("V".equalsIgnoreCase(clone.ExDestination)
				|| "TO".equalsIgnoreCase(clone.ExDestination)) {
			clone.Currency = "CAD";
		}
		clone.TransactTime = clone.SendingTime;

		// now update the clone with required logic
		if (b != null) {
			clone.ClientID = b.customerName.toUpperCase();
		}
		final String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;
		final Security security = this.getSecurityMaster().getSecurity(clone
				.getSymbolWithSuffix());
		if (security != null) {
			final String cusip = security.getCusip();
			if ((cusip == null) || (cusip.length() <= 0)) {
				Log.error("RbcCandadianTranslator42", "setFields-orderreplace",
						"cusip is null or empty for "
								+ clone.getSymbolWithSuffix());
			} else {
				clone.Symbol = this.getStringBeforeDelimeter(cusip, this
						.getDelimeter(cusip));
				clone.SymbolSfx = this.getStringAfterDelimeter(cusip, this
						.getDelimeter(cusip));
			}
		}

		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, this.getWaveNo(ord.getWaveID()));
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		clone.setUserDefinedField(125, ""); // always set 125 empty
		return clone;
	}

	/**
	 * Same flow as the replace path, but ORIGPARENTORDERID and BROKERRECEIVETIME are not copied,
	 * and tag 125 is not cleared.
	 */
	private ZOrder setFields(final ZOrder ord) {
		final Basket b = AbstractConnection.getBasketStore().get(
				ord.getBasketID());
		if (b != null) {
			final BasketSymbolStatus bss = b.getSymbol(ord
					.getSymbolWithSuffix());
			if (bss != null) {
				final Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					final ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						ord.setUserDefinedField(ORIGORDERID, origOrder
								.getUserDefinedField(ORIGORDERID));
						ord.setUserDefinedField(ORIGOWNERID, origOrder
								.getUserDefinedField(ORIGOWNERID));
						ord.setUserDefinedField(FILLUSERID, origOrder
								.getUserDefinedField(FILLUSERID));
						ord.setUserDefinedField(CONTRAACCOUNT, origOrder
								.getUserDefinedField(CONTRAACCOUNT));
						ord.setUserDefinedField(COUNTERPARTYREFERENCE,
								origOrder
										.getUserDefinedField(COUNTERPARTYREFERENCE));
					}
				}
			}
		}
		final ZOrder clone = (ZOrder) ord.copy();
		if ((clone.ExDestination == null)
				|| (clone.ExDestination.length() == 0)) {
			final String symbolSfx = this.getStringAfterDot(clone
					.getSymbolWithSuffix());
			if (symbolSfx.length() > 0) {
				clone.ExDestination = symbolSfx;
			}
		}
		if ("V".equalsIgnoreCase(clone.ExDestination)
				|| "TO".equalsIgnoreCase(clone.ExDestination)) {
			clone.Currency = "CAD";
		}
		clone.TransactTime = clone.SendingTime;

		// now update the clone with required logic
		if (b != null) {
			clone.ClientID = b.customerName.toUpperCase();
		}
		final String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;
		final Security security = this.getSecurityMaster().getSecurity(clone
				.getSymbolWithSuffix());
		if (security != null) {
			final String cusip = security.getCusip();
			if ((cusip == null) || (cusip.length() <= 0)) {
				// A missing cusip is logged at info level here but at error level in the cancel
				// and replace paths; in every path the copy keeps its original Symbol and
				// SymbolSfx.
				Log.info("", "setFields-Zorder", "cusip is null or empty for "
						+ clone.getSymbolWithSuffix());
			} else {
				clone.Symbol = this.getStringBeforeDelimeter(cusip, this
						.getDelimeter(cusip));
				clone.SymbolSfx = this.getStringAfterDelimeter(cusip, this
						.getDelimeter(cusip));
			}
		}
		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, this.getWaveNo(ord.getWaveID()));
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		return clone;
	}

	/**
	 * Each public entry point passes its argument to the setFields overload that matches its
	 * static type, and returns the modified copy rather than the argument.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(final OrderCancel ord)
			throws Exception {
		return this.setFields(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord)
			throws Exception {
		return this.setFields(ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(final ZOrder ord)
			throws Exception {
		return this.setFields(ord);
	}

	/**
	 * Writes at debug level only when debug logging was active at construction.
	 */
	private void trace(final String methodName, final String message) {
		if (this.traceIsOn) {
			Log.debug("RbcCandadianTranslator42", methodName, message);
		}
	}
}
