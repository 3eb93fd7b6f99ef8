/*
 * Adjusts outbound new, replace and cancel orders for US trading on top of the ESP translator.
 * Each message method looks up the symbol in the Security Master. For a security whose exchange is
 * not "US", it takes the CUSIP, and for new orders and replaces also the exchange and currency,
 * from the master. The exchange is left as sent when getExDestFlag finds an algo flag tag or a
 * pass-through destination. Each method then tags sides 5 and 6, blanks the fixed and the
 * configured negative tags, and copies a non-empty OnBehalfOfSubID from the basket's inbound order
 * into Account. The constructor builds the file-based sets that these per-message steps read.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Translator for US trades, built on the ESP translator.
 * 
 * 	For non-US securities the ExDestination is taken from the Security Master,
 * 	unless the order carries one of the algo flag tags or its destination is
 * 	listed in the pass-through ExDestination file, in which case the order's
 * 	own ExDestination is kept.
 */

public class TempletonUSTranslator extends TempletonESPTranslator {
    private final String className = getClass().getName();
    /**
     * Security Master shared by the three message methods to resolve the symbol with suffix.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Compared ignoring case against Security.exchange; any other exchange triggers the
	 * master-driven overrides.
	 */
	private static final String US = "US"; 
	/**
	 * Tag that getInboundTags writes the inbound order's ClOrdID into.
	 */
	private final int OB_TAG = 9995;
	/**
	 * Tag numbers from the algo flags file, sized to the loaded set; entries that fail to parse
	 * hold 0. Being static, it is reassigned by each instance's constructor and shared by all
	 * instances.
	 */
	private static int FLAG_UDFs[];
	/**
	 * Blanked on every outbound message, in addition to the configurable entries in
	 * SuppressNegativeUDF.
	 */
	private static int NEGATIVE_TAGS[]={-19, -20, -1000, -100};
	private String dir;
	protected String passThruExDestDestinationSetFileName = "PassThruExDestDestinationSet.txt";
	/**
	 * Upper-cased destination names; an order whose upper-cased destination name is listed keeps
	 * its own ExDestination.
	 */
	protected Set passThruExDestDestinationSet;
    protected String SuppressNegativeUDFSetFileName = "SuppressNegativeUDFSet.txt";
    /**
     * Entries stay as text; SuppressNegativeUDF(SymbolMessage) parses each one on every message,
     * so each entry must be an integer or a NumberFormatException leaves the message method.
     */
    protected Set SuppressNegativeUDF;
    
    /**
     * After the parent translator runs, a non-empty value here replaces OrdType and the tag is
     * blanked.
     */
    private final int CUSTOM_ORDTYPE_TAG     = 8001;
    /**
     * A strictly positive DiscretionOffset is moved into this tag as text.
     */
    private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;
	public static final String ALGO_FLAGS_FILE ="algotags.txt";

	/**
	 * init runs here, after the parent constructor, so the sets and FLAG_UDFs are built before any
	 * message method reads them.
	 */
	public TempletonUSTranslator() {
        Log.notice(className, "child constructor getVersion() ", getVersion());
        init();
    }

	public String getVersion() {
		return "1.0_03-10-2009";
	}
    
    /**
     * dir must be set first, because all three loaders build their paths from it.
     */
    private void init() {
        dir = PropertyFile.getInstance().getRootDir();
        passThruExDestDestinationSet = loadSetFromFileName(dir + File.separator + passThruExDestDestinationSetFileName);
        loadAlgoFlagList();
        SuppressNegativeUDF = loadSuppressUDFFromFileName(dir + File.separator + SuppressNegativeUDFSetFileName);
    }

