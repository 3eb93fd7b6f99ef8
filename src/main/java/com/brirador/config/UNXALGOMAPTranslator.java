/*
 * Tags every outgoing new, replace and cancel message with a mapped destination value in field
 * 5900, the constant "ALGO" in field 7300 and, when found, the field 5037 value of the basket's
 * inbound order. The destination map is read once, in the constructor, from destTactic.csv in the
 * property root directory, and all three message methods share it.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

public class UNXALGOMAPTranslator extends AbstractTranslator {
	
	@Override
	public String getVersion() {
		return "4.0_6";
	}
	
	/**
	 * Filled by loadSingleKeyFile with trimmed destination names as keys and trimmed values; it is
	 * empty when the file could not be read.
	 */
	protected Map destToTagMap;
	private final String ALGO = "ALGO";
	protected int UDF_TAG = 5037;
	private String fileName = "destTactic.csv";
	private String dir = PropertyFile.getInstance().getRootDir();
	protected String className = this.getClass().getName();


	public UNXALGOMAPTranslator() {
		Log.notice(className, "constructor getVersion() ", getVersion());
		// The map must be loaded here, before any message method runs, because getMappedDest reads
		// it directly.
		destToTagMap = loadSingleKeyFile(fileName);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
			ord.setUserDefinedField(5900, getMappedDest(ord.getDestinationName()));
			//Set UDF for all destinations
			ord.setUserDefinedField(7300, ALGO);
			// A null or empty result leaves field 5037 unset, so an order with no matching basket
			// entry goes out without it.
			String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
			if (tmp != null && tmp.length() > 0) {
				ord.setUserDefinedField(UDF_TAG, tmp);
					
			}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setUserDefinedField(5900, getMappedDest(ord.getDestinationName()));
		//Set UDF for all destinations
		ord.setUserDefinedField(7300, ALGO);
		String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.setUserDefinedField(UDF_TAG, tmp);				
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setUserDefinedField(5900, getMappedDest(ord.getDestinationName()));
		//Set UDF for all destinations
		ord.setUserDefinedField(7300, ALGO);
		String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.setUserDefinedField(UDF_TAG, tmp);				
		}
		return ord;
	}
	
	
	protected String getMappedDest(String name) {
		// A null or empty name returns an empty string; any other name returns the map's value, or
		// null when the file has no row for it.
		if ( name == null || name.length() < 1) {
			return "";
		}
		String tmp = (String)destToTagMap.get(name);
		return tmp;

	}

	/**
	 * Walks from the basket to the symbol status, the inbound ticket and its order, stopping with
	 * null at the first missing link; unlike getInboundUDFTagFromBasket, it also returns null for
	 * an empty field value and logs a value it finds.
	 */
	protected String getInboundOrderIDFromBasket(String basketID,
			String symWSfx) {
		String retVal = null;
		Basket basket = ZConnection.getBasketStore().get(basketID);
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(symWSfx);
			if (bss != null) {
				Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						String orderID = origOrder
								.getUserDefinedField(UDF_TAG);
						if (orderID != null && orderID.length() > 0) {
							Log.info(className, "getInboundOrderIDFromBasket",
									"found orderID " + orderID
											+ " from basketID  = " + basketID);
							retVal = orderID;
						}
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Makes the same walk as getInboundOrderIDFromBasket but returns the field value as stored,
	 * even if it is empty; callers check the length themselves.
	 */
	protected String getInboundUDFTagFromBasket(String basketID,
			String symWSfx) {
		String retVal = null;
		Basket basket = ZConnection.getBasketStore().get(basketID);
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(symWSfx);
			if (bss != null) {
				Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						retVal = origOrder.getUserDefinedField(UDF_TAG);

					}
				}
			}
		}
		return retVal;
	}
	
	private Map loadSingleKeyFile(String fileName){
		BufferedReader reader = null;
		Map map = new HashMap();
		try {
			// Any failure to open or read the file is logged, and the rows read before the failure
			// stay in the returned map.
			reader = new BufferedReader(new FileReader(dir + File.separator + fileName));
			String line = "";
			int linenum = 0;
			// the first line is a header and is skipped
			while ((line = reader.readLine()) != null) {
				// Example: the header row is skipped; the row " X , 12 " stores key "X" with value
				// "12"; the row "X," splits into a single token and is skipped. A later row with
				// the same key replaces the earlier value.
				if (linenum != 0) {
					String[] tokens = line.split(",");
					// Blank lines, lines with an empty key and lines with no second column are
					// skipped.
					if (tokens[0] != null && !tokens[0].trim().equals("") && tokens.length > 1 && tokens[1] != null && !tokens[1].trim().equals("")) {
						try{
							map.put(tokens[0].trim(), tokens[1].trim());
							Log.debug(className, "adding key =" + tokens[0].trim() + " value =" + tokens[1].trim() + "o map", "exchangeMap");
						}
						catch (RuntimeException e) {
							Log.error(className, "loadSingleKeyFile filename " + fileName + " line " + line + " ", e);
						}

					}
				}
				linenum ++;
			}
			Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
		}
		catch (Exception e) {
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		}
		finally {
			// Errors on close are swallowed, so the map is still returned.
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				}
				catch (Exception e2) {

				}
			}
		}
		
		return map;
	}

}
