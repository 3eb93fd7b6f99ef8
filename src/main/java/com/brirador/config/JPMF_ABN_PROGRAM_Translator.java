/*
 * Sets Account "A1" on every order, cancel and replace, adds a fixed Text when isJPM matches the
 * on-behalf-of sub ID, and sets HandlInst "3" on orders and replaces. Each message is then passed
 * to Fix42_RIC_SMFTranslator's handler of the same kind.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JPMF_ABN_PROGRAM_Translator extends Fix42_RIC_SMFTranslator
{
  private static final String A1 = "A1";
  private static final String TEXT = "Book to JPIMU"; // only when on behalf of is JPM

  @Override
  public String getVersion(){ return "4.0_1"; }
 
  public JPMF_ABN_PROGRAM_Translator() {
    Log.notice( this.getClass().getName()," child constructor getVersion() ", getVersion() );
  }

  private boolean isJPM( SymbolMessage ord )
  {
    String onBehalfOfSubID = ord.getOnBehalfOfSubID();
    // A null ID, or one shorter than four characters, returns false before substring runs, which
    // would otherwise throw. A longer ID matches only when its first four characters equal the
    // literal exactly.
    return onBehalfOfSubID != null && onBehalfOfSubID.length() >= 4? onBehalfOfSubID.substring( 0, 4 ).equals( "JPM." ) : false;
  }
  
  @Override
  public TicketMessage setOrderSpecificData( ZOrder ord)  throws Exception
  {
    ord.Account = A1;
    if( isJPM( ord )) { ord.Text = TEXT; }
    ord.HandlInst = "3";
    return super.setOrderSpecificData( ord );
  }
  
  @Override
  public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception
  {
    // Unlike HandlInst, Account is also set on cancels, so all three message kinds carry "A1".
    ord.Account = A1;
    if( isJPM( ord )) { ord.Text = TEXT; }
    return super.setOrderCancelSpecificData( ord );
  }
  
  @Override
  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
  {
    ord.Account = A1;
    if( isJPM( ord )) { ord.Text = TEXT; }
    
    ord.HandlInst = "3";
    
    return super.setOrderReplaceSpecificData( ord );
  }
   
}
