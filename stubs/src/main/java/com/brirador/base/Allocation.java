// Stand-in for the host: an allocation (FIX 35=J), the booking of executed orders to accounts.
package com.brirador.base;

import com.brirador.message.Message;
import com.portware.message.IFixMessage;
import com.portware.message.spec.InvalidFixException;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * An allocation: which orders and executions (NoOrders 73, NoExecs 124) are booked to which
 * accounts (NoAllocs 78), with the allocation's own fields. The three repeating groups are the
 * message's list tags; their groups are read and set as order, execution and account infos.
 */
public class Allocation extends Message {

	private static final int NO_ORDERS = 73;
	private static final int NO_EXECS = 124;
	private static final int NO_ALLOCS = 78;

	public String AllocID = "";
	public String AllocTransType = "";
	public String RefAllocID = "";
	public String Side = "";
	public String Symbol = "";
	public String SymbolSfx = "";
	public String SecurityType = "";
	public double Shares = Double.NaN;
	public double AvgPx = Double.NaN;
	public String TradeDate = "";
	public String TransactTime = "";

	private boolean fixFormat;
	private boolean sellSide;
	private int noOrders;
	private int noExecs;
	private int noAllocs;

	public Allocation() {
	}

	/** An allocation read from a FIX line of tag=value fields separated by delim. */
	public Allocation(String raw, String delim) {
		parse(raw, delim);
		fixFormat = true;
		noOrders = size(getListTag(NO_ORDERS));
		noExecs = size(getListTag(NO_EXECS));
		noAllocs = size(getListTag(NO_ALLOCS));
	}

	public String getAllocID() {
		return AllocID;
	}

	public String getAllocTransType() {
		return AllocTransType;
	}

	public void setAllocTransType(String allocTransType) {
		AllocTransType = allocTransType;
	}

	public String getRefAllocID() {
		return RefAllocID;
	}

	public void setRefAllocID(String refAllocID) {
		RefAllocID = refAllocID;
	}

	public String getSide() {
		return Side;
	}

	public String getSymbol() {
		return Symbol;
	}

	/** The quantity allocated (Shares, tag 53). */
	public double getTotalShares() {
		return Shares;
	}

	public void setTotalShares(double shares) {
		Shares = shares;
	}

	public double getAvgPx() {
		return AvgPx;
	}

	public void setAvgPx(double avgPx) {
		AvgPx = avgPx;
	}

	/** True for an allocation that came as FIX rather than in the host's own form. */
	public boolean isFixFormat() {
		return fixFormat;
	}

	public void setFixFormat(boolean fixFormat) {
		this.fixFormat = fixFormat;
	}

	/** True when the host is on the sell side of the allocation. */
	public boolean isSellSide() {
		return sellSide;
	}

	public void setSellSide(boolean sellSide) {
		this.sellSide = sellSide;
	}

	public int getNoOrders() {
		return noOrders;
	}

	public void setNoOrders(int noOrders) {
		this.noOrders = noOrders;
	}

	public int getNoExecs() {
		return noExecs;
	}

	public void setNoExecs(int noExecs) {
		this.noExecs = noExecs;
	}

	public int getNoAllocs() {
		return noAllocs;
	}

	public void setNoAllocs(int noAllocs) {
		this.noAllocs = noAllocs;
	}

	/** The orders of the allocation, or null when it has none. */
	public List<FixAllocationOrderInfo> getOrderInfos() {
		return infos(NO_ORDERS, FixAllocationOrderInfo::new);
	}

	/** Sets the orders of the allocation (null takes them off). */
	public void setOrderInfos(List<FixAllocationOrderInfo> infos) {
		setInfos(NO_ORDERS, infos);
	}

	/** The executions of the allocation, or null when it has none. */
	public List<FixAllocationExecInfo> getExecInfos() {
		return infos(NO_EXECS, FixAllocationExecInfo::new);
	}

	public void setExecInfos(List<FixAllocationExecInfo> infos) {
		setInfos(NO_EXECS, infos);
	}

	/** The accounts of the allocation, or null when it has none. */
	public List<FixAllocationAccount> getAccountInfos() {
		return infos(NO_ALLOCS, FixAllocationAccount::new);
	}

	public void setAccountInfos(List<FixAllocationAccount> infos) {
		setInfos(NO_ALLOCS, infos);
	}

	/** The groups of a repeating group, each as an info of the group's kind. */
	private <T extends IFixMessage> List<T> infos(int countTag, Supplier<T> kind) {
		List<IFixMessage> groups = getListTag(countTag);
		if (groups == null)
			return null;
		List<T> infos = new ArrayList<T>(groups.size());
		for (IFixMessage group : groups) {
			T info = kind.get();
			copyFields(group, info);
			infos.add(info);
		}
		return infos;
	}

	private void setInfos(int countTag, List<? extends IFixMessage> infos) {
		try {
			setListTag(countTag, infos == null ? null : new ArrayList<IFixMessage>(infos));
		} catch (InvalidFixException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	/** Copies every field of a group into another, in order. */
	static void copyFields(IFixMessage from, IFixMessage to) {
		StringBuffer sb = new StringBuffer();
		from.getFixString(sb);
		for (String field : StringUtils.split(sb.toString(), '\u0001')) {
			int eq = field.indexOf('=');
			to.setString(Integer.parseInt(field.substring(0, eq)), field.substring(eq + 1));
		}
	}
}
