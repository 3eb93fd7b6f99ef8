/*
 * Sets futures fields on orders, replaces and cancels before Fix42Translator continues, and
 * rewrites execution reports. Each outbound message gets SecurityType "MLEG" or "FUT" from
 * isMultiLegFuture, which reads a per-TargetCompID setting the constructor loads from the server
 * application properties. Orders and replaces also get HandlInst "1". Every execution is mapped to
 * its outbound ticket, and reports whose tag 442 is "2" or "3" get suffixed IDs.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GS_Apollo_Futures_DMA_Translator extends Fix42Translator {
    
	/**
	 * Futures month letters to two-digit month strings, filled by the constructor.
	 */
	protected HashMap symbolMonthMap = new HashMap();

	private static final int MultiLegReportingType = 442;
	/**
	 * Overwritten by each isMultiLegFuture call that finds settings, with the value for that
	 * call's TargetCompID.
	 */
	public static String MULTILEG_IDENTIFIER = "-";
	private static int multiLegCutOff = -1;
	/**
	 * Holds an execution's received ExecTransType when a leg report overwrites it.
	 */
	public static final int EXECTRANSTYPE_UDF = -100;
	/**
	 * Per-TargetCompID settings stored under "MULTILEG_IDENTIFIER"; stays null if that data is
	 * absent or loading throws.
	 */
	private Properties brokerSpecificSetting;	

	public static final int LINK_ID_TAG = 8241;

	
   public GS_Apollo_Futures_DMA_Translator() {
	   intializeMap();
	   // A loading failure is only logged, and with no settings every message is classed as FUT.
	   try{
		   Map brokerMultilegIdentifierMap = ApplicationProperties.getInstance().getEffectiveData("server");
		   if(brokerMultilegIdentifierMap != null){
			   brokerSpecificSetting = (Properties)brokerMultilegIdentifierMap.get("MULTILEG_IDENTIFIER");
		   }
	   }catch(Exception e){
		   Log.notice(this.getClass().getName(), "", "Exception "+e);
	   }
   }
	
   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
      order.HandlInst = "1";

    if(isMultiLegFuture(order.getSymbolWithSuffix(), order.TargetCompID)){
      order.SecurityType="MLEG";
    }
    else{
		order.SecurityType = "FUT";
    }
	return super.setOrderSpecificData(order);
   }		
   
   /**
    * The setting for targetCompID is either a length cut-off or a substring. With "6", "ESZ9-ESH0"
    * (9 characters) is multileg. A non-numeric value such as "-" is matched as a substring.
    */
   private boolean isMultiLegFuture(String symbol, String targetCompID){
	    // Defensive check if no Multilegconfiguration availble then return false
	    if(brokerSpecificSetting == null){
	    	Log.notice(this.getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured");
	    	return false;
	    }
	    MULTILEG_IDENTIFIER = brokerSpecificSetting.getProperty(targetCompID);
	    if (MULTILEG_IDENTIFIER == null || MULTILEG_IDENTIFIER.length() == 0) {
	    	Log.notice(this.getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured for "+targetCompID);
	    	return false;
	    }
	    try {
	    	// A numeric setting of 0 or below is no cut-off and falls through to the substring
	    	// test, so "0" marks any symbol containing a 0. For non-numeric text parseInt throws,
	    	// and the exception is swallowed.
	    	multiLegCutOff = Integer.parseInt(MULTILEG_IDENTIFIER);
	        if (multiLegCutOff > 0) {
	            return symbol.length() > multiLegCutOff;
	        }
	    } catch (Exception e) {
	    }
	    if (symbol.indexOf(MULTILEG_IDENTIFIER) != -1) {
        	return true;
        }
        return false;
	}
   
   public  TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {   
      order.HandlInst = "1";
      
      if(isMultiLegFuture(order.getSymbolWithSuffix(), order.TargetCompID)){
		  order.SecurityType="MLEG";
      }
      else{
    	 order.SecurityType = "FUT";
      }
	  return super.setOrderReplaceSpecificData(order);
   }

   public  TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {      
      if(isMultiLegFuture(order.getSymbolWithSuffix(), order.TargetCompID)){
		  order.SecurityType="MLEG";
      }
      else{
    	  order.SecurityType = "FUT";
      }
    	return super.setOrderCancelSpecificData(order);
   }
   
   public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
      // Leg reports keep their received ExecTransType and ExecID in user-defined fields before
      // both are rewritten. ExecID "A1" on side "1" becomes "A1.2.1", and an empty ExecRefID stays
      // empty.
      String tag442 = exec.getUserDefinedField(MultiLegReportingType);
	  if(tag442 != null && tag442.equals("2")){
		  exec.setUserDefinedField(EXECTRANSTYPE_UDF, exec.ExecTransType);
		  exec.ExecTransType = "3";
		  exec.setUserDefinedField(LINK_ID_TAG,exec.ExecID);
		  exec.ExecID = exec.ExecID+"."+tag442+"."+exec.Side;
		  if(exec.ExecRefID != null && exec.ExecRefID.length()>0){
			  exec.ExecRefID = exec.ExecRefID+"."+tag442+"."+exec.Side;
		  }
		  Log.notice("GS_Apollo_Futures_DMA_Translator", "setExecutionSpecificData()", "Leg - Changed ExecTransType to STATUS for ExecId "+exec.ExecID);
	  }
	  else if(tag442 != null && tag442.equals("3")){
			  exec.ExecID = exec.ExecID+"."+tag442+"."+exec.Side;
		  if(exec.ExecRefID != null && exec.ExecRefID.length()>0){
			  exec.ExecRefID = exec.ExecRefID+"."+tag442+"."+exec.Side;
		  }
		  Log.notice("GS_Apollo_Futures_DMA_Translator", "setExecutionSpecificData()", "Header - ExecId "+exec.ExecID);
	  }
	
	  
	  exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
      Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
      ZOrder order = ticket.getOrder();
      // Text keeps the received symbol before Symbol is overwritten with the stored outbound
      // order's symbol, and the received Text moves to field -4999.
      exec.setUserDefinedField(-4999, exec.Text);
      exec.Text = exec.getSymbol();
      exec.Symbol = order.getSymbol();
      return (exec);
   }
   
   public String getVersion() { return "1.3 20090519"; }
   
   /**
    * Joins the current year's first three digits, the symbol's last character and the month for
    * its second-to-last character: "ESZ9" gives the year prefix, "9" and "12".
    */
   private String getMaturityMonthYear(String symbol) {
     int len = symbol.length();
     String m = symbol.substring(len - 2, len - 1);     
     String y = Calendar.getInstance().get(1) + "";
     return y.substring(0,3) + symbol.charAt(len - 1) + (String)symbolMonthMap.get(m);
   }

   private void intializeMap() {
    symbolMonthMap.put("F", "01");
    symbolMonthMap.put("G", "02");
    symbolMonthMap.put("H", "03");
    symbolMonthMap.put("J", "04");
    symbolMonthMap.put("K", "05");
    symbolMonthMap.put("M", "06");
    symbolMonthMap.put("N", "07");
    symbolMonthMap.put("Q", "08");
    symbolMonthMap.put("U", "09");
    symbolMonthMap.put("V", "10");
    symbolMonthMap.put("X", "11");
    symbolMonthMap.put("Z", "12");
  }
	
}
