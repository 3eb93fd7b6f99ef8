/*
 * Adds a routing tag for a configured list of traders on top of Autex42_SecurityID_Translator. The
 * constructor reads the trader file once. Each message method then checks SenderSubID against that
 * set and sets DeliverToSubID to PRIN on a match. It then lets the parent copy security
 * identifiers from the inbound ticket.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;

/**
 * Sends orders from traders listed in the trader file to an outgoing PRIN subid,
 * matched only on the trader name (SenderSubID)
 */
public class Autex42_PRIN_SecurityID_Translator extends Autex42_SecurityID_Translator
{
	private static final String TRADER_MAP_FILE ="Princeton_Program_traders.csv";	
	/**
	 * Holds whole lines from the file; lookup is an exact, case-sensitive match, so "TRADER1 "
	 * will not match "TRADER1".
	 */
	private Set traderSet = new HashSet();
	private final String className = this.getClass().getName();
	private final String DeliverToSubID = "PRIN";
	
	public Autex42_PRIN_SecurityID_Translator(){
		// The file is loaded once, so changes to it apply only to translators built later.
		Log.notice(className, "loadExecBrokerMapping()", getVersion());
		loadExecBrokerMapping();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		if (traderSet.contains(order.SenderSubID)) {
			order.setDeliverToSubID(DeliverToSubID);
		}
		return super.setOrderSpecificData(order);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		if (traderSet.contains(order.SenderSubID)) {
			order.setDeliverToSubID(DeliverToSubID);
		}
		return super.setOrderReplaceSpecificData(order);
	}

	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		if (traderSet.contains(order.SenderSubID)) {
			order.setDeliverToSubID(DeliverToSubID);
		}
		return super.setOrderCancelSpecificData(order);
	}
	
	private void loadExecBrokerMapping()
	{
		FileReader fr = null;
		String line = "";
		BufferedReader br = null;
		
		try
		{						
			fr = new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + TRADER_MAP_FILE);			
			br = new BufferedReader(fr);
			
			// Each non-empty line is one entry and is not split, so "TRADER1,X" matches only a
			// SenderSubID of exactly that text.
			while ((line = br.readLine()) != null) {
				if (line.length() > 0) {
					traderSet.add(line);
				}				
			}			
		}
		catch (FileNotFoundException e)
		{
			// Read errors are only logged; the set stays empty or partly filled and the
			// constructor still succeeds.
			Log.notice(className, "loadExecBrokerMapping", "Trader mapping file not found " + e);
		}
		catch (IOException ioe)
		{
			Log.notice(className, "loadExecBrokerMapping", "Trader mapping file not found " + ioe);
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(fr);
		}
	}

	public String getVersion()
	{
		return "4.0";
	}	
}
