/*
 * Decides for each inbound IOI whether it is returned or dropped as null, using the filter config
 * for its SenderCompID. Two lazily built static caches support it. BasketSymbolCache, used when
 * matching on existing symbols, maps each symbol held in any basket to its basket IDs and follows
 * basket events. IOIIDCache, used only when the IOI cache property is on, holds the keys of live
 * indications so that a cancel without a natural flag can be matched to an IOI that passed
 * earlier. Each cache is filled on the first IOI that needs it.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.iois.AbstractIndicationCollectionListener;
import com.brirador.utils.iois.ActiveIndicationCollection;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.iois.IndicationCollectionEvent;
import com.brirador.utils.properties.PropertyFile;
import com.portware.config.ConfigDescriptorConstants.InboundIOIFilterConfigDescriptor.AllowIOIType;
import com.portware.events.SystemEventListener;
import com.portware.events.SystemEventManagerSource;
import com.portware.ioi.filter.IOIFilterConfigBean;
import com.portware.ioi.filter.InboundIOIFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class InboundIOIFilterTranslator extends AbstractTranslator {
	private final String className = getClass().getName();
	private static final int ACTIONABLE_TAG = -1040;
	private InboundIOIFilterManager inboundIOIFilterManager = InboundIOIFilterManager.getInstance();
	/**
	 * Read once when the class loads, so a later change to the property does not affect this flag.
	 */
	private static boolean isIOICacheEnabled = PropertyFile.getInstance().cacheIOIEnabled();
	
	public InboundIOIFilterTranslator() {
		Log.notice(className,"getVersion() ",getVersion());
	}

	public String getVersion() {
		return "v1.0.1 - Last update: 09/09/2015";
	}
	
	public IOI setIOISpecificData(IOI ioi) throws Exception {

		// The symbol check runs before any sender config is read, so an IOI whose symbol sits in
		// no basket is dropped even for senders set to ALL or actionable.
		if(inboundIOIFilterManager.isMatchOnExistingSymbol()) {
			BasketSymbolCache.init();
			if(!BasketSymbolCache.containsSymbol(ioi.getSymbolWithSuffix()))
				return null;
		}

		if(isIOICacheEnabled)
			IOIIDCache.init();

		// A sender with no config falls through to the final return, so its IOIs pass unfiltered.
		IOIFilterConfigBean ioiConfig = inboundIOIFilterManager.getIOIFilterConfigBean(ioi.SenderCompID);
		if(ioiConfig != null) {
			// "Y" in ACTIONABLE_TAG bypasses the type setting only when the sender's config
			// enables actionable IOIs.
			if(ioiConfig.isActionableIOI() && ioi.getUserDefinedField(ACTIONABLE_TAG).equals("Y"))
				return ioi;
			
			AllowIOIType allowIOIType = ioiConfig.getAllowIOIType();
			if(allowIOIType == AllowIOIType.ALL)
				return ioi;
			else if (allowIOIType == AllowIOIType.NONE)
				return null;
			else if (allowIOIType == AllowIOIType.NATURAL) {
				// NATURAL keeps IOIs whose IOINaturalFlag is "Y", and UNNATURAL keeps those
				// flagged "N".
				return filterIOI(ioi, "Y");
			}
			else if (allowIOIType == AllowIOIType.UNNATURAL) {
				return filterIOI(ioi, "N");
			}			
		}
		return ioi;
	}

	private IOI filterIOI(IOI ioi, String natural_flag) {
		// Cancels are judged first. With a flag present they follow the same flag rule. Without
		// one they pass unless caching is on and the referenced IOIRefID was never recorded for
		// that sender. For example, for an UNNATURAL sender, a flagless cancel of an IOI that was
		// dropped as natural finds no key and is dropped too.
		if(ioi.isCancel()) {
			if(!StringUtils.isNullOrWhitespace(ioi.IOINaturalFlag)) {
				return ioi.IOINaturalFlag.equals(natural_flag) ? ioi : null;
			} else {
				if(isIOICacheEnabled && !IOIIDCache.containsIOIid(IndicationCollection.getKey(ioi.SenderCompID, ioi.IOIRefID)))
					return null;
				else
					return ioi;
			}
		}
		
		if(ioi.IOINaturalFlag.equals(natural_flag)) {
			// Only IOIs that pass are recorded, and this record is what lets a later flagless
			// cancel for them through.
			IOIIDCache.addIOI(ioi);
			return ioi;
		}
		
		return null;
	}
	
	private static class IOIIDCache {
		/**
		 * The set is synchronized because both setIOISpecificData and the listener callbacks read
		 * and write it.
		 */
		private static Set<String> ioiIDs = Collections.synchronizedSet(new HashSet<String>());
		private static boolean init = false;
		
		public static boolean containsIOIid(String ioiID) {
			return ioiIDs.contains(ioiID);
		}

		public static synchronized void init() {
			// The flag is checked and set under the class lock, so seeding and listener
			// registration happen only once.
			if(!init) {
				init = true;
				IndicationCollection indicationCollection = ZConnection.getIndicationStore();
				synchronized(indicationCollection) {
					ActiveIndicationCollection activeIndicationCollection = ActiveIndicationCollection.getGlobalCollection();
					// Seeds the set with every key already in the global active collection. After
					// this, additions come only through addIOI and removals through IOIListener.
					for (Iterator iter = activeIndicationCollection.keySet().iterator(); iter.hasNext(); ) {
						ioiIDs.add((String)iter.next());
					}
					activeIndicationCollection.addListener(new IOIListener());
				}
			}
		}
		
		private static class IOIListener extends AbstractIndicationCollectionListener {

			@Override
			public void indicationRemoved(IndicationCollectionEvent ice) {
				// Removing the key means a later flagless cancel for this IOI no longer matches
				// and is dropped.
				removeIOI(ice.getIOI());
			}
			
			@Override
			public void indicationListRemoved(IndicationCollectionEvent ice) {
				IOI[] iois = ice.getIOIs();
				for(IOI ioi : iois)
					removeIOI(ioi);
			}			
		}
		
		public static void removeIOI(IOI ioi) {
			if(ioi != null) {
				ioiIDs.remove(IndicationCollection.getKey(ioi)); 
			}
		}
		
		public static void addIOI(IOI ioi) {
			if(isIOICacheEnabled)
				ioiIDs.add(IndicationCollection.getKey(ioi));
		}
	}

	private static class BasketSymbolCache {
		/**
		 * Each symbol maps to the set of basket IDs that hold it, and a symbol counts as present
		 * while at least one basket holds it. Every access locks the map itself, because HashMap
		 * is not thread-safe.
		 */
		private static Map<String,Set<String>> symbolToBasketIDMap = new HashMap<String, Set<String>>();

		public static boolean containsSymbol(String symbol) {
			synchronized(symbolToBasketIDMap) {
				Set<String> basketIDs = symbolToBasketIDMap.get(symbol);
				return basketIDs == null ? false : true;
			}
		}

		private static boolean init = false;
		
		public static void init() {
			if(!init) {
				init = true;
				List<Basket> basketList = new ArrayList<Basket>();
				BasketCollection basketCollection = ZConnection.getBasketStore();
				// The listener is registered before the snapshot and while the map lock is held.
				// Basket events arriving meanwhile wait on that lock in addSymbol or removeSymbol,
				// so no change between snapshot and registration is lost.
				synchronized(symbolToBasketIDMap) {
					//keep the cache current through basket update events
					SystemEventManagerSource.getSystemEventController().addBasketListener(new CustomSystemEventListener());
					// Baskets are copied out under the store's lock and processed after it is
					// released, so the store stays locked only for the copy.
					synchronized(basketCollection) {
						for (Iterator iter = basketCollection.values().iterator(); iter.hasNext();) {
							Basket basket = (Basket)iter.next();
							basketList.add(basket);
						}
					}
					addSymbols(basketList.toArray(new Basket[basketList.size()]));
				}
			}
		}

		private static void addSymbols(Basket[] baskets) {
			if(baskets != null) {
				for(Basket basket : baskets) {
					Vector bssVector = basket.getStatusSymbols(); 
					for(Iterator it = bssVector.iterator(); it.hasNext();) {
						BasketSymbolStatus bss = (BasketSymbolStatus)it.next();
						addSymbol(bss.getSymbol(), bss.getBasketID());
					}
				}		
			}
		}

		private static void addSymbol(String symbol, String basketID) {
			synchronized(symbolToBasketIDMap) {
				Set<String> basketIDs = symbolToBasketIDMap.get(symbol);
				if (basketIDs == null)
					basketIDs = new HashSet<String>();
				basketIDs.add(basketID);	
				symbolToBasketIDMap.put(symbol, basketIDs);
			}
		}

		private static void removeSymbol(String symbol, String basketID) {
			synchronized (symbolToBasketIDMap) {
				Set<String> basketIDs = symbolToBasketIDMap.get(symbol);
				if(basketIDs != null) {
					basketIDs.remove(basketID);
					// Dropping the empty entry is what makes containsSymbol return false. For
					// example, a symbol in baskets B1 and B2 stays present after B1 is removed and
					// disappears only after B2 is removed.
					if(basketIDs.isEmpty()) {
						symbolToBasketIDMap.remove(symbol);
					}
				}
			}
		}

		private static class CustomSystemEventListener extends SystemEventListener {

			public void handleBasketAdded(BasketEvent basketEvent) {
				addSymbols(basketEvent.getBaskets());
			}

			public void handleBasketRemoved(BasketEvent basketEvent) {
				Basket[] baskets = basketEvent.getBaskets(); 
				if(baskets != null) {
					for(Basket basket : baskets) {
						Vector bssVector = basket.getStatusSymbols(); 
						for(Iterator it = bssVector.iterator(); it.hasNext();) {
							BasketSymbolStatus bss = (BasketSymbolStatus)it.next();
							removeSymbol(bss.getSymbol(), bss.getBasketID());
						}
					}
				}
			}

			public void handleBasketSymbolAdded(BasketEvent basketEvent) {
				BasketSymbolStatus[] bssArray = basketEvent.getSymbols();
				if(bssArray != null) {
					for(BasketSymbolStatus bss : bssArray) {
						addSymbol(bss.getSymbol(), bss.getBasketID());
					}
				}
			}

			public void handleBasketSymbolRemoved(BasketEvent basketEvent) {
				BasketSymbolStatus[] bssArray = basketEvent.getSymbols(); 
				if(bssArray != null) {
					for(BasketSymbolStatus bss : bssArray) {
						removeSymbol(bss.getSymbol(), bss.getBasketID());
					}
				}
			}

			public void handleBasketSymbolEdited(BasketEvent basketEvent) {
				EditBSS[] editBssArray = basketEvent.getSymbolFieldsEdited();
				Basket basket = basketEvent.getBasket();
				if(basket != null) {
					String basketID = basket.getID();
					for(EditBSS editBSS : editBssArray) {
						// Only plain symbol edits are handled, and other edit actions leave the
						// map as it is.
						if(EditBSS.Action.NONE == editBSS.getEditAction() && editBSS.isSymbolEdited()) {
							//remove old symbol and add new symbol
							synchronized (symbolToBasketIDMap) {
								// Both steps run under one hold of the map lock, which
								// removeSymbol and addSymbol can take again because Java monitors
								// are reentrant. As a result, containsSymbol never sees the basket
								// missing between the two steps.
								removeSymbol(editBSS.getOldSymbol(), basketID);
								addSymbol(editBSS.getNewSymbol(), basketID);
							}
						}
					}
				}
			}
		}

	}
}