	/**
	 * The Security Master overrides and the PegDifference reset run before the parent translator,
	 * so it sees the adjusted fields. The OrdType and discretion moves run after it, on the object
	 * it returns. Example: UDF 8001 "P" and DiscretionOffset 0.05 end as OrdType "P", tag 8001 "",
	 * tag 389 "0.05" and DiscretionOffset NaN.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order for sym " + ord.getSymbolWithSuffix());
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
			Log.debug(className, "setOrderSpecificData", "sec obj found for sym " + ord.getSymbolWithSuffix() + "exch = " + sec.exchange);
			// SecurityID takes the master CUSIP only when it is non-empty; HandlInst and IDSource
			// are fixed constants here.
			if(!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				// Example: master exchange "LN" and order ExDestination "XYZ" give "XYZ" if a flag
				// tag has a value or the destination is listed, otherwise "LN".
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
			}
		}

		// Sides "5" and "6" set LocateReqd to "Y" and write fixed texts into tags 5700 and 5701.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = "Y";
			ord.setUserDefinedField(5700, "Morgan Stanley");
			ord.setUserDefinedField(5701, "Loan Desk");
		}

		// Only an exact 0.0 becomes NaN; any other value, negatives included, passes through.
		if (ord.PegDifference == 0.0)
			ord.PegDifference = Double.NaN;

		ord = (ZOrder) super.setOrderSpecificData(ord);

		String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
		double discre = ord.DiscretionOffset;
		if (ordtype != null && !ordtype.equals("")) {
			ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG, "");
			ord.OrdType = ordtype;
		} 
		// NaN, zero and negatives skip this, since NaN > 0 is false; the reset below clears the
		// field in every case, so the value goes out only through tag 389.
		if (discre > 0) {
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, Double.toString(discre));
		}
		ord.DiscretionOffset = Double.NaN;
		
		// Each fixed tag is logged with its current value and then set to "", not removed.
		for (int i = 0; i < NEGATIVE_TAGS.length; i++) 
		{		
				Log.notice(className, "setOrderSpecificData()", "Supressing tag " + NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]) );
				ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
		
        SuppressNegativeUDF(ord);
        
		// The inbound ticket is found in the order's basket by ticket ID.
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		Ticket inTicket = basket.getInboundTicket(ord.getTicketID());
		if (inTicket != null) {
			ZOrder inOrder = inTicket.getOrder();
			if (inOrder != null) {
				String onBehalfOfSubID = inOrder.getOnBehalfOfSubID();
				// Account changes only for a non-empty OnBehalfOfSubID; otherwise it keeps the
				// value it already had.
				if (onBehalfOfSubID != null && onBehalfOfSubID.length() > 0) {
					ord.Account = onBehalfOfSubID;
				}
			}
		}
		return ord;
	}

	/**
	 * Unlike the new-order path, the parent runs first here, so the master values overwrite
	 * whatever it set; there is no OrdType or discretion handling on replaces.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		if(sec != null) {
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
			}
		}

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = "Y";
			ord.setUserDefinedField(5700, "Morgan Stanley");
			ord.setUserDefinedField(5701, "Loan Desk");
		}

		if (ord.PegDifference == 0.0)
			ord.PegDifference = Double.NaN;

		Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData", "Value of SenderSubId is " + ord.SenderSubID);

		for (int i = 0; i < NEGATIVE_TAGS.length; i++) 
		{		
				Log.notice(className, "setOrderReplaceSpecificData()", "Supressing tag " + NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]) );
				ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
        SuppressNegativeUDF(ord);
		
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		Ticket inTicket = basket.getInboundTicket(ord.getTicketID());
		if (inTicket != null) {
			ZOrder inOrder = inTicket.getOrder();
			if (inOrder != null) {
				String onBehalfOfSubID = inOrder.getOnBehalfOfSubID();
				if (onBehalfOfSubID != null && onBehalfOfSubID.length() > 0) {
					ord.Account = onBehalfOfSubID;
				}
			}
		}

		return ord;
	}

	/**
	 * The non-US overrides run before the parent translator and set tag 21 to "1"; cancels get no
	 * ExDestination, HandlInst or Currency change.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null) {
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.setUserDefinedField(21, "1");
				ord.IDSource = "4";
			}
		}
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		// Sides 5 and 6 get tags 5700 and 5701 but, unlike new orders and replaces, no LocateReqd.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(5700, "Morgan Stanley");
			ord.setUserDefinedField(5701, "Loan Desk");
		}

		for (int i = 0; i < NEGATIVE_TAGS.length; i++) 
		{		
				Log.notice(className, "setOrderCancelSpecificData()", "Supressing tag " + NEGATIVE_TAGS[i] + " with contains " + ord.getUserDefinedField(NEGATIVE_TAGS[i]) );
				ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
		}
        SuppressNegativeUDF(ord);
		
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		Ticket inTicket = basket.getInboundTicket(ord.getTicketID());
		if (inTicket != null) {
			ZOrder inOrder = inTicket.getOrder();
			if (inOrder != null) {
				String onBehalfOfSubID = inOrder.getOnBehalfOfSubID();
				if (onBehalfOfSubID != null && onBehalfOfSubID.length() > 0) {
					ord.Account = onBehalfOfSubID;
				}
			}
		}

		return ord;
	}

	/**
	 * A null or empty master value is logged and the message value is returned; otherwise the
	 * master value wins.
	 */
	protected String validateField(String secVal, String msgVal, String sym,
			String fieldName) {
		String rs = "";
		if (secVal != null && secVal.length() > 0)
			rs = secVal;
		else {
			Log.info(className, "validateField()", "empty smf value for sym "
					+ sym + " field " + fieldName);
			rs = msgVal;
		}
		return rs;
	}
	
