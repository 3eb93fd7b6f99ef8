// Stand-in for the host: an order cancel reject (FIX 35=9), the answer to a refused cancel or replace.
package com.brirador.message;

public class CancelReject extends SymbolMessage {
	public String OrdStatus = "";
	public int CxlRejReason = -1;
	public String CxlRejResponseTo = "";

	public CancelReject() {
	}

	/** A cancel reject read from a FIX line of tag=value fields separated by delim. */
	public CancelReject(String raw, String delim) {
		parse(raw, delim);
	}

	/**
	 * The reject of a cancel or replace request, on its ticket: same IDs, account and instrument,
	 * sender and target swapped; CxlRejResponseTo 1 for a cancel, 2 for a replace.
	 */
	public CancelReject(SymbolMessage request) {
		TicketID = request.TicketID;
		WaveID = request.WaveID;
		setBasketID(request.getBasketID());
		setDestinationName(request.getDestinationName());
		SenderCompID = request.TargetCompID;
		SenderSubID = request.TargetSubID;
		TargetCompID = request.SenderCompID;
		TargetSubID = request.SenderSubID;
		ClOrdID = request.ClOrdID;
		OrigClOrdID = request.OrigClOrdID;
		OrderID = request.OrderID;
		ClientID = request.ClientID;
		ExecBroker = request.ExecBroker;
		ListID = request.ListID;
		Account = request.Account;
		Symbol = request.Symbol;
		SymbolSfx = request.SymbolSfx;
		SecurityID = request.SecurityID;
		IDSource = request.IDSource;
		CxlRejResponseTo = request instanceof OrderCancel ? "1" : "2";
	}
}
