// Stand-in for the host: the host's ticket, an order with its replaces, cancels and executions.
package com.brirador.base;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.MessageVector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * A ticket: an order (outbound, in a wave of a basket, or a client's own inbound order) and every
 * message of it in the order they happened: replaces, cancels, executions, cancel rejects. The
 * ticket keeps the order's status and quantities as its executions give them, and creates the
 * messages that answer or amend the order. Replaces leave the order itself as it is; a confirmed
 * replace changes the ticket's working terms (quantity, price, order type).
 */
public class Ticket {

	private final ZOrder order;
	private final MessageVector messages = new MessageVector();
	private final Vector<OrderReplace> replaces = new Vector<OrderReplace>();
	private final Vector<OrderCancel> cancels = new Vector<OrderCancel>();
	private final Vector<Execution> executions = new Vector<Execution>();

	/** The wave of an outbound ticket. */
	Wave parent;
	/** The basket of an inbound ticket. */
	Basket basket;

	private String status = "A";
	private double leaves = Double.NaN;
	private OrderReplace pendingReplace;
	private OrderReplace confirmedReplace;
	private OrderCancel pendingCancel;
	private int created;

	public Ticket(ZOrder order) {
		this.order = order;
		messages.add(order);
	}

	/** The ticket ID, the order's TicketID. */
	public String getID() {
		return order.TicketID;
	}

	public ZOrder getOrder() {
		return order;
	}

	/** The wave of an outbound ticket (null for an inbound one). */
	public Wave getParent() {
		return parent;
	}

	public Wave getWave() {
		return parent;
	}

	/** The basket: its wave's for an outbound ticket, the one it was added to for an inbound one. */
	public Basket getBasket() {
		return parent != null ? parent.getBasket() : basket;
	}

	public String getBasketID() {
		Basket b = getBasket();
		return b != null ? b.getID() : order.getBasketID();
	}

	// ---------------------------------------------------------------- the order's terms

	/** The symbol with its suffix. */
	public String getSymbol() {
		return order.getSymbolWithSuffix();
	}

	public String getSide() {
		return order.Side;
	}

	/** Buy or buy minus (FIX Side 1, 3). */
	public boolean isBuyOrder() {
		return ZOrder.isBuy(order.Side);
	}

	public String getSenderSubID() {
		return order.SenderSubID;
	}

	public String getExecInst() {
		return order.ExecInst;
	}

	public double getPegDifference() {
		return order.PegDifference;
	}

	/** The order or its last confirmed replace: the terms the order works with. */
	private OrderMessage working() {
		return confirmedReplace != null ? confirmedReplace : order;
	}

	public double getOrderQuantity() {
		return working().getOrderQuantity();
	}

	public double getOrderQty() {
		return getOrderQuantity();
	}

	public double getOrderPrice() {
		return working().getPrice();
	}

	public String getOrdType() {
		return working().getOrdType();
	}

	public String getOrderType() {
		return getOrdType();
	}

	/** The ClOrdID of the last replace asked for, else of the order. */
	public String getClOrdID() {
		return replaces.isEmpty() ? order.getClOrdID() : replaces.lastElement().getClOrdID();
	}

	/** The ClOrdIDs of the order and of every replace and cancel. */
	public HashSet<String> getAllClordIDs() {
		HashSet<String> ids = new HashSet<String>();
		ids.add(order.getClOrdID());
		for (OrderReplace r : replaces)
			ids.add(r.getClOrdID());
		for (OrderCancel c : cancels)
			ids.add(c.getClOrdID());
		return ids;
	}

	// ---------------------------------------------------------------- status and quantities

	/** The order's status (FIX OrdStatus) as its last execution or cancel reject gave it; "A" (pending new) before any. */
	public String getStatus() {
		return status;
	}

	/** The quantity filled: the sum of the valid fills. */
	public double getCumQuantity() {
		double cum = 0;
		for (Execution fill : getValidFills())
			cum += fill.getLastQuantity();
		return cum;
	}

	/**
	 * The quantity still working: the LeavesQty of the last execution; when it gave none, 0 for a
	 * done order (filled, canceled, rejected, done for day, expired), else the order quantity less
	 * the quantity filled.
	 */
	public double getLeavesQuantity() {
		if (!Double.isNaN(leaves))
			return leaves;
		if ("2".equals(status) || "4".equals(status) || "8".equals(status) || "3".equals(status) || "C".equals(status))
			return 0;
		double qty = getOrderQuantity();
		return Double.isNaN(qty) ? 0 : Math.max(0, qty - getCumQuantity());
	}

	/** True while a replace is asked for and not yet confirmed or rejected. */
	public boolean isReplaceRequested() {
		return pendingReplace != null || "E".equals(status);
	}

	/** True while a cancel is asked for and not yet done or rejected. */
	public boolean isCancelRequested() {
		return pendingCancel != null || "6".equals(status);
	}

	// ---------------------------------------------------------------- its messages

	/** Every message of the ticket, the order first, in the order they happened. */
	public MessageVector getMessageVector() {
		return messages;
	}

	/** The messages that followed the order, in the order they happened. */
	public Vector getChildren() {
		return new Vector<Message>(messages.subList(1, messages.size()));
	}

	/** The host type code of the last message (1 order, 2 execution, 3 cancel, 6 cancel reject, 7 replace). */
	public short getLastMessageType() {
		return (short) messages.lastElement().getType();
	}

	public Vector<Execution> getAllExecutions() {
		return new Vector<Execution>(executions);
	}

	/**
	 * The fills that stand: every fill less those a later bust cancels; a correction stands in for
	 * the fill it corrects.
	 */
	public Vector<Execution> getValidFills() {
		Map<String, Execution> fills = new LinkedHashMap<String, Execution>();
		for (Execution exec : executions) {
			if (exec.isCancel()) {
				fills.remove(exec.ExecRefID);
			} else if (exec.isCorrect()) {
				if (fills.remove(exec.ExecRefID) != null)
					fills.put(exec.ExecID, exec);
			} else if (!exec.isStatus() && Quant.greater(exec.getLastQuantity(), 0)) {
				fills.put(exec.ExecID, exec);
			}
		}
		return new Vector<Execution>(fills.values());
	}

	/** The price and quantity of the standing fill with the ExecID, or null. */
	public FillInfo getFillInfo(String execID) {
		for (Execution fill : getValidFills()) {
			if (Objects.equals(fill.ExecID, execID))
				return new FillInfo(fill.getLastPrice(), fill.getLastQuantity());
		}
		return null;
	}

	/** The execution with the ExecID, or null. */
	public Execution getExecution(String execID) {
		for (Execution exec : executions) {
			if (Objects.equals(exec.ExecID, execID))
				return exec;
		}
		return null;
	}

	/** The fill with the ExecID that a bust or correction refers to, or null. */
	public Execution getCanceledExecution(String execRefID) {
		for (Execution exec : executions) {
			if (Objects.equals(exec.ExecID, execRefID) && !exec.isCancel() && !exec.isStatus())
				return exec;
		}
		return null;
	}

	public OrderReplace getLatestOrderReplace() {
		return replaces.isEmpty() ? null : replaces.lastElement();
	}

	public OrderCancel getLatestOrderCancel() {
		return cancels.isEmpty() ? null : cancels.lastElement();
	}

	/** The replace with the ClOrdID, or null. */
	public OrderReplace getOrderReplace(String clOrdID) {
		for (OrderReplace r : replaces) {
			if (Objects.equals(r.getClOrdID(), clOrdID))
				return r;
		}
		return null;
	}

	/** Loads the ticket's messages from the host's store: the stand-in keeps them all in memory. */
	public void hydrate() {
	}

	/** Writes the ticket back to the host's store and lets its messages go: the stand-in keeps them in memory. */
	public void flush() {
	}

	// ---------------------------------------------------------------- recording

	/**
	 * Records an execution: the status takes its OrdStatus, the leaves its LeavesQty; a replaced
	 * report confirms the pending replace, a canceled one ends the pending cancel.
	 *
	 * @throws TicketException for an execution of another ticket
	 */
	public void execute(Execution exec) {
		checkTicket(exec);
		messages.add(exec);
		executions.add(exec);
		if (has(exec.OrdStatus))
			status = exec.OrdStatus;
		leaves = exec.getLeavesQty();
		String type = has(exec.ExecType) ? exec.ExecType : exec.OrdStatus;
		if ("5".equals(type) && pendingReplace != null) {
			confirmedReplace = pendingReplace;
			pendingReplace = null;
		} else if ("4".equals(type) || "8".equals(type)) {
			pendingCancel = null;
			pendingReplace = null;
		}
	}

	/**
	 * Records a cancel reject: the status takes its OrdStatus, and the cancel or replace it refuses
	 * (CxlRejResponseTo 1 or 2) is no longer pending.
	 *
	 * @throws TicketException for a cancel reject of another ticket
	 */
	public void execute(CancelReject cancelReject) {
		checkTicket(cancelReject);
		messages.add(cancelReject);
		if (has(cancelReject.OrdStatus))
			status = cancelReject.OrdStatus;
		if ("1".equals(cancelReject.CxlRejResponseTo))
			pendingCancel = null;
		else if ("2".equals(cancelReject.CxlRejResponseTo))
			pendingReplace = null;
	}

	/**
	 * Asks for a replace of the order with new terms: the replace is recorded and pending until an
	 * execution confirms it.
	 *
	 * @throws TicketException when a replace is already pending
	 */
	public void replace(ReplaceData data) {
		if (pendingReplace != null)
			throw new TicketException("Ticket " + getID() + ": replace " + pendingReplace.getClOrdID() + " is still pending");
		OrderReplace replace = createOrderReplace();
		replace.OrdType = data.ordType;
		replace.Price = data.price;
		if (!Double.isNaN(data.orderQty))
			replace.OrderQty = data.orderQty;
		replaces.add(replace);
		messages.add(replace);
		pendingReplace = replace;
	}

	/** Records a replace that went out for the ticket: it is pending until an execution confirms it. */
	public void replace(OrderReplace replace) {
		replaces.add(replace);
		messages.add(replace);
		pendingReplace = replace;
	}

	/** Records a cancel that went out for the ticket: it is pending until it is done or rejected. */
	public void cancel(OrderCancel cancel) {
		cancels.add(cancel);
		messages.add(cancel);
		pendingCancel = cancel;
	}

	private void checkTicket(TicketMessage msg) {
		if (has(msg.TicketID) && !msg.TicketID.equals(getID()))
			throw new TicketException(msg.getClass().getSimpleName() + " " + msg.getClOrdID() + " is for ticket "
					+ msg.TicketID + ", not " + getID());
	}

	// ---------------------------------------------------------------- creating messages

	/** A replace of the order with its working terms, a new ClOrdID and the current one as OrigClOrdID. */
	public OrderReplace createOrderReplace() {
		OrderReplace replace = new OrderReplace();
		copyFields(order, replace, OrderMessage.class, true);
		OrderMessage working = working();
		replace.OrderQty = working.OrderQty;
		replace.Price = working.Price;
		replace.OrdType = working.OrdType;
		replace.OrigClOrdID = getClOrdID();
		replace.ClOrdID = nextID();
		replace.OrderID = getOrderID();
		return replace;
	}

	/** A cancel of the order with its working terms, a new ClOrdID and the current one as OrigClOrdID. */
	public OrderCancel createOrderCancel() {
		OrderCancel cancel = new OrderCancel();
		copyFields(order, cancel, SymbolMessage.class, true);
		cancel.OrderQty = getOrderQuantity();
		cancel.Price = getOrderPrice();
		cancel.OrigClOrdID = getClOrdID();
		cancel.ClOrdID = nextID();
		cancel.OrderID = getOrderID();
		return cancel;
	}

	/** The reject of a cancel request, with the ticket's status. */
	public CancelReject createCancelReject(OrderCancel cancel) {
		return cancelReject(cancel);
	}

	/** The reject of a replace request, with the ticket's status. */
	public CancelReject createCancelReject(OrderReplace replace) {
		return cancelReject(replace);
	}

	private CancelReject cancelReject(SymbolMessage request) {
		CancelReject reject = new CancelReject(request);
		reject.TicketID = getID();
		reject.OrdStatus = status;
		if (!has(reject.OrderID))
			reject.OrderID = getOrderID();
		if (!has(reject.OrigClOrdID))
			reject.OrigClOrdID = getClOrdID();
		return reject;
	}

	/** An execution that rejects the order (ExecType and OrdStatus 8), with the reason as Text. */
	public Execution createOrderReject(String text) {
		Execution reject = answer(order);
		reject.ExecType = "8";
		reject.OrdStatus = "8";
		reject.LeavesQty = 0;
		reject.Text = text;
		return reject;
	}

	/**
	 * An execution that confirms the pending replace (ExecType and OrdStatus 5) with its terms.
	 *
	 * @throws TicketException when no replace is pending
	 */
	public Execution createReplaceConfirmation() {
		if (pendingReplace == null)
			throw new TicketException("Ticket " + getID() + " has no replace pending");
		Execution confirmation = answer(pendingReplace);
		confirmation.ExecType = "5";
		confirmation.OrdStatus = "5";
		double qty = pendingReplace.getOrderQuantity();
		confirmation.LeavesQty = Double.isNaN(qty) ? 0 : Math.max(0, qty - getCumQuantity());
		return confirmation;
	}

	/** An execution that answers a request of this ticket: its fields, sender and target swapped, no fill. */
	private Execution answer(OrderMessage request) {
		Execution exec = new Execution();
		copyFields(request, exec, OrderMessage.class, false);
		exec.SenderCompID = request.TargetCompID;
		exec.SenderSubID = request.TargetSubID;
		exec.TargetCompID = request.SenderCompID;
		exec.TargetSubID = request.SenderSubID;
		exec.TicketID = getID();
		exec.OrderID = getOrderID();
		exec.ExecID = nextID();
		exec.ExecTransType = "0";
		exec.LastShares = 0;
		exec.LastPx = 0;
		return exec;
	}

	/** The broker's OrderID as the last execution that had one gave it. */
	private String getOrderID() {
		for (int i = executions.size() - 1; i >= 0; i--) {
			if (has(executions.get(i).OrderID))
				return executions.get(i).OrderID;
		}
		return "";
	}

	/** A new ID for a message the ticket creates: the ticket ID and a sequence number. */
	private String nextID() {
		return getID() + "." + (++created);
	}

	private static boolean has(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Copies the public FIX fields that the messages share through the given class, the host's
	 * basket and destination, and, when asked, the user-defined fields.
	 */
	private static void copyFields(Message from, Message to, Class<?> common, boolean withUserDefinedFields) {
		try {
			for (Field f : common.getFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
					f.set(to, f.get(from));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		to.setBasketID(from.getBasketID());
		to.setDestinationName(from.getDestinationName());
		if (withUserDefinedFields)
			to.setUserDefinedFields(from.getUserDefinedFields());
	}
}
