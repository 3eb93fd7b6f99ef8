/*
 * Adds a SecurityExchange value, looked up by destination name, to orders, replaces and cancels
 * after the superclass has prepared them. The lookup table is read once in the constructor from
 * conf/MappingTag207.csv under the property root directory. A load failure is only logged, so the
 * translator still runs, and messages whose destination has no entry pass through with the
 * superclass result unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

public class RbcCanadianSecExchTranslator42 extends RbcCanadianTranslator42 {
	private static final String MAP_FILE = "MappingTag207.csv";
	/**
	 * Maps destination name to exchange value and is filled only by loadMapping; entries read
	 * before a failure stay in place.
	 */
	private final HashMap map = new HashMap();

	public RbcCanadianSecExchTranslator42() {
		super();
		Log.notice(getClass().getName(), "", this.getVersion() + " 10/23/2008");
		try {
			loadMapping();
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "contructor", "Error occured while trying to load  mapping "+e);
		}
	}


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		String destination = ord.getDestinationName();
		if (map.containsKey(destination)) {
			ord.SecurityExchange = (String) map.get(destination);
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		String destination = ord.getDestinationName();
		if (map.containsKey(destination)) {
			ord.SecurityExchange = (String) map.get(destination);
		}
		return ord;
	}


	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		String destination = ord.getDestinationName();
		if (map.containsKey(destination)) {
			ord.SecurityExchange = (String) map.get(destination);
		}
		return ord;

	}

	
	private  void loadMapping() throws Exception{

		
		BufferedReader lr = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir()
				+ java.io.File.separator + "conf" + java.io.File.separator + MAP_FILE));
		String line = "";
		try {
			while ((line = lr.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				// Each non-comment line gives destination and exchange as its first two
				// comma-separated fields, trimmed; extra fields are ignored, lines with fewer are
				// skipped, and a repeated destination keeps its last value. For example, ' D1 , X1
				// ,z' maps D1 to X1.
				String[] tokens = line.split(",");
				if (tokens != null && tokens.length >= 2) {
					String destination = tokens[0].trim();
					String target = tokens[1].trim();
					map.put(destination, target);
				}
			}
		} finally {
			try {
				lr.close();
			} catch (Exception e) {
			}
		}
		// A file with no usable lines ends in this exception, which the constructor catches and
		// logs.
		if (map.size() == 0) {
			throw new Exception("No data in File:" + map);
		}
	}	
}
