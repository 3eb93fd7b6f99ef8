/*
 * Prepares new, replace and cancel messages directly on AbstractTranslator, each copying
 * SendingTime into TransactTime. New and replace orders on short-sell sides get a REG_SHO_TAG
 * value chosen by the code of their basket's strategy. The strategy field is overwritten on every
 * new or replace call, so it holds the last basket strategy seen.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JD_MSDWTranslator extends AbstractTranslator {

    final int REG_SHO_TAG = 5700;
    final String SL = "SL";
    final String DB = "DB";
    final String delim = "^";
    final String MSCO = "MSCO";
    final String GSCO = "GSCO";
    final String MS = "MS";
    final String GS = "GS";
    final String SILK = "SILK";
    final String DBAB = "DBAB";
    final String Y = "Y";
    final String N = "N";
    final String className =this.getClass().getName();
    /**
     * Null until the first new or replace call, which reads it straight back.
     */
    protected String strategy=null;

    public JD_MSDWTranslator() {
        Log.notice(className, " child getVersion() ", getVersion());
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        this.strategy=ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5")|| ord.Side.equalsIgnoreCase("6"))
        {
            // With no code match, REG_SHO_TAG is left untouched rather than blanked and a locate
            // is required. For example, strategy "gs" sets "GSCO" with LocateReqd "N".
            if(getRegShoVal(this.strategy).length()>0)
            {
                ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(this.strategy));
                ord.LocateReqd = "N";
            }
            else
            {
                ord.LocateReqd ="Y";
            }
        }
		return ord;		 
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        this.strategy=ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5")|| ord.Side.equalsIgnoreCase("6"))
        {
            if(getRegShoVal(this.strategy).length()>0)
            {
                ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(this.strategy));
                ord.LocateReqd = "N";
            }
            else
            {
                ord.LocateReqd ="Y";
            }
        }
        return ord;		 
    }	
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        // Cancels get no Reg SHO handling. CxlType and user field 114 are blanked instead.
        ord.CxlType = "";
        ord.setUserDefinedField(114, "") ;	
        return ord;
    }

	@Override
	public String getVersion() {
		return "4.0_8";
	}
    /**
     * Only SL, MS, GS and DB are recognized, case-insensitively. Anything else gives an empty
     * string, and a null strat throws NullPointerException.
     */
    protected String getRegShoVal(String strat)
    {
    	String rv="";
    	if(strat.equalsIgnoreCase(SL))
    	{
    		rv=SILK;
    	}	
    	else if(strat.equalsIgnoreCase(MS))
    	{
    		rv=MSCO;
    	}
    	else if(strat.equalsIgnoreCase(GS))
    	{
    		rv=GSCO;
    	}
    	else if(strat.equalsIgnoreCase(DB))
    	{
    		rv=DBAB;
    	}
    	return rv;
    }
}
