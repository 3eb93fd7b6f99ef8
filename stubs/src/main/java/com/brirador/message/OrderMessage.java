// Stand-in for the host: a ticket message that carries an order's instructions (new order, replace, execution).
package com.brirador.message;

import java.util.Map;

public abstract class OrderMessage extends SymbolMessage {
	public String OrdType = "";
	public String TimeInForce = "";
	public String HandlInst = "";
	public String ExecInst = "";
	public String ExDestination = "";
	public String Currency = "";
	public double StopPx = Double.NaN;
	public double PegDifference = Double.NaN;
	public String DiscretionInst = "";
	public String Rule80A = "";
	public String LocateReqd = "";
	public String ExpireTime = "";
	/** Minimum, display and show quantities are -1 when unset, as the host's callers test them. */
	public double MinQty = -1;
	/** The display quantity. */
	public double MaxFloor = -1;
	public double MaxShow = -1;
	public double OrderQty2 = Double.NaN;
	public double Commission = Double.NaN;
	public String CommType = "";
	public String OpenClose = "";
	public int CustomerOrFirm = -1;
	public int CoveredOrUncovered = -1;
	public String SettlmntTyp = "";
	public String FutSettDate = "";
	public String SettlCurrency = "";
	public String ForexReq = "";
	public String IOIid = "";
	/** User-defined tag 11111 held as a named field. */
	public String udfTag11111 = "";
	/** The peg chosen on the host's order ticket (0 primary, 1 market, 2 midpoint); host-internal. */
	public int PegSelectionIndex = -1;

	private boolean transmit = true;

	public String getOrdType() {
		return OrdType;
	}

	public String getOrderType() {
		return OrdType;
	}

	public void setOrdType(String ordType) {
		OrdType = ordType;
	}

	public String getTimeInForce() {
		return TimeInForce;
	}

	public void setTimeInForce(String timeInForce) {
		TimeInForce = timeInForce;
	}

	public double getMinQuantity() {
		return MinQty;
	}

	/** A negative quantity (callers use -1) leaves MinQty off the FIX line. */
	public void setMinQuantity(double minQty) {
		MinQty = minQty;
	}

	public double getDisplayQuantity() {
		return MaxFloor;
	}

	/** A negative quantity (callers use -1) leaves MaxFloor off the FIX line. */
	public void setDisplayQuantity(double displayQuantity) {
		MaxFloor = displayQuantity;
	}

	public double getMaxShow() {
		return MaxShow;
	}

	public void setMaxShow(double maxShow) {
		MaxShow = maxShow;
	}

	/** Whether the host sends the order out (false: it is only booked); host-internal. */
	public void setTransmit(boolean transmit) {
		this.transmit = transmit;
	}

	@Override
	void putInternal(Map<String, String> out) {
		super.putInternal(out);
		out.put("Transmit", String.valueOf(transmit));
	}
}
