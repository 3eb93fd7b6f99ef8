/*
 * Adapts outgoing orders, replaces and cancels by looking each symbol up in the SecurityMaster
 * singleton. When the security is found, the order is rewritten with the security's RIC, a Symbol
 * and SymbolSfx split from that RIC, and IDSource "5". New orders and replaces also take the
 * currency and use the suffix as ExDestination, and a security whose exchange is "LN" adds Text
 * "CFD" and tag 775. A replace whose stored original order carries "LMX" in field 12865 moves its
 * new effective and expire times into the outbound fields. Executions are matched back to the
 * outbound ticket through TicketIDMapper and take the original order's symbol and suffix.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class WMGToLehmanLMXSMFTranslator extends AbstractTranslator {

  //SMF  
  protected SecurityMaster	sm;
  
  private final static String className	= "WMGToLehmanLMXSMFTranslator";
  protected String 	tmp	     = "";
  
  private final static String DELIM   = ".";
  
  /**
   * Marker field: an original order holding "LMX" here switches its replaces to the time-carrying
   * format, and the field is blanked on every new order and on LMX replaces.
   */
  private final static int    LMX_UDF_FIELD    = 12865;

  /**
   * Fields 52660 and 52661 carry the new effective and expire times on a replace; they are read
   * only for LMX originals and are then blanked, like field 52662.
   */
  private final static int    NEW_EFFECTIVE_TIME    = 52660;
  private final static int    NEW_EXPIRE_TIME    = 52661;
  private final static int    CONNECTION_POINT_FIELD    = 52662;

  public WMGToLehmanLMXSMFTranslator(){
	  sm = SecurityMaster.getInstance();
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
  {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec !=null) {
			// Edits go to the result of copy() rather than to the passed replace.
			ord = (OrderReplace) ord.copy();
            ord.SecurityID 		= sec.getRIC();
            ord.Currency        = sec.getCurrency();
            // Splits the RIC at its last '.': "ABC.XY" gives Symbol "ABC" and SymbolSfx "XY",
            // while a RIC without a dot keeps the whole string as Symbol and gets an empty suffix.
            ord.Symbol 			= getStringBeforeLastDelimeter(ord.SecurityID,DELIM);
            ord.SymbolSfx		= getStringAfterLastDelimeter(ord.SecurityID,DELIM);
            ord.IDSource		= "5";
			ord.ExDestination   = ord.SymbolSfx;
			if ("LN".equalsIgnoreCase(sec.getExchange())) {
				ord.Text = "CFD";
				ord.setUserDefinedField(775, "1");
			}
		}

		/*
	      Find the ticket with the same TicketID associated with the replace
     */
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// The LMX check runs only when both the ticket and its order exist; otherwise a notice is
		// logged and the replace goes out with only the security rewrite.
		if (t != null) {
			ZOrder order = t.getOrder();
			if (order != null) {
				// If this was an LMX trade, use the replace format the broker requires
				if ("LMX".equals(order.getUserDefinedField(LMX_UDF_FIELD))) {

					String newEffectiveTime = ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
					String newExpireTime = ord.getUserDefinedField(NEW_EXPIRE_TIME);
					// Both new times are read and written before the copy and before the four
					// custom fields are blanked, so they are taken while still present.
					ord.setUserDefinedField(168, newEffectiveTime);
					ord.ExpireTime = newExpireTime;
					ord = (OrderReplace) ord.copy();
					ord.setUserDefinedField(NEW_EFFECTIVE_TIME, "");
					ord.setUserDefinedField(NEW_EXPIRE_TIME, "");
					ord.setUserDefinedField(LMX_UDF_FIELD, "");
					ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
				}
        }
        else {
            Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for [" + ord.getSymbolWithSuffix() + "] was not found!");
        }
    }
        else {
            Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for [" + ord.getSymbolWithSuffix() + "] was not found!");
        }         
	
  		return ord;
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
  {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec !=null) {
            ord = (ZOrder) ord.copy();
            ord.SecurityID 		= sec.getRIC();
            ord.Currency        = sec.getCurrency();
            ord.Symbol 			= getStringBeforeLastDelimeter(ord.SecurityID,DELIM);
            ord.SymbolSfx		= getStringAfterLastDelimeter(ord.SecurityID,DELIM);
            ord.IDSource		= "5";
			ord.ExDestination   = ord.SymbolSfx;

			if ("LN".equalsIgnoreCase(sec.getExchange())) {
				ord.Text = "CFD";
				ord.setUserDefinedField(775, "1");
			}
		}
		
        //Don't send this field in new order but used in order replace
		ord = (ZOrder) ord.copy();
        // Blanked on every new order, whether or not the security was found, because the copy just
        // above runs unconditionally.
        ord.setUserDefinedField(LMX_UDF_FIELD , "");
        ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
	
		return ord;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
  {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec !=null) {
            ord = (OrderCancel) ord.copy();
            ord.SecurityID = sec.getRIC();
            ord.Symbol = getStringBeforeLastDelimeter( ord.SecurityID ,DELIM);
            ord.SymbolSfx = getStringAfterLastDelimeter( ord.SecurityID ,DELIM);
            ord.IDSource = "5"; // replaced by ric
        }
  		return ord;
  }
  
    private String getStringAfterLastDelimeter( String passedString,
            String delimeter ) {
        // Worked cases: null or blank input gives ""; "ABC.XY" gives "XY"; "ABC" (no dot) and
        // ".XY" (dot at index 0) give "" because the index must be above zero; an empty delimiter
        // also gives "".
        String tmp = passedString == null ? "" : passedString.trim();
        if( delimeter.length() != 0 ) {
            int index = tmp.lastIndexOf( delimeter );
            if( index > 0 && tmp.length() > 0 ) {
                tmp = tmp.substring( index + 1 );
            } else {
                tmp = "";
            }
        } else {
            tmp = "";
        }
        return tmp;
    }

    private String getStringBeforeLastDelimeter( String passedString, String delimeter ) {
        // Returns the trimmed input unchanged, and logs "prefix empty", when the delimiter is
        // absent or at index 0. "ABC.XY" gives "ABC", and "A.B.C" gives "A.B" because the last dot
        // is used.
        String tmp = passedString == null ? "" : passedString.trim();
        if( delimeter.length() != 0 ) {
            int index = tmp.lastIndexOf( delimeter );
            if( index > 0 && tmp.length() > 0 ) {
                tmp = tmp.substring( 0, index );
            } else {
                Log.info("WMGToLehmanLMXSMFTranslator", "getStringBeforeDelimeter()", "prefix empty"  );    			 
            }
        }
        return tmp;
    }    
    
  public TicketMessage setExecutionSpecificData(Execution exec)throws Exception 
  {
      // The incoming key is mapped to the outbound ticket ID first, so the store lookup below uses
      // the outbound ID. If no ticket is found, an error is logged and the execution is returned
      // with only TicketID changed.
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );

	  Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	  if(t==null) {
		Log.error("WMGToLehmanLMXSMFTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
		return (exec);
      }

	  ZOrder orig = t.getOrder(); 
	  if ( orig != null )
	  {
		 // Restores the symbol and suffix that the original order was sent with.
		 exec.Symbol =  orig.getSymbol();
		 exec.SymbolSfx =  orig.getSymbolSfx();
	  }
	  return (exec);
	}  
		 
}
