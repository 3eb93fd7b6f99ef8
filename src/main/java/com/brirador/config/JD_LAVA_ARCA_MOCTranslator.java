/*
 * Adjusts new and replace orders by order type, passes them through JD_LAVAMOCTranslator, and then
 * tags short sells from a strategy-to-value map. The constructor fills map once, and both order
 * paths only read it. Each order call overwrites the inherited strategy field with its basket's
 * strategy. Tagging runs after the superclass call, so the REG_SHO_TAG and LocateReqd set here are
 * the ones returned.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

/*
 * Routes limit orders to ARCA and on-close orders to NYSE or NNMS.
 * Short sells get the Reg SHO tag from the strategy mapping file.
 */
public class JD_LAVA_ARCA_MOCTranslator extends JD_LAVAMOCTranslator {

	final int REG_SHO_TAG = 5700;
	final String SL = "SL";
	final String DB = "DB";
	final String delim = "^";
	final String MSCO = "MSCO";
	final String GSCO = "GSCO";
	final String MS = "MS";
	final String GS = "GS";
	final String SILK = "SILK";
	final String DBAB = "DBAB";
	final String MSVOL="MSVOL";
	final String GSVOL="GSVOL";
	final String Y = "Y";
	final String N = "N";

	private static final String MAP_FILE="JDCAP_SS_MAPPING.csv";
	
	/**
	 * Keys are the trimmed first column of the mapping file, so containsKey matches strategies
	 * case-sensitively.
	 */
	private final HashMap map=new HashMap();
	public JD_LAVA_ARCA_MOCTranslator() {
		Log.notice(this.getClass().getName()," child getVersion() ", getVersion());
		try
		{
			// A missing, unreadable or empty file is only logged and leaves map empty, so every
			// short sell then gets a blank REG_SHO_TAG and LocateReqd "Y".
			loadMapping();
		}
		catch(Exception ex)
		{
			Log.notice(this.getClass().getName(),"constructor","Error occured while trying to load mapping " + ex);
		}

	}

	@Override
	public String getVersion() {
		return "4.0_1";
	}    
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// limit orders go to ARCA
		if (ord.getOrdType().equals("2")) {
			ord.setDeliverToCompID("ARCA");
			if (Quant.greater(ord.getOrderQuantity(), 200.0)) {
				ord.setDisplayQuantity(200.0);
			}
		} // if listed send to NYSE else NNMS
		else if (ord.getOrdType().equals("B")) {
			if (ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				// NYSE is set on the order passed in and ExecInst "J" only on the copy, and the
				// copy is what continues to the superclass.
				ZOrder newOrder = (ZOrder) ord.copy();
				newOrder.ExecInst = "J";
				ord = newOrder;
			} else {
				ord.setDeliverToCompID("NNMS");
			}
		}
		ord = (ZOrder) super.setOrderSpecificData(ord);
		this.strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		// FIX sides "5" and "6" are short sells; on any other side the fields set by the
		// superclass stay as they are.
		if (ord.Side.equalsIgnoreCase("5")
				|| ord.Side.equalsIgnoreCase("6")) {
			// For example, a map entry MS to MSCO puts "MSCO" in REG_SHO_TAG with LocateReqd "N".
			// An unmapped strategy blanks the tag and sets "Y".
			if (this.map.containsKey(this.strategy)) {
				ord.setUserDefinedField(REG_SHO_TAG, (String) this.map
						.get(this.strategy));
				ord.LocateReqd ="N";
			} else {
				ord.setUserDefinedField(REG_SHO_TAG, "");
				ord.LocateReqd ="Y";
			}
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// limit orders go to ARCA
		if (ord.getOrderType().equals("2")) {
			ord.setDeliverToCompID("ARCA");
			if (Quant.greater(ord.getOrderQuantity(), 200.0)) {
				ord.setDisplayQuantity(200.0);
			}
		} // if listed send to NYSE else NNMS
		else if (ord.getOrderType().equals("B")) {
			if (ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				OrderReplace newOrder = (OrderReplace) ord.copy();
				newOrder.ExecInst = "J";
				ord = newOrder;
			} else {
				ord.setDeliverToCompID("NNMS");
			}
		}

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		this.strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		if (ord.Side.equalsIgnoreCase("5")
				|| ord.Side.equalsIgnoreCase("6")) {
			if (this.map.containsKey(this.strategy)) {
				ord.setUserDefinedField(REG_SHO_TAG, (String) this.map
						.get(this.strategy));
				ord.LocateReqd ="N";
			} else {
				ord.setUserDefinedField(REG_SHO_TAG, "");
				ord.LocateReqd ="Y";
			}
		}
		
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}
	
    /**
     * Matches case-insensitively. MSVOL and GSVOL give the same values as MS and GS, any other
     * code such as "XY" gives an empty string, and a null strat throws NullPointerException.
     */
    @Override
    protected String getRegShoVal(String strat)
    {
    	String rv="";
    	if(strat.equalsIgnoreCase(SL))
    	{
    		rv=SILK;
    	}	
    	else if(strat.equalsIgnoreCase(MS))
    	{
    		rv=MSCO;
    	}
    	else if(strat.equalsIgnoreCase(GS))
    	{
    		rv=GSCO;
    	}
    	else if(strat.equalsIgnoreCase(DB))
    	{
    		rv=DBAB;
    	}
    	else if(strat.equalsIgnoreCase(MSVOL))
    	{
    		rv=MSCO;
    	}
    	else if(strat.equalsIgnoreCase(GSVOL))
    	{
    		rv=GSCO;
    	}
    	return rv;
    }

	// reads "strategy,value" lines; lines starting with # are skipped
	private void loadMapping() throws Exception
	{
		// If the file cannot be opened, FileReader throws here, before the try, so there is no
		// reader to close.
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + MAP_FILE));
		String str="";
		try {
			while((str=bufferedReader.readLine())!=null)
			{
				// Only a "#" in the first column marks a comment. A blank line splits into one
				// field and fails the length check.
				if(str.startsWith("#"))
					continue;
				// Fields after the second are ignored, so " SL , SILK ,x" stores SL to SILK. A
				// repeated key keeps the value from its last line.
				String tok[]=str.split(",");
				if(tok.length>=2)
				{
					String c0=tok[0].trim();
					String c1=tok[1].trim();
					map.put(c0,c1);
				}
			}

		} finally {
			try {
				bufferedReader.close();
			} catch (Exception ex) {
			}
		}
		// Raised after the reader is closed, so a file holding only comments or one-field lines
		// fails the load in the constructor.
		if(map.size()==0)
		{
			throw new Exception("No data in File:" +map);
		}
	}

}
