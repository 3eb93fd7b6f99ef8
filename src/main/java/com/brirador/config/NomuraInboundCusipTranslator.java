/*
 * Maps inbound messages identified by CUSIP to internal symbols and puts the CUSIP back as the
 * symbol on outgoing reports. The constructor loads a CUSIP-to-symbol cache from the whole
 * security table. New orders fall back to a per-CUSIP query that adds any hits to the cache, while
 * replaces and cancels read the cache only. Executions and cancel rejects are copied and given the
 * SecurityID of the stored inbound ticket's order as their symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class NomuraInboundCusipTranslator extends AbstractTranslator {
	
	private String className = "NomuraInboundCusipTranslator";
	private SecurityMaster sM = null;
	/**
	 * Maps CUSIP to symbol, is filled by init and extended by getSecurity. A later row with the
	 * same CUSIP replaces the earlier symbol.
	 */
	private HashMap securityCache = new HashMap();
	
	public NomuraInboundCusipTranslator() {
		init();
	}
	
	/**
	 * Any exception is logged and swallowed, leaving the cache holding whatever rows were added
	 * before the failure.
	 */
	private void init() {
		try {
			Log.debug(className, "init()", "trace1");
			sM = SecurityMaster.getInstance();
			Log.debug(className, "init()", "trace2");
			String smftable = PropertyFile.getInstance().getSmfTable();
			Log.debug(className, "init()", "trace3");
			String query = "select SYMBOL, CUSIP from "+smftable;
			Log.debug(className, "init()", "trace4");
			Security[] securities = sM.getData(query);
			if(securities != null) {
				for(int i=0;i<securities.length;i++) {
					this.securityCache.put(securities[i].cusip, securities[i].symbol);
				}
				Log.debug(className, "init()", "trace5");
			} else {
				Log.error(className, "init()", "securities is null");
				Log.debug(className, "init()", "trace6");
			}
			Log.debug(className, "init()", "trace7");
		} catch(Exception e) {
			Log.error(className, "init", e);
		} 
		
	}
	
	/**
	 * Returns the last row read for the CUSIP, or null when no row matches or the query fails, and
	 * every row read is also cached. The result set and statement are closed in finally, with
	 * close errors ignored.
	 */
	private Security getSecurity(String cusip) {
		Security security = null;
		Statement st = null;
		ResultSet rs = null;
		try {
			String smftable = PropertyFile.getInstance().getSmfTable();
			StringBuffer buffer = new StringBuffer();
			buffer.append("select SYMBOL, CUSIP from ");
			buffer.append(smftable);
			buffer.append(" where CUSIP='");
			// escape quotes so the CUSIP stays inside the SQL literal
			buffer.append(cusip == null ? null : cusip.replace("'", "''"));
			buffer.append("'");
			String query = buffer.toString();
			st = sM.queryDatabase(query);
			rs = st.getResultSet();
			while (rs.next()) {	    
			    security = new Security();
				security.symbol = rs.getString("SYMBOL");
				security.cusip = rs.getString("CUSIP");
				this.securityCache.put(security.cusip, security.symbol);
			}
		} catch(Exception e) {
			Log.error(className, "getSecurity", e);
		} finally {
			try {
				if(rs != null) rs.close();
			} catch(Exception e) {}
			try {
				if(st != null) st.close();
			} catch(Exception e) {}
		}
		return security;
	}
	
	/**
	 * A cached key wins even when it maps to null, and only a miss goes to the database. Misses
	 * are not cached, so an unknown CUSIP is queried again on every new order.
	 */
	private String getSymbol(String cusip) {
		String symbol = null;
		if(this.securityCache.containsKey(cusip)) {
			symbol = (String) this.securityCache.get(cusip);
		} else {
			Security security = getSecurity(cusip);
			if(security == null) {
				symbol = null;
			} else {
				symbol = security.symbol;
			}
		}
		return symbol;
	}
	
	public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
		String symbol = getSymbol(ord.SecurityID);
		if(symbol != null && symbol.length() > 0) ord.setSymbolWithSuffix(symbol);
		
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Reads the cache only, so a CUSIP not loaded at startup or by an earlier new order leaves
		// the symbol unchanged.
		String symbol = (String) securityCache.get(ord.SecurityID);
		if(symbol != null && symbol.length() > 0) ord.setSymbolWithSuffix(symbol);
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbol = (String) securityCache.get(ord.SecurityID);
		if(symbol != null && symbol.length() > 0) ord.setSymbolWithSuffix(symbol);
		
		return ord;
	}
	
	public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception
	{
		// The symbol is set on the copy, not on exec. When no inbound ticket exists, the copy is
		// returned as is.
		SymbolMessage clone = (SymbolMessage) exec.copy();
		
		Ticket inbound = ZConnection.getInboundTicketStore().get(exec.TicketID);
		
		if(inbound != null) clone.setSymbol(inbound.getOrder().SecurityID);
		
		return clone;
	}

	public CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cancelReject) throws Exception
	{
		CancelReject clone = (CancelReject) cancelReject.copy();
		
		Ticket inbound = ZConnection.getInboundTicketStore().get(cancelReject.TicketID);
		
		if(inbound != null) clone.setSymbol(inbound.getOrder().SecurityID);
		
		return clone;
	}
}
