/*
 * Each of the three message paths copies SendingTime into TransactTime and ends by filling the
 * security ID fields from the symbol. New and replace orders also get a Reg SHO value or locate
 * flag when short-selling, plus Currency. Cancels blank CxlType and user field 114 instead. The
 * strategy field is overwritten by each new or replace call.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/*
 * Base translator for CAD orders: sets the currency and sends the
 * symbol as SecurityID.
 */
public class JD_MSDW_CADTranslator extends AbstractTranslator {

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
	private static final String CUR = "CAD";
	final String className =this.getClass().getName();
	protected String strategy=null;
	

	public JD_MSDW_CADTranslator() {
		Log.notice(className, " child getVersion() ", getVersion());
	}

    /**
     * IDSource is fixed at "A" and SecurityID takes the full suffixed symbol, overwriting any
     * earlier values. It works for orders, replaces and cancels alike through SymbolMessage.
     */
    private void setIDSource(SymbolMessage ord) {
    	ord.IDSource="A";
    	ord.SecurityID=ord.getSymbolWithSuffix();
	}

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        this.strategy=ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5")|| ord.Side.equalsIgnoreCase("6"))
        {
            // A strategy with no code match requires a locate and leaves REG_SHO_TAG untouched.
            // For example, "db" sets "DBAB" with LocateReqd "N".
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
        // Currency and the ID fields are set on every new order, whatever its side, after the
        // short-sell step.
        ord.Currency = CUR;
        setIDSource(ord);
        return ord;		 
    }

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		this.strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if (getRegShoVal(this.strategy).length() > 0) {
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(this.strategy));
				ord.LocateReqd = "N";
			} else {
				ord.LocateReqd = "Y";
			}
		}
		ord.Currency = CUR;
		setIDSource(ord);
		return ord;
	}

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";
        ord.setUserDefinedField(114, "") ;	
        // Cancels get the ID fields but no Currency.
        setIDSource(ord);
		return ord;
    }
	@Override
	public String getVersion() {
		return "4.0_2";
	}
    /**
     * Recognizes SL, MS, GS and DB case-insensitively and returns an empty string otherwise. strat
     * must not be null.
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