	/**
	 * Returns "flagged" when any algo flag tag holds a non-empty value or the upper-cased
	 * destination name is in the pass-through set, else null; validateFlaggedField only tests for
	 * non-empty.
	 */
	private String getExDestFlag(OrderMessage ord) {
		for (int i = 0; i < TempletonUSTranslator.FLAG_UDFs.length; i++) {
			String tagValue = ord.getUserDefinedField(TempletonUSTranslator.FLAG_UDFs[i]);
			if (tagValue != null && tagValue.length() > 0) {
				return "flagged";
			}
		}
		if (passThruExDestDestinationSet.contains(ord.getDestinationName().toUpperCase())) {
			return "flagged";
		}
		
		return null;
	}	
	
	/**
	 * Any non-empty flag returns msgVal unchanged, even if null; without a flag this behaves as
	 * validateField.
	 */
	protected String validateFlaggedField(String secVal, String msgVal, String sym,
			String fieldName, String flag) {
	    if(flag != null && flag.length() > 0) {
			return msgVal;
		}
		String rs = "";
		if (secVal != null && secVal.length() > 0)
			rs = secVal;
		else {
			Log.info(className, "validateField()", "empty smf value for sym "
					+ sym + " field " + fieldName);
			rs = msgVal;
		}
		return rs;
	}
	

	
	/**
	 * This method loads the tags set in TempletonUSTranslator.ALGO_FLAGS_FILE
	 * & should be called only once
	 **/
	private void loadAlgoFlagList() {
		// The set holds trimmed, upper-cased lines; example: lines "5010", "5011", "abc" give
		// FLAG_UDFs of 5010, 5011 and 0 in HashSet iteration order.
		Set algoFlagsSet = loadSetFromFileName(dir + File.separator + ALGO_FLAGS_FILE);
		Iterator iterator = algoFlagsSet.iterator();

		int index = 0;
		FLAG_UDFs = new int[algoFlagsSet.size()];

		while (iterator.hasNext()) {
			String tag = (String) iterator.next();
			if (tag != null && tag.length() > 0) {
				try {
					int tagNumber = Integer.parseInt(tag);
					FLAG_UDFs[index++] = tagNumber;
				} 
				catch (Exception e) {
					FLAG_UDFs[index++] = 0;
				}
			}
		}
	}

