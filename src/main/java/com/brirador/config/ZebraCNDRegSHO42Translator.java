/*
 * Prepares new, replace and cancel orders in four steps: it stamps TransactTime from SendingTime,
 * sets tag 5700 on sides 5 and 6 from the basket's PBNAME column or a default, and takes
 * SecurityID from the SecurityMaster RIC with IDSource "2". It then returns a copy whose Symbol is
 * the full symbol-with-suffix and whose SymbolSfx is empty. Executions and cancel rejects go the
 * other way: their TicketID is mapped to the outbound ticket ID, and Symbol and SymbolSfx are
 * restored from the order stored under that ticket.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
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
import com.brirador.utils.SecurityMaster;

public class ZebraCNDRegSHO42Translator extends AbstractTranslator {
	private final String className = getClass().getName();
	protected SecurityMaster sM = SecurityMaster.getInstance();

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "MSCO";

	public ZebraCNDRegSHO42Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.1_02-10-2009";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		//if side ==5 or 6 then set regsho tag

		ord.TransactTime = ord.SendingTime;

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// Runs before the security lookup and the copy, so the 5700 UDF is already on the
			// message that gets copied.
			ord = (OrderReplace) setTagFromUDF(ord);
		}

		ord.TransactTime = ord.SendingTime;

		Security sec = (Security) sM.getSecurity(ord
				.getSymbolWithSuffix());

		// When SecurityMaster has no entry for the symbol, SecurityID and IDSource stay as they
		// arrived.
		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "2";
		}

		// The symbol changes are made on the object returned by copy(), not on ord as passed in.
		// The replace and cancel paths do the same.
		ord = (OrderReplace) ord.copy();
		ord.setSymbol(ord.getSymbolWithSuffix());
		ord.setSymbolSfx("");

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord = (OrderCancel) setTagFromUDF(ord);
		}

		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";

		Security sec = (Security) sM.getSecurity(ord
				.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "2";
		}

		ord = (OrderCancel) ord.copy();
		ord.setSymbol(ord.getSymbolWithSuffix());
		ord.setSymbolSfx("");

		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord.TransactTime = ord.SendingTime;

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord = (ZOrder) setTagFromUDF(ord);
		}

		ord.TransactTime = ord.SendingTime;

		Security sec = (Security) sM.getSecurity(ord
				.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "2";
		}

		ord = (ZOrder) ord.copy();
		ord.setSymbol(ord.getSymbolWithSuffix());
		ord.setSymbolSfx("");

		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
		// Without a stored ticket, the execution keeps its own symbol fields, but its TicketID has
		// already been replaced by the mapped value.
		if(t==null)
		{
			Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		// Copies Symbol and SymbolSfx from the original order, undoing on the report the merged
		// symbol that the order paths put on outgoing copies.
		if(orig!=null)
		{
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
	    return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception 
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
		exec.getIncomingTicketIdMapKey());
		// Applies the same mapping and symbol restore as for executions to cancel rejects, here
		// through setters.
		Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null)
		{
		Log.error(className,"setCancelRejectSpecificData","orig ticket is null TicketID "+exec.TicketID);
		return exec;
		}
		ZOrder orig = t.getOrder();
		if(orig!=null)
		{
		exec.setSymbol(orig.getSymbol());
		exec.setSymbolSfx(orig.getSymbolSfx());
		}
		return exec;
	}


	/**
	 * Without a stored ticket and its basket, or if the basket has no entry for the symbol, tag 5700
	 * is not set at all.
	 */
	private TicketMessage setTagFromUDF(SymbolMessage ord) {
		Ticket t = (Ticket)ZConnection.getTicketStore().get(ord.getTicketID());
		if (t == null || t.getBasket() == null)
			return ord;
		BasketSymbolStatus BSS = t.getBasket().getSymbol(ord.getSymbolWithSuffix());

		if (BSS != null) {
			Log.notice(runtimeClassName, "version123", BSS.getSymbol());

			// A non-empty PBNAME column wins, and an empty or missing one falls back to
			// REG_SHO_VAL. Either way, this happens only when the symbol exists in the basket.
			String PBNAME = BSS.getUDF("PBNAME");
			if (PBNAME != null && PBNAME.length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, PBNAME);
			} else
			ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
		}
	
		return ord;
	}
}
