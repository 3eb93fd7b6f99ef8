/*
 * Fills Canadian order fields on new orders, replaces and cancels, each found through its ticket
 * in the connection's ticket store; with no ticket, the message is returned unchanged. Per-symbol
 * settings travel as a pipe-delimited UDF2 string on the basket symbol. Udf2Fields reads and
 * writes that string, and setCanadianOrderFields turns it into custom tags, a time in force and a
 * UMIR code. New orders take OnBehalfOfCompID from the basket symbol's UDF1, while replaces and
 * cancels copy it, along with the user-defined fields, from the ticket's original order. Orders
 * and replaces also rearrange stop prices and turn a zero display quantity into -1.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.StringTokenizer;

public class BelzbergCanadianTranslator extends AbstractTranslator {
  /*
   * This class allows the parse of a basket symbol status user defined field, into the
   * corresponding values, for UDF2. The field contains info relating to:
   * isPOSIT
   * isMGF
   * isAnonymous
   * UMIR
   * ValidUntilTime
   */
  public static class Udf2Fields {
    private static final String DELIMITER = "|";
    public boolean isPOSIT = false;
    public boolean isMGF = false;
    public boolean isAnonymous = false;
    public String UMIR = "";
    public String ValidUntilTime = "";
    
    /**
     * Parses UDF2 in the order storeInBss writes it: three booleans, then UMIR, then
     * ValidUntilTime. Any word other than true, ignoring case, reads as false, and the single
     * spaces written for blanks trim back to empty. For example, true|false|true|1 - Insider| |
     * gives POSIT and anonymous on, UMIR 1 - Insider, and no time. Fewer than five tokens throws
     * NoSuchElementException with the earlier fields already set; a null or empty UDF2 keeps the
     * defaults.
     */
    public void readFromBss( BasketSymbolStatus bss ) throws Exception {
      String udf2 = bss.getUserDefinedField2();
      if(udf2!=null && udf2.length()>0){
        StringTokenizer st = new StringTokenizer( udf2, DELIMITER );
        isPOSIT = Boolean.valueOf(st.nextToken()).booleanValue();
        isMGF = Boolean.valueOf(st.nextToken()).booleanValue();        
        isAnonymous = Boolean.valueOf(st.nextToken()).booleanValue(); 
        UMIR = st.nextToken().trim();
        ValidUntilTime = st.nextToken().trim();
      }
    }
    
    /**
     * Writes the five values with a trailing delimiter, as a basket edit through EditBSS rather
     * than on bss directly. A null or empty UMIR or time is written as one space, because
     * StringTokenizer skips empty tokens and readFromBss needs all five.
     */
    public void storeInBss( BasketSymbolStatus bss ) throws Exception {
      StringBuffer sb = new StringBuffer();
      sb.append(Boolean.toString(isPOSIT))
      .append(DELIMITER)
      .append(Boolean.toString(isMGF))
      .append(DELIMITER)
      .append(Boolean.toString(isAnonymous))
      .append(DELIMITER)
      .append(  (UMIR==null || UMIR.length()==0) ? 
          " " : UMIR)
      .append(DELIMITER)
      .append( (ValidUntilTime==null || ValidUntilTime.length()==0) ? 
          " " : ValidUntilTime)
      .append(DELIMITER);
      EditBSS editBss = new EditBSS(bss.getSymbol());
      editBss.setUDF2(sb.toString());
      bss.getBasket().edit(editBss);
    }
    /**
     * Only the first character of the chosen entry reaches the order, so 1 - Insider sends 1 in
     * tag 11002, and the empty entry sends nothing.
     */
    public static final Object[] UMIR_TYPES = { "", "1 - Insider", "2 - Significant Shareholder" };
  }

  
/**
 * The ticket's parent must be a Wave whose parent is a Basket, or the casts throw. If parsing
 * fails, fields read before the failure stay and the rest keep their defaults, so tags are still
 * set whenever a basket symbol exists. Tags 9962 and 9027 get Y or N, and 113 gets POS only for
 * POSIT.
 */