	/**
	 * Returns an empty set outside server mode, and when the file is missing or unreadable. A read
	 * error is logged, and the lines read so far are kept. Lines are trimmed and upper-cased; the
	 * '#' test is on the untrimmed line, so "  #x" is kept as "#X".
	 */
	private Set loadSetFromFileName(String fileName) 
	{
		java.util.Set set = new HashSet();
		
		if((PropertyFile.getInstance().isServer() == false))
		return set;
		
		java.io.File f = new java.io.File( fileName.toString() );
		
		java.io.BufferedReader reader = null;
		try {
			if ( f.exists() && f.canRead() ){
				reader = new java.io.BufferedReader(new java.io.FileReader(f));
				String line = "";
				while((line = reader.readLine()) != null) {
					if (!line.trim().equals("") && !line.startsWith("#")) {
						set.add(line.trim().toUpperCase());
					}
				}
			} else {
				Log.notice(className, "loadSetFromFileName", "Couldn't read data file." + fileName);
			}
		} catch (Exception e) {
			Log.notice(className, "loadSetFromFileName", "Error handling file"
					+ fileName, e);
		} 
		finally {
			if(reader != null) {
			   try { reader.close(); } catch (Exception ex) {}
			}
		}
		return set;
	}

	/**
	 * Copies the inbound order's ClOrdID into the outbound tag.
	 */
	private void getInboundTags(SymbolMessage symMsg) {
		// Looks up the ticket, then its basket's inbound ticket for the same symbol; only a
		// non-empty ClOrdID is written.
		Ticket t = ZConnection.getTicketStore().get(symMsg.TicketID);
		if (t != null) {
			Ticket inboundTicket = t.getBasket().getInboundTicketBySymbol(t.getSymbol());
			if (inboundTicket != null) {
				ZOrder ibOrder = inboundTicket.getOrder();
				if (ibOrder != null) {
					String val = ibOrder.getClOrdID();
					if (val != null && val.length() > 0) {
						symMsg.setUserDefinedField(OB_TAG, val);
					}
				}
			}
		}
	}
    
    /**
     * Splits each line on commas; unlike loadSetFromFileName, the '#' test is made after trimming.
     */
    private Set loadSuppressUDFFromFileName(String fileName) 
    {
      java.util.Set set = new HashSet();
      
      if((PropertyFile.getInstance().isServer() == false))
      return set;
      
      java.io.File f = new java.io.File( fileName.toString() );
      
      java.io.BufferedReader reader = null;
      try {
        if ( f.exists() && f.canRead() ){
          reader = new java.io.BufferedReader(new java.io.FileReader(f));
          String line = "";
          while((line = reader.readLine()) != null) {
            // Parts are trimmed but not upper-cased, so entries read like "-21,-22" or
            // "-21, -22". Blank lines and '#' lines are skipped.
            if (! line.trim().equals("") && !line.trim().startsWith("#")) {         
             // Example: "-21, -22" adds "-21" and "-22"; an empty part from ",," is dropped.
             String[] p=line.split(",");
              for (int i=0;i<p.length;i++) { 
                if(p[i].trim().length()!=0)   
                    set.add(p[i].trim());
              }
            }
          }
        } else {
          Log.notice(className, "loadSetFromFileName", "Couldn't read data file." + fileName);
        }
      } catch (Exception e) {
        Log.notice(className, "loadSetFromFileName", "Error handling file"
            + fileName, e);
      } 
      finally {
        if(reader != null) {
           try { reader.close(); } catch (Exception ex) {}
        }
      }
      return set;
    }	
    
    /**
     * Example: entries "-21" and "15" blank tag -21 and leave tag 15 alone, because only negative
     * numbers are acted on.
     */
    private void SuppressNegativeUDF(SymbolMessage ord) {
        String tagText = "";
        int tagnum = 0;
        
        for (Iterator iter = SuppressNegativeUDF.iterator(); iter.hasNext();) {
            tagText = (String) iter.next();
            tagnum = Integer.parseInt(tagText);
            if (tagnum < 0) {
                Log.notice(className, "setOrderSpecificData()", "Supressing tag " + tagnum + " with contains " + ord.getUserDefinedField(tagnum) );
                ord.setUserDefinedField(tagnum, "");
            }
        }
    }
}
