/*
 * For new orders and replaces with OrdType 1 or 2, sets ExDestination to a semicolon and user
 * field 1107 to 1; other order types and all cancels go out unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SIGMAOrderTranslator extends AbstractTranslator {
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    if( ord.OrdType.equals( "1" ) || ord.OrdType.equals( "2" ) ) {
      ord.ExDestination=";";
      ord.setUserDefinedField( 1107, "1" );
    }
    return ord;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception {
    if( ord.OrdType.equals( "1" ) || ord.OrdType.equals( "2" ) ) {
      ord.ExDestination=";";
      ord.setUserDefinedField( 1107, "1" );
    }
    return ord;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
      throws Exception {
    // Cancels carry neither the ExDestination change nor the 1107 field.
    return ord;
  }
}
