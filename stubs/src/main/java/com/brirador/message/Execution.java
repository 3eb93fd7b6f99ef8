// Stand-in for the host: an execution report (FIX 35=8) on a ticket's order.
package com.brirador.message;

public class Execution extends OrderMessage {
	public String ExecID = "";
	public String ExecRefID = "";
	public String ExecTransType = "";
	public String ExecType = "";
	public String OrdStatus = "";
	public int OrdRejReason = -1;
	public int ExecRestatementReason = -1;
	public String SecondaryOrderID = "";
	public double LastShares = Double.NaN;
	public double LastPx = Double.NaN;
	public double LeavesQty = Double.NaN;
	public double AvgPx = Double.NaN;
	public String LastMkt = "";
	public double LastSpotRate = Double.NaN;
	public double LastForwardPoints = Double.NaN;
	public String TradeDate = "";
	public String OptAttribute = "";
	public double SettlCurrAmt = Double.NaN;
	public double SettlCurrFxRate = Double.NaN;
	public String SettlCurrFxRateCalc = "";

	public Execution() {
	}

	/** An execution read from a FIX line of tag=value fields separated by delim. */
	public Execution(String raw, String delim) {
		parse(raw, delim);
	}

	public String getExecID() {
		return ExecID;
	}

	public String getExecTransType() {
		return ExecTransType;
	}

	public String getExecType() {
		return ExecType;
	}

	public String getOrdStatus() {
		return OrdStatus;
	}

	public double getLastQuantity() {
		return LastShares;
	}

	public void setLastShares(double lastShares) {
		LastShares = lastShares;
	}

	public double getLastPrice() {
		return LastPx;
	}

	public double getLeavesQty() {
		return LeavesQty;
	}

	public void setLeavesQty(double leavesQty) {
		LeavesQty = leavesQty;
	}

	/** An order acknowledgement (ExecType 0, new). */
	public boolean isNew() {
		return "0".equals(ExecType);
	}

	/** A trade bust: ExecTransType 1 (FIX 4.2) or ExecType H (FIX 4.3 on). */
	public boolean isCancel() {
		return "1".equals(ExecTransType) || "H".equals(ExecType);
	}

	/** A trade correction: ExecTransType 2 (FIX 4.2) or ExecType G (FIX 4.3 on). */
	public boolean isCorrect() {
		return "2".equals(ExecTransType) || "G".equals(ExecType);
	}

	/** An order status report: ExecTransType 3 (FIX 4.2) or ExecType I (FIX 4.3 on). */
	public boolean isStatus() {
		return "3".equals(ExecTransType) || "I".equals(ExecType);
	}
}
