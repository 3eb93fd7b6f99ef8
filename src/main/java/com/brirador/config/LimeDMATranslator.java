package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * setUserDefinedField() method is pretty confusing. 
 * setUserDefinedField( <tag number> , <String value> ) 
 *
 */
public class LimeDMATranslator extends AbstractTranslator
{

    public LimeDMATranslator()
    {
        Log.notice( runtimeClassName, "version", getVersion());
    }

    /**
     * @return The name and version of the translator in this format 'TranslatorName_Version'.
     */
    public String getVersion()
    {
        return "1.0" + "_" + "03-23-2009";
    }

    /**
     * @param order @see com.brirador.message.ZOrder
     *
     * Clears Account, Currency, Rule80A, HandlInst and TransactTime,
     * sets tag 98 to "0" and tag 108 to "15".
     * For orders that are not pegged, settlement type and peg difference are cleared too.
     */
    @Override
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
    {
        // The order is changed in place, not copied, so these fields are also cleared on the
        // caller's order.
        order.Account = null ;
        order.Currency = null ;
        order.Rule80A = null ;

        order.setUserDefinedField( 98, "0") ;
        order.setUserDefinedField( 108 , "15") ;

        order.HandlInst = null ;
        order.TransactTime = null ;

        // Settlement type and peg difference survive only for OrdType "P", compared
        // case-insensitively. A null OrdType throws NullPointerException.
        if (!order.OrdType.equalsIgnoreCase ("P"))
        {
          order.SettlmntTyp = null ;
          order.PegDifference = Double.NaN ;
        }
        return order;
    }
}
