/*
 * Translates outbound new, replace and cancel orders, and inbound executions, on top of
 * AbstractTranslator. Each order path works on a copy of the message. It either splits a slashed
 * symbol into a root and a one-character suffix, or looks up a security identifier in the
 * SecurityMaster. New and replace orders move the max-floor and min-quantity user fields into
 * DisplayQuantity and MinQuantity, and pick ExDestination from strategy field 8031 for delivery
 * locations 101, 6, 3 and 1. Replace and cancel paths first pull tags from the original order,
 * found in ZConnection's ticket store by TicketID. Executions are remapped to the outbound
 * TicketID and take the original order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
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

public class GSAT_SMFTranslatorV1_Tradeweb extends AbstractTranslator {

   /**
    * Logs the version string once, at construction, under the inherited runtimeClassName.
    */
   public GSAT_SMFTranslatorV1_Tradeweb() {
      Log.notice(runtimeClassName, "version", getVersion());
   }

   /* (non-Javadoc)
    * @see com.brirador.config.AbstractTranslator#getVersion()
    */
   public String getVersion(){
      return "1.0_06-26-2009";
   }
   
   
    /* array to control what to copy from orig order */
    private int [] udfTags = { 662, 849, 8031, 8033, 8035, 8036, 8037, 8038, 8039, 8041, 8042, 8044, 8045, 8046, 8047, 8048,
                               8049, 8050, 8051, 8053, 8054, 8057, 8058, 8060, 8061, 8062, 8066, 8067, 8073, 8075, 8699,
                               11007, 11100, 11388 };
   /**
    * Fixed label passed to Log.error on the paths where the original ticket is missing.
    */
   private static final String className = "GSAT_SMFTranslatorV1";

   /**
    * User-defined field numbers read from orders: 8111 holds a max-floor value that becomes
    * DisplayQuantity, and 8110 a minimum quantity that becomes MinQuantity. Both must parse as
    * int.
    */
   private static final int MAX_FLOOR_UDF = 8111;
   private static final int MIN_QTY_UDF =   8110;

   
   
   /**
    * Column name passed to SecurityMaster.get and TranslatorUtil.getCustomSMFColVal, which are
    * consulted only when CUSIP and RIC are blank.
    */
   private final String SEDOL_COLUMN = "SEDOL";
   /**
    * Shared SecurityMaster singleton used by setSecurityID; it is protected and non-final, so a
    * subclass can reassign it.
    */
   protected SecurityMaster sm = SecurityMaster.getInstance();
   
    
   
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // From here on the method changes and returns the copy() result, not the argument passed
        // in.
        ord = (ZOrder) ord.copy();

        // A symbol with a slash after its first character is split rather than looked up, so only
        // the else branch sets SecurityID. For example, if getSymbolWithSuffix() returns "BRK/B",
        // Symbol becomes "BRK" and SymbolSfx becomes "B".
        if( containsSlash(ord.Symbol)){
            String symbolWithSfx = ord.getSymbolWithSuffix();
            ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
            ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        } else {
            setSecurityID(ord);
        }

       // translate MAX_FLOOR tag into DisplayQuantity
       String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
       // A non-numeric value makes Integer.parseInt throw NumberFormatException out of this
       // method. After a successful parse, the field is blanked to "" so the value is carried only
       // as DisplayQuantity.
       if( tmp != null && tmp.length() > 0) {
          ord.setDisplayQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MAX_FLOOR_UDF, "");
       }
       
       tmp = ord.getUserDefinedField(MIN_QTY_UDF);
       // Same move for 8110: "500" sets MinQuantity to 500 and clears the field.
       if( tmp != null && tmp.length() > 0) {
          ord.setMinQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MIN_QTY_UDF, "");
       }
       
       // set ExDestination and transact time for these locations
       if (ord.getDeliverToLocationID().equalsIgnoreCase("101")
             || ord.getDeliverToLocationID().equalsIgnoreCase("6")
             || ord.getDeliverToLocationID().equalsIgnoreCase("3")
             || ord.getDeliverToLocationID().equalsIgnoreCase("1")) {
          // If neither a Sigma or a Sigma-X order
          // If a Sigma order
          // If a Sigma-X order
          String strategy = ord.getUserDefinedField(8031);
          // Field 8031 is compared case-insensitively. SIGMA sets ExDestination ";" and field
          // 11007 to "1"; SIGMA-X or XCROSS sets "47"; anything else, including a missing field,
          // sets "6".
          if(strategy != null && strategy.equalsIgnoreCase("SIGMA")){
             ord.ExDestination = ";";
             ord.setUserDefinedField(11007, "1");  // TFR = 1
          }
          else if(strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))){
             ord.ExDestination = "47";
          }
          else{
                ord.ExDestination = "6";
          }
          
          // Only orders for the four listed locations get TransactTime from SendingTime; for other
          // locations TransactTime keeps its copied value.
          ord.TransactTime = ord.SendingTime;
          // A PegDifference at or below zero, as judged by Quant.lessEquals, becomes NaN, and a
          // MinQuantity at or below zero becomes -1.
          if (Quant.lessEquals(ord.PegDifference, 0d))
             ord.PegDifference = Double.NaN;
          if (Quant.lessEquals(ord.getMinQuantity(), 0d))
             ord.setMinQuantity(-1d);
       }

        return ord;
    }
    
    /**
     * Fills a replace from its original order. Each udfTags field that is non-empty on the
     * original overwrites the same field on ord. The original EffectiveTime goes into field 168,
     * and ExpireTime and DeliverToLocationID are copied when non-empty. Null or empty values on
     * the original leave ord untouched, and a missing ticket is logged with no change.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
       String tmp = null;
       Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
       if(t == null) {
          Log.error(className,  "getTagsFromOrigOrder()", "orig ticket is null for TicketID " +  ord.TicketID);
          return;
       }
       
       ZOrder orig = t.getOrder();
       if( orig != null ){
          for(int i=0; i<udfTags.length; i++) {
             tmp = orig.getUserDefinedField(udfTags[i]);
             if( tmp != null && tmp.length() > 0)
                ord.setUserDefinedField(udfTags[i], tmp);
          }
          
          tmp = orig.EffectiveTime;
          if( tmp != null && tmp.length() > 0)
             ord.setUserDefinedField(168, tmp);
          
          tmp = orig.ExpireTime;
          if( tmp != null && tmp.length() > 0)
             ord.ExpireTime = tmp;
          
          tmp = orig.getDeliverToLocationID();
          if (tmp !=null && tmp.length()>0)
             ord.setDeliverToLocationID(tmp);   
       }
    }
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
       // Order of steps: symbol handling, then the tag copy from the original, then translation.
       // Strategy field 8031 is in udfTags, so the value tested below may have come from the
       // original order.
       ord = (OrderReplace) ord.copy();

       if( containsSlash(ord.Symbol)){
          String symbolWithSfx = ord.getSymbolWithSuffix();
          ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
          ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
       } else {
          setSecurityID(ord); 
       }
       
       // get tags from orig order
       getTagsFromOrigOrder(ord);

       String tmp = "";
       
       // set transact time   
       ord.TransactTime = ord.SendingTime;
       
       // The ticket is looked up again; if it is missing, ord goes back with only the symbol work
       // and TransactTime applied.
       Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
       if(t == null) {
          Log.error(className,  "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " +  ord.TicketID);
          return ord;
       }
       ZOrder orig = t.getOrder();
       if( orig != null ){
          // translate MAX_FLOOR tag into DisplayQuantity
          tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
          // Max-floor and min-quantity are read from the original order, not from the replace. For
          // example, 8111 "200" on the original gives the replace DisplayQuantity 200, and the
          // replace's own 8111 field is blanked.
          if( tmp != null && tmp.length() > 0) {
             ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
          }
          
          // translate 8110 tag into MinQuantity
          tmp = orig.getUserDefinedField(MIN_QTY_UDF);
          if( tmp != null && tmp.length() > 0) {
             ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
          }
          
          // set ExDestination and transact time for these locations
          if (orig.getDeliverToLocationID().equalsIgnoreCase("101")
                || orig.getDeliverToLocationID().equalsIgnoreCase("6")
                || orig.getDeliverToLocationID().equalsIgnoreCase("3")
                || orig.getDeliverToLocationID().equalsIgnoreCase("1")) {
             // If neither a Sigma or a Sigma-X order
             // If a Sigma order
             // If a Sigma-X order
             String strategy = ord.getUserDefinedField(8031);
             // The location test reads the original order's DeliverToLocationID, while strategy is
             // read from field 8031 on ord.
             if(strategy != null && strategy.equalsIgnoreCase("SIGMA")){
                ord.ExDestination = ";";
                ord.setUserDefinedField(11007, "1");  // TFR = 1
             }
             else if(strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))){
                ord.ExDestination = "47";
             }
             else{
                   ord.ExDestination = "6";
             }

             ord.TransactTime = ord.SendingTime;
             if (Quant.lessEquals(ord.PegDifference, 0d))
                ord.PegDifference = Double.NaN;
             if (Quant.lessEquals(ord.getMinQuantity(), 0d))
                ord.setMinQuantity(-1d);
          }
       }

        return ord;
    }


    /**
     * Cancel counterpart of the replace tag copy: it copies the udfTags fields and
     * DeliverToLocationID when non-empty on the original, but not EffectiveTime or ExpireTime.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
       String tmp = null;
       Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
       if(t == null) {
          Log.error(className,  "getTagsFromOrigOrder()", "orig ticket is null for TicketID " +  ord.TicketID);
          return;
       }
       ZOrder orig = t.getOrder();
       if( orig != null ){
          for(int i=0; i< udfTags.length; i++) {
             tmp = orig.getUserDefinedField(udfTags[i]);
             if( tmp != null && tmp.length() > 0)
                ord.setUserDefinedField(udfTags[i], tmp);
          }
          
          tmp = orig.getDeliverToLocationID();
          if (tmp !=null && tmp.length()>0)
             ord.setDeliverToLocationID(tmp);   
       }
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
       ord = (OrderCancel) ord.copy();

       if( containsSlash(ord.Symbol)){
          String symbolWithSfx = ord.getSymbolWithSuffix();
          ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
          ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
       } else {
          setSecurityID(ord);
       }

       String tmp = "";
       // CxlType is cleared to an empty string on every cancel, before any lookup of the original
       // ticket.
       ord.CxlType = "";
       ord.TransactTime = ord.SendingTime;
       
       getTagsFromOrigOrder(ord);
       
       // set transact time   
       ord.TransactTime = ord.SendingTime;
       
       Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
       if(t == null) {
          Log.error(className,  "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " +  ord.TicketID);
          return ord;
       }
       ZOrder orig = t.getOrder();
       if( orig != null ){
          // Cancels never set DisplayQuantity or MinQuantity; if the original carried 8111 or
          // 8110, that field is blanked on the cancel.
          tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
          if( tmp != null && tmp.length() > 0)
             ord.setUserDefinedField(MAX_FLOOR_UDF, "");
          
          tmp = orig.getUserDefinedField(MIN_QTY_UDF);
          if( tmp != null && tmp.length() > 0)
             ord.setUserDefinedField(MIN_QTY_UDF, "");
          
          // set transact time
          if (orig.getDeliverToLocationID().equalsIgnoreCase("101")
                || orig.getDeliverToLocationID().equalsIgnoreCase("6")
                || orig.getDeliverToLocationID().equalsIgnoreCase("3")
                || orig.getDeliverToLocationID().equalsIgnoreCase("1"))
             ord.TransactTime = ord.SendingTime;
       }
       
       return ord;
    }
    

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador.message.Execution)
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception {
       // The execution is changed in place, not copied. TicketID is replaced with the outbound
       // order ticket ID that TicketIDMapper holds for the incoming key, and that ID must exist in
       // the ticket store for the symbol to be set.
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
       Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
       if(t == null) {
          Log.error(className,  "setExecutionSpecificData", "orig ticket is null TicketID " +  exec.TicketID);
          return exec;
       }
       
       ZOrder orig = t.getOrder();
       if( orig != null ){
          // Only Symbol is taken from the original order; SymbolSfx keeps the execution's own
          // value.
          exec.Symbol = orig.getSymbol();
       } 
       
       return exec;
    }
    
    

    /**
     * Sets SecurityID in order of precedence: CUSIP with IDSource "1", then RIC with "5", then
     * SEDOL with "2", clearing SymbolSfx in each case. A null or empty value falls through to the
     * next. With no SecurityMaster entry, or all three blank, ord is left unchanged. The return
     * value is ord itself.
     */
    private TicketMessage setSecurityID( SymbolMessage ord ){

        Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
        if( sec == null ){
            return ord;
        }

        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);

        if( cusipValue != null && ! cusipValue.equals("") ){
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
            ord.SymbolSfx = "";

        } else if( ricValue != null && ! ricValue.equals("") ) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.SymbolSfx = "";

        } else if( sedolValue != null && ! sedolValue.equals("") ) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal( sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
            ord.SymbolSfx = "";
        } 

        return ord;
    }

    
    /**
     * The index must be above zero, so a slash in first position, as in "/A", counts as no slash.
     * A null symbol throws NullPointerException.
     */
    private boolean containsSlash( String symbol ) {
        
        if( symbol.indexOf("/") > 0 ){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns only the single character after the first slash: "ABC/XY" gives "X", and "ABC/"
     * gives "".
     */
    private String getCharacterAfterSlash( String symbol ){
        int index = symbol.indexOf("/");
        String returnValue = "";
        
        if( index != -1 && symbol.length() > (index+1)){
            returnValue = symbol.substring( index+1, index+2);
        }
        
        return returnValue; 
    }
    
    /**
     * Returns the text before the first slash, or "" when there is none; "ABC/XY" gives "ABC".
     */
    private String getCharactersBeforeSlash( String symbol ){
        int index = symbol.indexOf("/");
        String returnValue = "";
        
        if( index != -1){
            returnValue = symbol.substring( 0, index );
        }
        
        return returnValue; 
    }

}
