/*
 * Prepares inbound orders, replaces, cancels and executions so that a symbol with an exchange
 * suffix goes out without its last suffix and comes back with the original. setOrderSpecificData
 * adds the symbol to the SecurityMaster if it is missing. When SecurityID is present, it also
 * saves the symbol as received under SYMBOL_BACKUP_TAG and strips the last suffix. Replaces and
 * cancels copy the symbol from the order held in the ZConnection inbound ticket store.
 * setExecutionSpecificData reads the saved symbol from the order the Inbox returns for the
 * execution's ticket, so it can restore a symbol only after setOrderSpecificData has stored one
 * there.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class BRCK_XIP_INBOUND_TRANSLATOR_SPLIT extends AbstractTranslator
{

    /**
     * Cached at construction and used for the isValidSymbol checks; additions go through
     * SecurityMaster.getInstance() directly.
     */
    private final SecurityMaster securityMaster;
    private static final int LOT_SIZE = 561;
    /**
     * Security type given to every security this class adds, in both branches of
     * setOrderSpecificData.
     */
    private static final int SECURITY_TYPE = 730;

    private static final String BLOOMBERG_MIC_FILE = "BloombergToMic.csv";

    private final HashMap bloombergMicMap = new HashMap();

    /**
     * User-defined field key under which setOrderSpecificData stores the symbol as received, and
     * from which setExecutionSpecificData restores it.
     */
    public final static int SYMBOL_BACKUP_TAG = -100;

    public BRCK_XIP_INBOUND_TRANSLATOR_SPLIT() {
        securityMaster = SecurityMaster.getInstance();
    }

    public String getVersion() {
        return "v1.3 10102008";
    }

    /*-----------------------------------------------------------------------------
      purpose      : add the symbol to the security master if missing; when tag 48
      is present, back up the original symbol and strip its last suffix
     -------------------------------------------------------------------------------*/

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
    {
    	String ticker="";
    	// SecurityID picks the path: non-null and non-empty takes the suffix-stripping branch,
    	// otherwise the symbol is kept and registered as a US security.
    	String tag48=order.SecurityID;
    	if((tag48!=null)&&(!tag48.equals("")))
    	{
	    	 String symbolWithSfx = order.getSymbolWithSuffix();
	    	 // Example: "VOD.L" gives "L", which becomes the new security's exchange; a symbol
	    	 // with no '.' or '/' gives an empty exchange.
	    	 String lastSuffix=getStringAfterLastDelimeter(symbolWithSfx);//This is to find the exchange
	    	 if (!(securityMaster.isValidSymbol(symbolWithSfx))) {
	             Security security = new Security(symbolWithSfx);
	             // A security added here takes SecurityID as its ricCode, the order's currency,
	             // and a fixed placeholder ticker rather than one built from the symbol.
	             security.ricCode = tag48;
	             security.setExchange(lastSuffix);
	             security.setCurrency(order.Currency);
	             security.setSecurityType(SECURITY_TYPE);
	             security.setTicker("00000 US Equity");
	             SecurityMaster.getInstance().addSecurity(security);
	           
	             Log.notice(this.getClass().getName(),
	             "setOrderSpecificData()",
	             "Tag 48 found..."+"Symbol "+order.getSymbolWithSuffix()+ " not found in SMF."+"Adding Security with ticker "+security.getTickerSymbol());
	         }else
	         {
	        	 Log.notice(this.getClass().getName(),
	 	             "setOrderSpecificData()",
	 	             "Tag 48 found..."+"Symbol "+order.getSymbolWithSuffix()+ " already exists in SMF."+"Not adding Security");
	         }
	    	 // getStringBeforeLastDelimeter splits only on '.', so slashes become dots first:
	    	 // "BRK/B.N" turns into "BRK.B.N" and then "BRK.B". Only the local string changes, so
	    	 // the backup on the next line still stores "BRK/B.N".
	    	 symbolWithSfx = symbolWithSfx.replaceAll("/", ".");
	    	 order.setUserDefinedField(SYMBOL_BACKUP_TAG,order.getSymbolWithSuffix());//Saving the original symbol in this tag; later the execution will be modified with that.
	    	 String symbolNoLastSfx=getStringBeforeLastDelimeter(symbolWithSfx);
	    	 Log.notice(this.getClass().getName(), "getStringBeforeLastDelimeter()", symbolWithSfx+" is changed to "+symbolNoLastSfx);
	    	 // The suffix field is emptied and the stripped string is set as the symbol with
	    	 // suffix, leaving the order without its last suffix.
	    	 order.setSymbolSfx("");
	    	 order.setSymbolWithSuffix(symbolNoLastSfx);
	    	
	    	 
    	}else
    	{
    		// Without SecurityID the symbol is not changed. A missing symbol is added as a US, USD
    		// security whose ticker is the symbol plus " US Equity", e.g. "IBM" gives "IBM US
    		// Equity".
    		if (!(securityMaster.isValidSymbol(order.getSymbolWithSuffix()))) {
	             Security security = new Security(order.getSymbolWithSuffix());
	             security.setExchange("US");
	             security.setCurrency("USD");
	             security.setSecurityType(SECURITY_TYPE);
	             security.setTicker(order.getSymbolWithSuffix()+" US Equity");
	             SecurityMaster.getInstance().addSecurity(security);
	           
	             Log.notice(this.getClass().getName(),
	             "setOrderSpecificData()",
	             "No tag 48..."+"Symbol "+order.getSymbolWithSuffix()+ " not found in SMF."+"Adding Security with ticker "+security.getTickerSymbol());
	         }else
	         {
	        	 Log.notice(this.getClass().getName(),
	 	             "setOrderSpecificData()",
	 	             "No tag 48..."+"Symbol "+order.getSymbolWithSuffix()+ " already exists in SMF."+"Not adding Security");
	         }
    	}
    	return order;
    }
    /*-----------------------------------------------------------------------------
      purpose:        take symbol from inbound ticket
    -------------------------------------------------------------------------------*/
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) 
	{
    	

    	  // The replace carries the same symbol as the original order stored in the inbound store;
    	  // without that ticket or order, the symbol goes out as received.
    	  ZConnection zconn = ZConnection.getInstance();

    		
    	  Ticket ticket = zconn.getInboundTicketStore().get(order.getTicketID());
    	  ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
    	  if (originalOrder != null)
    	    order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
      return order;
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
    	  // Same lookup as for replaces: the cancel takes the symbol of the stored inbound order
    	  // when both the ticket and its order exist, and otherwise keeps the symbol it arrived
    	  // with.
    	  ZConnection zconn = ZConnection.getInstance();

  		
    	  Ticket ticket = zconn.getInboundTicketStore().get(order.TicketID);
    	  ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
    	  if (originalOrder != null)
    	    order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
      return order;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
    	// The inbound ticket comes from the Inbox, not from the ZConnection store used by replaces
    	// and cancels; changes are made on a copy, so the Execution passed in is not the object
    	// modified.
    	Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
    	Execution execCopy=(Execution)exec.copy();
    	if (ticket != null) 
    	{
    			ZOrder inboundOrder=ticket.getOrder();
    			String originalSymbol=inboundOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
    			// A null or empty backup, as left by the branch without SecurityID, leaves the
    			// execution's symbol as it is.
    			if(originalSymbol!=null&&originalSymbol.length()>0)
    			{
    				Log.notice(this.getClass().getName(), "setExecutionSpecificData", "Setting back original inbound order symbol "+originalSymbol);
    				execCopy.setSymbolWithSuffix(originalSymbol);
    			}else
    			{
    				Log.notice(this.getClass().getName(), "setExecutionSpecificData", "Symbol not backup -- Sending symbol as is "+execCopy.getSymbolWithSuffix());
    			}
    		} else
    		{
    			Log.notice(this.getClass().getName(), "setExecutionSpecificData", "No Inbound ticket found for "+execCopy.getSymbolWithSuffix());
    		}
        return execCopy;
    }

    /*----------------------------------------------------------------------------
      purpose      : Reading the file and building the bloomberg vs MIC mapping
     ---------------------------------------------------------------------------*/
    private void initializeMICMapping() throws Exception
    {
        // The reader is opened before the try, so a missing file throws straight out of the
        // method; once it is open, the finally block closes it on every exit path.
        BufferedReader br = new BufferedReader(new FileReader(PropertyFile.getInstance()
                .getRootDir() + File.separator + BLOOMBERG_MIC_FILE));
        String strLine = "";
        String bloomberg = "";
        String mic = "";
        int ct = 0;
        try {
            while ((strLine = br.readLine()) != null) {
                // The first line is skipped as a header whatever its content, and so is any line
                // starting with '#'; ct counts every line read.
                if (strLine.startsWith("#") || (ct == 0)) {
                    ct++;
                    continue;
                }
                else { // process
                    ct++;
                    bloomberg = "";
                    mic = "";
                    String tmp = "";
                    String[] toks = strLine.split(",");
                    // A record with fewer than two comma-separated fields aborts the whole load,
                    // because this throw sits outside the inner try; entries already put stay in
                    // the map, and fields after the second are ignored.
                    if (toks.length < 2) {
                        throw new Exception("Record:" + strLine + " has only "
                                + toks.length + " fields");
                    }
                    try {
                        tmp = "";
                        bloomberg = toks[0];
                        bloomberg = bloomberg.trim();
                        tmp = null;
                        mic = toks[1];
                        mic = mic.trim();
                        tmp = null;
                        Log.notice(this.getClass().getName(),
                                "initializeMICMapping()", "Bloomberg=" + bloomberg
                                        + ",MIC=" + mic);
                        // put overwrites, so a Bloomberg code repeated in the file maps to the MIC
                        // on its last line.
                        bloombergMicMap.put(bloomberg,mic);
                        
                    }
                    catch (Exception e) {
                        Log.notice(this.getClass().getName(),
                                "initializeMICMapping", "Error in record for "
                                        + bloomberg + " :" + e);
                        continue;
                    }
                }
            }
            // end while
        }
        finally 
        {
            try {
                br.close();
            }
            catch (Exception ignore) {
            }
        } //end finally

    }
    private String getStringAfterLastDelimeter(String passedString)
    {
    	String tmp="";
    	tmp=(passedString==null)?"":passedString.trim();
    	// The later of the last '.' and the last '/' marks the suffix: "AB/C.N" uses the dot at
    	// index 4 and gives "N", while "AB/C" gives "C".
    	int indexOfDot=tmp.lastIndexOf(".");
    	int indexOfSlash=tmp.lastIndexOf("/");
    	int index=-1;
    	if(indexOfSlash>indexOfDot)
    		index=indexOfSlash;
    	else
    		index=indexOfDot;
    	
    	// A delimiter at index 0, or none at all, gives an empty suffix (".N" yields ""), and a
    	// trailing delimiter as in "ABC." also yields "".
    	if (index>0 && tmp.length()>0)
    	{
    		tmp=tmp.substring(index+1);
    	}
    	else
    	{
    		tmp="";
    	}
    	Log.notice(this.getClass().getName(), "getStringAfterLastDelimeter()", "Suffix for "+ passedString+ " is "+tmp);
    	return tmp;
    }
    private String getStringBeforeLastDelimeter(String passedString)
    {
    	String tmp="";
    	tmp=(passedString==null)?"":passedString.trim();
    	// Only the last '.' counts here. A string without one, or whose only dot is at index 0,
    	// comes back trimmed but otherwise unchanged, and null gives "".
    	int index=tmp.lastIndexOf(".");
    	if (index>0 && tmp.length()>0)
    	{
    		tmp=tmp.substring(0,index);
    	}
    	return tmp;
    }
}