private void setCanadianOrderFields( Ticket t, Message message ) {
  Wave w = (Wave)t.getParent();
  Basket b = (Basket)w.getParent();
  BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
  if(bss!=null) {
    Udf2Fields fields = new Udf2Fields();
    try {
      fields.readFromBss(bss);
    } catch (Exception e) {
      Log.error( "BelzbergCanadianTranslator", "setCanadianOrderFields", 
          "UDF2 for " + bss.getSymbol() + " not stored in expected format." +
          " Using order defaults.", e );
    }
    message.setUserDefinedField(9962,fields.isAnonymous ? "Y" : "N");
    message.setUserDefinedField(9027,fields.isMGF ? "Y" : "N");
    if(fields.isPOSIT)
      message.setUserDefinedField(113,"POS");
    // A valid-until time sets TimeInForce 6 (good till date in FIX) and tag 62 on orders and
    // replaces; cancels get neither.
    if(fields.ValidUntilTime!=null && fields.ValidUntilTime.length()>0) {
      if(message instanceof ZOrder) {
        ((ZOrder)message).TimeInForce = "6";
        message.setUserDefinedField(62,fields.ValidUntilTime);
      }
      else if (message instanceof OrderReplace) {
        ((OrderReplace)message).TimeInForce = "6";
        message.setUserDefinedField(62,fields.ValidUntilTime);        
      }
    }
    if(fields.UMIR!=null && fields.UMIR.length()>0)
      message.setUserDefinedField(11002,Character.toString(fields.UMIR.charAt(0)));
  }
}

  protected ZConnection zconn = ZConnection.getInstance();
  
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // The ticket's original order is read without a null check; it supplies the CompID, currency
    // and all user-defined fields.
    Ticket t = zconn.getTicketStore().get(ord.TicketID);
    if (t != null) {
      ord.setOnBehalfOfCompID(t.getOrder().getOnBehalfOfCompID());

      // stop limit: swap price and stop price; stop: price takes the stop price
      if (ord.OrdType.equals("4")) {
        // Example: a stop limit with Price 10.00 and StopPx 9.90 goes out as Price 9.90, StopPx
        // 10.00; a stop with StopPx 9.90 goes out as Price 9.90, StopPx 0.
        double temp = ord.Price;
        ord.Price = ord.StopPx;
        ord.StopPx = temp;
      }
      else if (ord.OrdType.equals("3")) {
        ord.Price = ord.StopPx;
        ord.StopPx = 0.0;
      }
      ord.Currency = t.getOrder().Currency;
      // Copied before setCanadianOrderFields, so the tags derived from UDF2 are written after the
      // copied ones.
      ord.setUserDefinedFields(t.getOrder().getUserDefinedFields());
      //update display quantity
      if( Quant .equals( ord.getDisplayQuantity(), 0D ) )
        ord.setDisplayQuantity(-1);
      
      setCanadianOrderFields(t, ord);
    }
    return ord;
  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    Ticket t = zconn.getTicketStore().get(ord.TicketID);
    if (t != null) {
      Wave w = (Wave) t.getParent();
      Basket b = (Basket) w.getParent();
      BasketSymbolStatus bss = b.getSymbol(t.getSymbol());

      if(bss!=null) {
        // A missing basket symbol leaves the CompID as passed and also skips the UDF2 tags later.
        ord.setOnBehalfOfCompID(bss.getUserDefinedField1());
      }
      // stop limit: swap price and stop price; stop: price takes the stop price
      if (ord.getOrderType().equals("4")) {
        double temp = ord.Price;
        ord.Price = ord.StopPx;
        ord.StopPx = temp;
      }
      else if (ord.getOrderType().equals("3")) {
        ord.Price = ord.StopPx;
        ord.StopPx = 0.0;
      }
      //update display quantity
      if( Quant .equals( ord.getDisplayQuantity(), 0D ) )
        ord.setDisplayQuantity(-1);
      setCanadianOrderFields(t, ord);
    }
    return ord;
  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    Ticket t = zconn.getTicketStore().get(ord.TicketID);
    if (t != null) {
      // Cancels get only the CompID, the user-defined fields and the UDF2 tags; prices and display
      // quantity are left alone.
      ord.setOnBehalfOfCompID(t.getOrder().getOnBehalfOfCompID());
      ord.setUserDefinedFields(t.getOrder().getUserDefinedFields());
      setCanadianOrderFields(t, ord);
    }
    return ord;
  }
}
