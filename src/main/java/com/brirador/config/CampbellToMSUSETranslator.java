/*
 * Adjusts outbound orders and replaces before the BroadCortTranslator parent handles them.
 * Short-sell sides 5 and 6 are tagged with MSCO in user-defined field 5700. Price and StopPx are
 * both rounded to a tick grid: four decimals at or below 1.00, two above. Buy sides 1 and 3 round
 * down and all other sides round up, with a small epsilon so float error does not push a value
 * across a tick.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class CampbellToMSUSETranslator extends BroadCortTranslator { 
	private static final String MSCO = "MSCO";
	/**
	 * Nudges buys up and sells down before flooring or ceiling, so a value held just off an exact
	 * tick still lands on it.
	 */
	private static double EPSILON = 0.0000001;
	protected String className  = this.getClass().getName();
	
	public CampbellToMSUSETranslator()
	{
		Log.notice(className, "constructor version", getVersion() );
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
        //short sell orders default to MSCO
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
        {
            // Applies to both short-sell sides, before pricing is touched.
            ord.setUserDefinedField(5700, MSCO);
        }
        
        Log.notice(className, "setOrderSpecificData", "Price before rounding " + ord.getClOrdID() + " is " + ord.Price);
        // Rounding uses the side, so a buy at 10.129 becomes 10.12 while a sell at 10.129 becomes
        // 10.13.
        ord.Price = roundOrderPrice(ord.getPrice(), isBuy(ord.getSide()));
        Log.notice(className, "setOrderSpecificData", "Price after rounding " + ord.Price);
        
        //outbound stop price is rounded as well
        ord.StopPx = roundOrderPrice(ord.StopPx, isBuy(ord.getSide()));
        
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
        //short sell orders default to MSCO
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
        {
            ord.setUserDefinedField(5700, MSCO);
        }
        
        Log.notice(className, "setOrderReplaceSpecificData", "Price before rounding " + ord.getClOrdID() + " is " + ord.Price);
        ord.Price = roundOrderPrice(ord.getPrice(), isBuy(ord.getSide()));
        Log.notice(className, "setOrderReplaceSpecificData", "Price after rounding " + ord.Price);
        
        //outbound stop price is rounded as well
        ord.StopPx = roundOrderPrice(ord.StopPx, isBuy(ord.getSide()));
        
		return super.setOrderReplaceSpecificData(ord);
	}
	
    //buys round down, sells round up; EPSILON absorbs floating point error
    private double roundOrderPrice(double price, boolean isBuy)
    {
        // Zero is returned as is, so an unset price is not pushed to a tick.
        if(price == 0.00)
        {
            return price;
        }
        if(isBuy)
        {
        // For example, 10.12999999 plus EPSILON is 10.13000009, which floors to 10.13; without the
        // nudge it would floor to 10.12.
        double newBuyPrice = price+EPSILON;
            return roundBuyPrice(newBuyPrice);
        }
        double newSellPrice = price-EPSILON;
        // For a tiny sell such as 0.00000005, subtracting EPSILON would go negative, so the
        // original is kept, and it ceils to 0.0001.
        if(newSellPrice <= 0.00)
            newSellPrice = price;
        return roundSellPrice(newSellPrice);
    }
    
    //four decimals at or below 1.00, two above
    private double roundBuyPrice(double price)
    {
        // The threshold is checked after the epsilon nudge, so a buy at 1.00 becomes 1.0000001 and
        // uses the two-decimal grid, still giving 1.00.
        if(price <= 1.00)
            return Math.floor(price * 10000) / 10000.00;
        return Math.floor(price * 100) / 100.00;
    }
    
    //four decimals at or below 1.00, two above
    private double roundSellPrice(double price)
    {
        if(price <= 1.00)
            return Math.ceil(price * 10000) / 10000.00;
        return Math.ceil(price * 100) / 100.00;
    }    
    
    
    private boolean isBuy(String side)
    {
        // Every other side, short sells included, counts as a sell and rounds up.
        if(side.equals("1") || side.equals("3"))
            return true;
        return false;
    }
    
    public String getVersion()
    {
    	return "4.0_2";
    }
}
