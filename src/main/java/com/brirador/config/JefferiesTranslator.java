/*
 * Prepares outgoing FIX 4.2 messages for this destination and restores fields on incoming replies,
 * passing each outbound message to Fix42Translator after its own changes. New orders, replaces and
 * cancels get a SEDOL, CUSIP or RIC security ID when the order's own (or, for replaces and
 * cancels, the original order's) -202 field is "EUR". Otherwise a slashed symbol is split into
 * symbol and suffix. Short sells also get LocateReqd "N" and a locate broker in tag 5700. Replaces
 * and cancels look up the original ticket first and are returned unchanged, without delegation,
 * when it is missing; executions and cancel rejects are mapped back to their ticket and given the
 * original symbol and SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.Map;
import java.util.Properties;

public class JefferiesTranslator extends Fix42Translator {

    /**
     * Maps a destination name to the locate broker sent in tag 5700. It stays null when server
     * settings are absent or fail to load, and then no 5700 is set.
     */
    private Properties locateBroker;
    protected Map serverSettings;
    protected SecurityMaster sm;
    private final String SEDOL = "SEDOL";

    //--------------------------------------------------------------------
    // --constructors--
    //--------------------------------------------------------------------
    public JefferiesTranslator(){
        super();
        sm = SecurityMaster.getInstance();
        Log.notice(runtimeClassName,"version",getVersion());
        try {
            // Any failure here is only logged, so the translator is still built, just without a
            // locate broker map.
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if(serverSettings!=null) {
                locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");

            }
        } catch (Exception e) {
            Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
        }

    }

    @Override
    public String getVersion() {
        return "1.1.2_01-06-2010";
    }

    //--------------------------------------------------------------------
    // --methods--
    //--------------------------------------------------------------------

    /**
     * Sets the security ID for "EUR" orders, otherwise splits a slashed
     * symbol (ex. AL/L) into symbol and suffix. Short sells get LocateReqd "N"
     * and the destination's locate broker in tag 5700.
     */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	  // All changes are made on the copy, which is what gets passed to the superclass and
	  // returned.
	  ord = (ZOrder) ord.copy();
	  // The "EUR" test ignores case; any other value takes the symbol-splitting path.
	  if((ord.getUserDefinedField(-202)).length() > 0 && ord.getUserDefinedField(-202).equalsIgnoreCase("EUR")){
		  setSecurityID(ord);
	  }else{
		  if (this.containsSlash(ord.Symbol)) { 
			  String symbolWithSfx = ord.getSymbolWithSuffix();
			  ord.Symbol = this.getCharactersBeforeSlash(symbolWithSfx);
			  ord.SymbolSfx = this.getCharacterAfterSlash(symbolWithSfx);
		  }
	  }
	  // In FIX, side "5" is sell short and "6" is sell short exempt.
	  if (ord.Side.equals("6") || ord.Side.equals("5")) {
		  ord.LocateReqd = "N";
		  if(locateBroker!=null){
			  // Properties.getProperty returns null when the destination has no entry.
			  ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
		  }
	  }
	  // ----------------------------------------------------------
	  return super.setOrderSpecificData(ord);
  }

  /**
   * Sets the security ID or splits a slashed symbol as for the original order,
   * passes tag 9251 through from the original order, sets the short sell
   * locate fields and sends ExpireTime in tag 9265.
   * @param ord
   * @return
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {


      // The original ticket is needed because the EUR check and tag 9251 come from the original
      // order, not from the replace.
      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t == null) {
          Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
          // Returns the caller's unchanged replace without calling the superclass.
          return ord;
      }


      ZOrder orig = t.getOrder();
      // Copied only after the ticket is found, so the early return above hands back the caller's
      // object.
      ord = (OrderReplace) ord.copy();


      if (orig != null) {
          if((orig.getUserDefinedField(-202)).length() > 0 && orig.getUserDefinedField(-202).equalsIgnoreCase("EUR")){
        	  setSecurityID(ord);
          }else{
              if (this.containsSlash(ord.Symbol)) { 
        	      String symbolWithSfx = ord.getSymbolWithSuffix();
        	      ord.Symbol = this.getCharactersBeforeSlash(symbolWithSfx);
        	      ord.SymbolSfx = this.getCharacterAfterSlash(symbolWithSfx);
              }
          }
          	//-----------------------------------------------------------------------
          // pass through tag 9251 if present
          String tmp = orig.getUserDefinedField(9251);
          if (tmp != null && tmp.length() > 0) ord.setUserDefinedField(9251, tmp);

      }

      if (ord.Side.equals("6") || ord.Side.equals("5")) {
    	  ord.LocateReqd = "N";
          if(locateBroker!=null){
              ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
          }
      }
      // Tag 9265 is set on every replace that reaches this point, copied straight from ExpireTime.
      ord.setUserDefinedField(9265,ord.ExpireTime);
      return super.setOrderReplaceSpecificData(ord);
  }


  /**
   * Sets the security ID or splits a slashed symbol as for the original order.
   * @param ord
   * @return
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
      // Same lookup and fallback as for replaces; cancels get no locate, 9251 or 9265 fields.
      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t == null) {
          Log.error(runtimeClassName, "setOrderCancelSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
          return ord;
      }


      ZOrder orig = t.getOrder();
      ord = (OrderCancel) ord.copy();

      if (orig != null) {
          if((orig.getUserDefinedField(-202)).length() > 0 && orig.getUserDefinedField(-202).equalsIgnoreCase("EUR")){
              setSecurityID(ord);
          }else{
              if (this.containsSlash(ord.Symbol)) {
                  String symbolWithSfx = ord.getSymbolWithSuffix();
                  ord.Symbol = this.getCharactersBeforeSlash(symbolWithSfx);
                  ord.SymbolSfx = this.getCharacterAfterSlash(symbolWithSfx);
              }
          }
          //-----------------------------------------------------------------------
      }

      return super.setOrderCancelSpecificData(ord);
  }

    /**
     * Restores the symbol, suffix and TargetSubID of the original order.
     * @param exec
     * @return
     * @throws Exception
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	// Replies carry the outbound ID, so it is mapped back to the ticket ID before the ticket
    	// store lookup.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID );
            return exec;
        }

        ZOrder orig = t.getOrder();
        
        if (orig != null) {
        	// Takes symbol and suffix from the stored original order instead of the reply, and
        	// addresses the reply to the original SenderSubID.
        	exec.Symbol = orig.getSymbol();
        	exec.SymbolSfx = orig.getSymbolSfx();
        	exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception{
    	// Cancel rejects are mapped by ClOrdID, not by the incoming ticket ID key used for
    	// executions.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t == null) {
        	Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        
        if (orig != null) {
            // Only the symbol is restored here; the suffix is left as received.
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;

        }

        return exec;
    }

    
    
    // SEDOL first, then CUSIP, then RIC
    private TicketMessage setSecurityID(SymbolMessage ord){

        // Looks up by symbol with suffix; the three identifiers are then tried in a fixed order.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        String sedolValue = sm.get(ord.getSymbolWithSuffix(),SEDOL);
        
        // With SEDOL empty and a CUSIP present, SecurityID becomes the CUSIP and IDSource "1".
        // When none of the three is present, the message is left as is. Each match clears
        // SymbolSfx.
        if(sedolValue!=null && !sedolValue.equals("")){
          	 // The value sent is read through TranslatorUtil.getCustomSMFColVal, not taken from
          	 // sedolValue tested above.
          	 ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL);
          	 ord.IDSource = "2";
          	 ord.SymbolSfx = ""; 
        }else if(cusipValue!=null && !cusipValue.equals("") ){
       	 ord.SecurityID = sec.getCusip();
       	ord.IDSource = "1";
       	ord.SymbolSfx = ""; 
        }else if(ricValue!=null && !ricValue.equals("") ){
       	 ord.SecurityID = sec.getRIC();
       	 ord.IDSource = "5";
       	ord.SymbolSfx = ""; 
        }
        return ord;	
    }
    
    private boolean containsSlash(String symbol) {
    	 // The test is greater than zero, so a slash in the first position is not treated as a
    	 // separator.
    	 if (symbol.indexOf("/") > 0) {
             return true;
         }
    	 return false;
     }
    
 private String getCharacterAfterSlash(String symbol) {
        int index = symbol.indexOf("/");
        String returnValue = "";
        // Takes only the single character after the slash: "AL/L" gives "L" and "XY/AB" gives "A".
        // Nothing after the slash gives "".
        if (index != -1 && symbol.length() > index+1) {
            returnValue = symbol.substring(index+1, index+2);
        }
        return returnValue;
    }
 
 private String getCharactersBeforeSlash(String symbol) {
     int index = symbol.indexOf("/");
     String returnValue = "";
     // "AL/L" gives "AL"; without a slash the result is "".
     if (index != -1) {
         returnValue = symbol.substring(0, index);
     }
     return returnValue;
 }
	
}
