/*
 * Prepares order, cancel and replace messages from security-master data. The symbol-with-suffix is
 * looked up and its getRIC() value becomes SecurityID, and on a copy it also becomes Symbol. The
 * text after the last dot of that value becomes ExDestination, and a GBp currency is sent as GBX.
 * Cancels and replaces first copy user-defined fields from the order stored on the ticket, while
 * executions take their ticket ID, symbol and currency back from that stored order. SecurityType
 * is blanked on every order, cancel and replace returned, whether or not the lookup succeeded.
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

//*****
// re SecurityID
// the symbol is looked up in the security master and its RIC
// is sent as the SecurityID in the message for the jpmsmf destination
// <SecID Tag="48" Value="NA.XNYS"/>
// <SecIDSource Tag="22" Value="5"/>
//*****

public class JPMFToJPMSMFTranslator extends AbstractTranslator
{

  protected SecurityMaster sM = SecurityMaster.getInstance();

  private static final String className = JPMFToJPMSMFTranslator.class.getSimpleName();
  private static final String RULE80A_VAL = "A";
  
  /**
   * replaceCurrency compares this case-sensitively, so only this exact spelling is swapped; "GBP"
   * passes through unchanged.
   */
  static final String GBp = "GBp";
  static final String GBX = "GBX";   // sent in place of GBp

  
  @Override
  public TicketMessage setOrderSpecificData( ZOrder ord) throws  Exception
  {
	ord.Rule80A = RULE80A_VAL;
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        ord.Currency   = sec.getCurrency();
        // With the header example "NA.XNYS", ExDestination becomes "XNYS"; with no dot in the ID
        // it is empty.
        ord.ExDestination = getStringAfterLastDelimeter( ord.SecurityID, "." );

        ZOrder newOrder = (ZOrder) ord.copy();
        // The currency is swapped only on the copy, so the passed-in order keeps the security
        // master's value, for example "GBp", while the returned copy carries "GBX".
        newOrder.Currency = replaceCurrency( newOrder.Currency );
        newOrder.Symbol    = newOrder.SecurityID;
        newOrder.SymbolSfx = "";
        ord = newOrder;
      } else {
        Log.error(className , "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
      // This runs on both branches, so SecurityType is blank even when the lookup failed and the
      // passed-in order is returned.
      ord.SecurityType = "";
    return ord;
  }
  
  @Override
  public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
  {
    // The stored ticket is read before the security lookup. A missing ticket is only logged at
    // info level, and the cancel then continues without field 6061.
    Ticket t = (Ticket) ZConnection.getTicketStore().get( ord.TicketID );
    if ( t == null ) {
      Log.info( "JPMAlgoReplaceTranslator", "setOrderCancelSpecificData" , "orig ticket is null for TicketID " + ord.TicketID );
    } else {
      ZOrder originalOrder = (ZOrder) t.getOrder();
      if ( originalOrder != null ) {
        // copy the udf field from the original order into the cancel
        ord.setUserDefinedField( 6061,  originalOrder.getUserDefinedField( 6061 ));
      }
    }

    Security sec = sM.getSecurity( ord.getSymbolWithSuffix() );
      if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        OrderCancel newOrder = (OrderCancel) ord.copy();
     
        newOrder.Symbol    = newOrder.SecurityID;
        newOrder.SymbolSfx = "";
        ord = newOrder;
      } else {
        Log.error(className , "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
      
    ord.SecurityType = "";
    return ord;
  }
  
  @Override
  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws  Exception
  {
	// Rule80A is set before the ticket and security lookups, so it is present whichever of them
	// fails.
	ord.Rule80A = RULE80A_VAL;
	  
	Ticket t = (Ticket) ZConnection.getTicketStore().get( ord.TicketID );
    if ( t == null ) {
      Log.info( "JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData" , "orig ticket is null for TicketID " + ord.TicketID );
    } else {
      ZOrder originalOrder = (ZOrder) t.getOrder();
      if ( originalOrder != null ) {
        // set the udf fields in the replace
        ord.setUserDefinedField( 6061,  originalOrder.getUserDefinedField( 6061 ));
        ord.setUserDefinedField( 6062,  originalOrder.getUserDefinedField( 6062 ));
        // Field 6063 takes the replace's own ExpireTime when that is non-empty; otherwise it keeps
        // the original order's 6063. For example, an ExpireTime of "" carries the old expiry
        // forward.
        if(ord.ExpireTime.length()>0)
        {
        	ord.setUserDefinedField( 6063,  ord.ExpireTime ); // expire time sent in the replace
        } else {
            ord.setUserDefinedField( 6063,  originalOrder.getUserDefinedField( 6063 )); // expire time of the original order
        }
        ord.setUserDefinedField( 6064,  originalOrder.getUserDefinedField( 6064 ));
        ord.setUserDefinedField( 6065,  originalOrder.getUserDefinedField( 6065 ));
        ord.setUserDefinedField( 9110, originalOrder.getUserDefinedField( 9110 ));
      }
    }    
   
	
	Security sec = sM.getSecurity(ord.getSymbolWithSuffix() );
    if ( sec != null ) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource   = "5";
        ord.Currency   = sec.getCurrency();
        ord.ExDestination = getStringAfterLastDelimeter( ord.SecurityID, "." );
     
       OrderReplace newOrder = (OrderReplace) ord.copy();
       // As in setOrderSpecificData, the GBX swap and the symbol swap touch only the copy.
       newOrder.Currency = replaceCurrency( newOrder.Currency );
       newOrder.Symbol    = newOrder.SecurityID;
     
       newOrder.SymbolSfx = "";
       ord = newOrder;
      } else {
        Log.error(className , "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID()  );
      }
   
	 ord.SecurityType = "";
	 
    return ord;  
  }
  
  @Override
  public TicketMessage setExecutionSpecificData( Execution exec )  throws  Exception
  {
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
    Ticket t = (Ticket) ZConnection.getTicketStore().get( exec.TicketID );
    if ( t == null ) {
      Log.error( className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
      return exec;
    }
    ZOrder orig = (ZOrder) t.getOrder();
    if ( orig != null ) {
        exec.Symbol = orig.getSymbol();
        exec.SymbolSfx = orig.getSymbolSfx();
        // Unlike the other translators' execution paths, Currency is also restored here from the
        // stored order.
        exec.Currency = orig.Currency;
       
         
    }
    return exec;  
  }
  
  protected String replaceCurrency( String in ){
	   // A null input returns null, since GBp.equals(null) is false.
	   return GBp.equals( in ) ? GBX : in;  
  }
  
  private String getStringAfterLastDelimeter(String passedString, String delimeter)
  {
     // Null becomes "" and whitespace is trimmed before the search. For example, " NA.XNYS " trims
     // to "NA.XNYS", lastIndexOf(".") is 2, and substring(3) gives "XNYS".
     String tmp = passedString == null ? "" : passedString.trim();
     if( delimeter.length() != 0 ) {
      int index = tmp.lastIndexOf(delimeter);
      // Because of index > 0, a dot at position 0 also gives "", so ".XNYS" yields "". A trailing
      // dot, as in "NA.", gives "" through substring.
      if( index > 0 && tmp.length() > 0) {  // empty when the delimeter is not in the string
        tmp = tmp.substring(index+1);
      } else {
        tmp = "";
      }
    } else {
      // An empty delimiter yields "" rather than the whole string.
      tmp = "";
    }
    return tmp;
   
  }
  
  @Override
  public String getVersion(){ return "4.0.2"; }
  public JPMFToJPMSMFTranslator() {
    Log.notice( JPMFToJPMSMFTranslator.class.getSimpleName(),"child constructor getVersion() ", getVersion() );
  }

    
}
