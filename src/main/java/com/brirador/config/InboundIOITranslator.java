/*
 * Rewrites each IOI's symbol to the alphabetically first of the symbols cached for its SecurityID
 * (CUSIP), blanking SymbolSfx and SecurityExchange. On a cache miss the IOI is queued and null is
 * returned. A thread started by the constructor then loads that CUSIP from the security master,
 * caches the result and hands the IOI to ZConnection.processIncomingIOI. Two maps are kept in
 * step, CUSIP to sorted symbols and symbol back to CUSIP, and the security-change listener uses
 * the reverse map to move a symbol to its current CUSIP.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Replaces the IOI symbol with one looked up by CUSIP (SecurityID).
 * IOIs with an unknown CUSIP are resolved against the security master on a background thread.
 */

public class InboundIOITranslator extends AbstractTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final String className = getClass().getName();
	private final String BLANK = "";
	/**
	 * The queue is unbounded, so offer never refuses an IOI.
	 */
	private final BlockingQueue<IOI> ioiQueue = new LinkedBlockingQueue<IOI>();
	/**
	 * The sets inside are plain TreeSets, so they are read and written only under this object's
	 * monitor, in the synchronized methods and the synchronized block in setIOISpecificData.
	 */
	private final Map<String,SortedSet<String>> cusipSymbolsMap = 
		Collections.synchronizedMap(new HashMap<String,SortedSet<String>>());//one cusip can map to multiple symbols at same time
	private final Map<String,String> symbolCusipMap = Collections.synchronizedMap(new HashMap<String,String>()); 

	public InboundIOITranslator() {
		super();
		Log.notice(className, "child constructor getVersion() ", getVersion());
		// Each instance starts its own consumer thread here, before the listener is registered.
		processQueue();
		sm.addSecurityChangeListener(new SecurityChangeListener() {
			public void securityChanged(String[] symbols, boolean reRegisterForQuotes) {
				Log.notice(className, "setIOISpecificData ", "SMF refreshed, Will refresh cache for symbols: "+Arrays.toString(symbols));
				for(String sym: symbols) {
					Security sec = sm.getSecurity(sym);
					String cusip = sec.getCusip();
					// Removal is keyed by symbol through symbolCusipMap, so the symbol leaves its
					// old CUSIP's set before being added under the current one. For example,
					// symbol S moving from CUSIP A to B ends up only in B's set.
					removeSecurityFromCache(cusip, sec);
					addSecurityToCache(cusip, sec);
				}
			}
		});	
	}

	
	private void processQueue() {
		new Thread() {
			public void run() {
				for (;;) {
					try {
						IOI ioi = ioiQueue.take();
						Log.notice(className, "processQueue ", "Retrieve ioi from queue - IOI ID:" + ioi.getUniqueID()+" SecurityID:"+ioi.SecurityID);
						queryDBAndAddToCache(ioi);
						ZConnection.getInstance().processIncomingIOI(ioi);
					} catch (InterruptedException e) {
						Log.error(className, "processQueue", "Error taking message from queue.", e);
					} catch (Exception e) {
						Log.error(className, "processQueue", "Error processing message from queue.", e);
					}
				}
			}
		}.start();
	}

	private void queryDBAndAddToCache(IOI ioi) throws Exception {
		String securityID = ioi.SecurityID;
		// Single quotes are doubled for the SQL literal, so an ID O'X is sent as 'O''X'.
		Security[] secArray = sm.getData("select * from smftable where cusip = '"+securityID.replace("'", "''")+"'");
		// The CUSIP is cached even when the query finds nothing, leaving an empty set. Later IOIs
		// with that CUSIP then skip the queue and keep their own symbol.
		addSecurityToCache(securityID, secArray);
	}

	private synchronized void removeSecurityFromCache(String cusip, Security sec) {
		String sym = sec.getSymbol();
		if(symbolCusipMap.containsKey(sym)) {
			SortedSet<String> symbols = cusipSymbolsMap.get(symbolCusipMap.get(sym));
			if(symbols != null && symbols.size() > 0)
				symbols.remove(sec.getSymbol());
			symbolCusipMap.remove(sym);
		}
	}

	private synchronized void addSecurityToCache(String cusip, Security... secArray) {
		SortedSet<String> symbols = cusipSymbolsMap.get(cusip);
		if(symbols == null) {
			symbols = new TreeSet<String>();//sorted set of symbols to get first quickly
			cusipSymbolsMap.put(cusip, symbols);
		}
		if(secArray != null) {
			for(Security sec : secArray) {
				Log.notice(className, "addSecurityToCache ", "Add to cache sym:cusip = " + sec.getSymbol() + ":" + cusip);
				symbols.add(sec.getSymbol());
				symbolCusipMap.put(sec.getSymbol(), cusip);
			}
		}
	}

	public IOI setIOISpecificData(IOI ioi)
	throws Exception 
	{
		Log.notice(className, "setIOISpecificData()", "Inside Method");
		// When OnBehalfOfCompID is non-empty it replaces SenderSubID; otherwise SenderSubID keeps
		// its value.
		ioi.SenderSubID = ioi.getOnBehalfOfCompID()!= null && ioi.getOnBehalfOfCompID().length() > 0 ? ioi.getOnBehalfOfCompID():ioi.SenderSubID;
		// IOIs without a SecurityID skip the lookup and are returned with at most SenderSubID
		// changed.
		if(ioi.SecurityID != null && ioi.SecurityID.length() > 0) {
			// Every IOI whose CUSIP has not yet been cached is deferred, including ones that
			// arrive while an earlier lookup for the same CUSIP is still queued.
			if(!cusipSymbolsMap.containsKey(ioi.SecurityID)) {
				Log.notice(className, "setIOISpecificData ", "Adding IOI to queue to process - IOI ID:" + ioi.getUniqueID()+" SecurityID:"+ioi.SecurityID);
				try {
					ioiQueue.offer(ioi);
				} catch (Exception e) {
					Log.error("InboundIOITranslator", "setIOISpecificData", "Error adding ioi message to queue.", e);
				}
				return null; //IOI is processed later by the queue consumer
			}
			
			else {
				synchronized(this) {
					SortedSet<String> secSet = cusipSymbolsMap.get(ioi.SecurityID);
					if(secSet != null && secSet.size() > 0) {
						// TreeSet ordering makes first() the lexicographically smallest symbol,
						// e.g. "ABC" from {"ABC.A", "ABC"}. An empty set leaves the IOI's symbol
						// and suffix untouched.
						ioi.Symbol = secSet.first();
						Log.notice(className, "setIOISpecificData()", "Suppressing tag 65 and 207");
						ioi.SymbolSfx = BLANK;
						ioi.SecurityExchange = BLANK;
					}
				}
			}
		}
		return ioi;
	}


	public String getVersion() {
		return "4.0.5 - Last update: 04/16/2010";
	}

}
