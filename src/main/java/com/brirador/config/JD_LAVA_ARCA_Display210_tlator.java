/*
 * Adjusts outgoing orders, replaces and cancels on top of JD_LAVAMOCTranslator. Limit orders go to
 * ARCA with MaxShow and display derived from the stored order, and type B orders go to NYSE when
 * listed or NNMS otherwise; the parent's handling then runs. After that, the short-sale tag 5700
 * and locate flag are reset from a strategy map read once from JDCAP_SS_MAPPING.csv, replacing
 * what the parent set. Cancels get the same strategy lookup plus cleanup of field 111.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class JD_LAVA_ARCA_Display210_tlator extends JD_LAVAMOCTranslator {	

	private static final String MAP_FILE = "JDCAP_SS_MAPPING.csv";
	private static final String CLASS_NAME = "JD_LAVA_ARCA_Display210_tlator";
	
	/**
	 * Strategy code to tag 5700 value; filled only by loadMapping and read on every short sell.
	 */
	private final HashMap map = new HashMap();	

	
	/**
	 * A missing or empty mapping file is only logged, leaving the map empty, so every short-sell
	 * order or replace gets a blank tag 5700 and LocateReqd Y.
	 */
	public JD_LAVA_ARCA_Display210_tlator() {
		Log.notice(CLASS_NAME, "Version ", getVersion());
		try {
			loadMapping();
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "constructor","Error occured while trying to load mapping " + e);
		}
	}
	public String getVersion() {
		return "1.2.4_05-24-2011";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	
		// For DISPLAY210, Limit orders route to ARCA
		if(ord.getOrdType().equals("2")) {
			ord.setDeliverToCompID("ARCA");
			// Display settings are read from the order held in the ticket store, not from the
			// outgoing message; e.g. stored display 0 with quantity 500 gives MaxShow 200, stored
			// 0 with quantity 150 gives MaxShow 0 and display -1, stored 300 gives MaxShow 300 and
			// display -1, and stored -1 changes nothing.
			Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
			ZOrder order = (ZOrder)ticket.getOrder();
			if(Quant.equals(order.getDisplayQuantity(), 0.0) && Quant.greater(ord.getOrderQuantity(), 200.0))
				ord.setMaxShow(200.0);
			// Otherwise any display quantity other than -1 on the stored order becomes MaxShow,
			// and the outgoing display is set to -1.
			else if(!Quant.equals(order.getDisplayQuantity(), -1.0)) {
				ord.setMaxShow(order.getDisplayQuantity());
				ord.setDisplayQuantity(-1.0);
			}
		}
		else if(ord.getOrdType().equals("B")) {
			// Listed symbols get a copy carrying ExecInst J, as the parent does for its NYSE case.
			if(ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				ord = (ZOrder) ord.copy();
				ord.ExecInst = "J";
			}
			else {
				ord.setDeliverToCompID("NNMS");
			}
		}
		// The parent runs after this routing and may itself reroute MOC or market GTC orders and
		// set tag 5700 from getRegShoVal; the block below then overwrites tag 5700 and LocateReqd.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		//needed by the strategy mapping lookup
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		//Adding Tag 5700 UserDefinedField value. Only if Short Sell Order
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// A strategy missing from the map clears tag 5700 instead of leaving the parent's
			// value.
			if (map.containsKey(strategy)) {
				ord.setUserDefinedField(REG_SHO_TAG,(String)map.get(strategy));
				ord.LocateReqd = N;
			} else {
				ord.setUserDefinedField(REG_SHO_TAG,"");
				ord.LocateReqd = Y;
			}
		}
	    // A zero display is sent as -1, after all other display changes.
	    if(Quant.equals(ord.getDisplayQuantity(), 0.0))
	    	ord.setDisplayQuantity(-1.0);
		return ord;
	}
	
	/**
	 * Same steps as setOrderSpecificData, applied to a replace.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		// For DISPLAY210, Limit orders route to ARCA
		if(ord.getOrderType().equals("2")) {
			ord.setDeliverToCompID("ARCA");
			Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
			ZOrder order = (ZOrder)ticket.getOrder();
			if(Quant.equals(order.getDisplayQuantity(), 0.0) && Quant.greater(ord.getOrderQuantity(), 200.0))
				ord.setMaxShow(200.0);
			else if(!Quant.equals(order.getDisplayQuantity(), -1.0)) {
				ord.setDisplayQuantity(-1.0);
				ord.setMaxShow(order.getDisplayQuantity());
			}
		}
		else if(ord.getOrderType().equals("B")) {
			if(ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				ord = (OrderReplace) ord.copy();
				ord.ExecInst = "J";
			}
			else {
				ord.setDeliverToCompID("NNMS");
			}
		}
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		//needed by the strategy mapping lookup
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		
		//Adding Tag 5700 UserDefinedField value. Only if Short Sell Order
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if (map.containsKey(strategy)) {
				ord.setUserDefinedField(REG_SHO_TAG,(String) map.get(strategy));
				ord.LocateReqd = N;
			} else {
				ord.setUserDefinedField(REG_SHO_TAG,"");
				ord.LocateReqd = Y;
			}
		}
	    if(Quant.equals(ord.getDisplayQuantity(), 0.0))
	    	ord.setDisplayQuantity(-1.0);
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws  Exception {
		// The parent blanks CxlType and field 114 first, so the values set below decide what is
		// sent.
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		//needed by the strategy mapping lookup
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		//Adding Tag 5700 UserDefinedField value. Only if Short Sell Order
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// Unlike orders and replaces, a strategy missing from the map leaves tag 5700
			// untouched.
			if (map.containsKey(strategy)) {
				ord.setUserDefinedField(REG_SHO_TAG,(String) map.get(strategy));
				ord.setUserDefinedField(114, "N"); // Locate reqd no
			} else {
				ord.setUserDefinedField(114, "Y"); // Locate reqd yes
			}
		}
		// Field 111 is blanked when it parses to zero or does not parse; e.g. 0.0 and abc become
		// empty, while 300 is kept.
		String maxFloor = ord.getUserDefinedField(111);
		if(!StringUtils.isNullOrEmpty(maxFloor)) {
			try {
				Double mFloor = Double.parseDouble(maxFloor);
				if(Quant.equals(mFloor.doubleValue(), 0.0))
					ord.setUserDefinedField(111, "");
			}
			catch(Exception e) {
				ord.setUserDefinedField(111, "");
			}
		}
	    return ord;
	}

	private void loadMapping() throws Exception {
		// The file is opened before the try, so a missing file throws without reaching the close
		// below.
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + MAP_FILE)); 
		String line="";
		try {
			while((line=bufferedReader.readLine())!=null) {
				// Lines starting with # are skipped, lines with fewer than two columns are
				// ignored, and a repeated key keeps its last value.
				if(line.startsWith("#"))
					continue;
				String [] tokens = line.split(",");
				if(tokens.length >= 2) {
					String column1 = tokens[0].trim();
					String column2 = tokens[1].trim();
					map.put(column1, column2);
				}
			}			
		}
		finally {
			try { 
				bufferedReader.close();
			}catch(Exception e) {}
		}
		
		// An empty result throws, and the constructor logs it with the map still empty.
		if(map.size()==0) {
			throw new Exception("No data in File:"+map);
		}
	}
}
