/*
 * Translates messages for a FIX 4.2 connection, doing its own symbol and user-field work before
 * handing new, replace and cancel orders to the Fix42Translator methods. New and replace orders
 * get the slash split or SecurityMaster lookup. They also have the max-floor and min-quantity
 * fields moved into DisplayQuantity and MinQuantity, and get ExDestination from strategy field
 * 8031 regardless of delivery location. Replaces first take DeliverToLocationID from the original
 * order in ZConnection's ticket store. Executions and cancel rejects are remapped to the outbound
 * TicketID and take their symbol and TargetSubID from the original order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

public class GSAT_SMFTranslatorV2 extends Fix42Translator{

    private static final String className = "GSAT_SMFTranslatorV2";
    
    /**
     * Field 8111 carries a max-floor value and 8110 a minimum quantity; both must parse as int
     * when present.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    private static final int MIN_QTY_UDF = 8110;
    
    public GSAT_SMFTranslatorV2() {
       Log.notice(runtimeClassName, "version", getVersion());
    }
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#getVersion()
     */
    public String getVersion(){
       return "1.0.2_12-15-2009";
    }
    
    
    private final String SEDOL_COLUMN = "SEDOL";
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The adjustments below are made on the copy() result before super.setOrderSpecificData
        // receives it.
        ord = (ZOrder) ord.copy();

        // A slash past the first character splits getSymbolWithSuffix() into root and
        // one-character suffix; otherwise setSecurityID may set a CUSIP, RIC or SEDOL.
        if( containsSlash(ord.Symbol)){
            String symbolWithSfx = ord.getSymbolWithSuffix();
            ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
            ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
        } else {
            setSecurityID(ord);
        }

       String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
       // Non-numeric text throws NumberFormatException; a parsed value moves to DisplayQuantity
       // and the field is blanked.
       if( tmp != null && tmp.length() > 0) {
          ord.setDisplayQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MAX_FLOOR_UDF, "");
       }
       
       // translate 8110 tag into MinQuantity
       tmp = ord.getUserDefinedField(MIN_QTY_UDF);
       if( tmp != null && tmp.length() > 0) {
          ord.setMinQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MIN_QTY_UDF, "");
       }
       
       
       // set exdestination based on strategy
       // If neither a Sigma or a Sigma-X order
       // If a Sigma order
       // If a Sigma-X order
       String strategy = ord.getUserDefinedField(8031);
       // There is no delivery-location check: every order gets ";" plus 11007 = "1" for SIGMA,
       // "47" for SIGMA-X or XCROSS, and otherwise "6". TransactTime is not set in this method.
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
       
       // A non-positive PegDifference becomes NaN, and a non-positive MinQuantity becomes -1.
       if (Quant.lessEquals(ord.PegDifference, 0d))
          ord.PegDifference = Double.NaN;
       if (Quant.lessEquals(ord.getMinQuantity(), 0d))
          ord.setMinQuantity(-1d);
       
       return super.setOrderSpecificData(ord);       
    }
    
    
    
    

    
    
    
    /**
     * Copies only DeliverToLocationID from the original order, so the strategy, max-floor and
     * min-quantity fields below come from the replace as received. A missing ticket is logged and
     * nothing changes.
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
          // Dest. Location ID
          tmp = orig.getDeliverToLocationID();
          if (tmp !=null && tmp.length()>0) 
             ord.setDeliverToLocationID(tmp);  
       }
    }
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
       ord = (OrderReplace) ord.copy();
       
       if( containsSlash(ord.Symbol)){
          String symbolWithSfx = ord.getSymbolWithSuffix();
          ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
          ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
       } else {
          setSecurityID(ord);
       }
           
       // Runs before the field translation and the parent call, so the copy passed on carries the
       // original's DeliverToLocationID.
       getTagsFromOrigOrder(ord);

             
       String tmp = "";
       // Unlike a lookup of the original, 8111 and 8110 are read from the replace itself; "300"
       // gives DisplayQuantity 300.
       tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
       if( tmp != null && tmp.length() > 0) {
          ord.setDisplayQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MAX_FLOOR_UDF, "");
       }
       
       // translate 8110 tag into MinQuantity
       tmp = ord.getUserDefinedField(MIN_QTY_UDF);
       if( tmp != null && tmp.length() > 0) {
          ord.setMinQuantity(Integer.parseInt(tmp));
          ord.setUserDefinedField(MIN_QTY_UDF, "");
       }
          
          // set exdestination based on strategy
          // If neither a Sigma or a Sigma-X order
          // If a Sigma order
          // If a Sigma-X order
          String strategy = ord.getUserDefinedField(8031);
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
             
          if (Quant.lessEquals(ord.PegDifference, 0d))
             ord.PegDifference = Double.NaN;
          if (Quant.lessEquals(ord.getMinQuantity(), 0d))
             ord.setMinQuantity(-1d);
       
       return super.setOrderReplaceSpecificData(ord);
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
       // Cancels get only the symbol handling here; everything else is left to Fix42Translator.
       return super.setOrderCancelSpecificData(ord);
    }
    

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador.message.Execution)
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception {
       // The execution is changed in place. TicketIDMapper maps the incoming key to the outbound
       // order ticket ID used for the ticket store lookup.
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
       Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
       if(t == null) {
          Log.error(className,  "setExecutionSpecificData", "orig ticket is null TicketID " +  exec.TicketID);
          return exec;
       }
       
       ZOrder orig = t.getOrder();
       if( orig != null ){
          // Logs the symbol change, then copies Symbol and SymbolSfx from the original and sets
          // TargetSubID to the original order's SenderSubID.
          Log.notice(className, "setExecutionSpecificData()", "Setting symbol from " + exec.getSymbolWithSuffix() + " to " + orig.getSymbolWithSuffix());
          exec.Symbol = orig.getSymbol();
          exec.SymbolSfx = orig.getSymbolSfx();
          exec.TargetSubID = orig.SenderSubID;
       } 
       
       return exec;
    }
    
        

/* (non-Javadoc)
 * @see com.brirador.config.Fix42Translator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
 */
public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
        throws Exception {

    // Maps through the reject's ClOrdID rather than an incoming map key. Only Symbol, not the
    // suffix, and TargetSubID are set from the original.
    cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
    Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
    if(t == null) {
       Log.error(className,  "setCancelRejectSpecificData", "orig ticket is null TicketID " +  cancelReject.TicketID);
       return cancelReject;
    }
    
    ZOrder orig = t.getOrder();
    if( orig != null ){
        cancelReject.setSymbol(orig.getSymbol());
        cancelReject.TargetSubID = orig.SenderSubID;
    } 

    return cancelReject;
}


    /**
     * Precedence is CUSIP ("1"), then RIC ("5"), then SEDOL ("2"), each clearing SymbolSfx. With
     * no match, ord is returned unchanged.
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

    
    private boolean containsSlash( String symbol ) {
        
        // A slash at index 0 counts as no slash; a null symbol throws NullPointerException.
        if( symbol.indexOf("/") > 0 ){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Keeps one character only: "ABC/XY" gives "X".
     */
    private String getCharacterAfterSlash( String symbol ){
        int index = symbol.indexOf("/");
        String returnValue = "";
        
        if( index != -1 && symbol.length() > (index+1)){
            returnValue = symbol.substring( index+1, index+2);
        }
        
        return returnValue; 
    }
    
    private String getCharactersBeforeSlash( String symbol ){
        int index = symbol.indexOf("/");
        String returnValue = "";
        
        if( index != -1){
            returnValue = symbol.substring( 0, index );
        }
        
        return returnValue; 
    }

}
