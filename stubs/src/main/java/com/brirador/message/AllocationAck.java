// Stand-in for the host: an allocation acknowledgement (FIX 35=P), the answer to an allocation.
package com.brirador.message;

public class AllocationAck extends Message {
	public String AllocID = "";
	public String TradeDate = "";
	public String TransactTime = "";
	public String AllocStatus = "";
	public String AllocRejCode = "";

	public AllocationAck() {
	}

	/** Read from a FIX line of tag=value fields separated by delim. */
	public AllocationAck(String raw, String delim) {
		parse(raw, delim);
	}

	public void setAllocID(String allocID) {
		AllocID = allocID;
	}

	public void setTradeDate(String tradeDate) {
		TradeDate = tradeDate;
	}

	public void setTransactTime(String transactTime) {
		TransactTime = transactTime;
	}

	public void setAllocStatus(String allocStatus) {
		AllocStatus = allocStatus;
	}

	public void setAllocRejCode(String allocRejCode) {
		AllocRejCode = allocRejCode;
	}
}
