/*
 * Translates outbound futures orders, replaces and cancels before they are sent, and maps
 * executions and cancel rejects back to the original order on the way in. Outbound messages get
 * their prices scaled by ModifyPriceUtil's outbound multiplier, fixed account and routing fields,
 * and a maturity month-year when the symbol ends in a digit. When the security master knows the
 * symbol, the destination and symbol are taken from custom columns, and the symbol change is made
 * on a copy before the superclass finishes the translation. Inbound messages find their ticket
 * through TicketIDMapper and the ZConnection ticket store, take back the original order's symbol,
 * and have their prices scaled back with the inbound multiplier.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.portware.utils.translators.ModifyPriceUtil;

import java.util.HashMap;

public class BRCEFuturesTranslator_VAT extends BroadCortTranslator
{
    private static final String ACCOUNT = "KYG1";
    private static final String EX_COL_NAME = "EXCHANGE2";
    private static final String DB_COL_NAME = "BROKER2";
    private static final int 	LAST_PRICE_TAG = -1301;
    
    private SecurityMaster securityMaster = null;
    // Futures month code to two-digit month
    protected HashMap symbolMonthMap = new HashMap();  
    
    /**
     * init runs in the constructor, so the security master and the price multiplier utility are
     * ready before any translate call reaches this instance.
     */
    public BRCEFuturesTranslator_VAT()
    {
        Log.notice(runtimeClassName, "version", getVersion());
        init();        
    }
    
    private void init()
    {
        securityMaster = SecurityMaster.getInstance();
        symbolMonthMap.put("F", "01");
        symbolMonthMap.put("G", "02");
        symbolMonthMap.put("H", "03");
        symbolMonthMap.put("J", "04");
        symbolMonthMap.put("K", "05");
        symbolMonthMap.put("M", "06");
        symbolMonthMap.put("N", "07");
        symbolMonthMap.put("Q", "08");
        symbolMonthMap.put("U", "09");
        symbolMonthMap.put("V", "10");
        symbolMonthMap.put("X", "11");
        symbolMonthMap.put("Z", "12");
        ModifyPriceUtil.init();
    }
    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception
    {
        // Outbound prices are scaled per symbol and destination; for order types other than stop
        // and stop limit, StopPx is left unscaled.
        ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier( ord.getSymbolWithSuffix(),ord.Price, ord.getDestinationName());
        // "3" = stop, "4" = stop limit
        if (ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4"))
        {
            ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier( ord.getSymbolWithSuffix(),ord.StopPx, ord.getDestinationName());
        }    	
        
        // #3: Exchange symbol ID source
        ord.IDSource = "8";

        // #4: Handling instructions set to 2
        ord.HandlInst = "2";

        // #5: Account is always the same
        ord.Account = ACCOUNT;
        
        // NOTE: Check if symbol ends with a number
        final String NUMERICS = "0123456789";
        // A symbol whose last character is a digit is treated as a future. An empty Symbol makes
        // charAt(-1) throw, so Symbol must hold at least one character here.
        if (NUMERICS.indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1)
        {
            ord.SecurityType = "FUT";
            // For a symbol such as "ESZ9", the month code is 'Z' and the year digit is 9.
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
            
            ord.HandlInst = "2";
        }
                
        // The lookup uses the symbol as the client sent it, before any column value replaces it
        // below.
        Security sec = this.securityMaster.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
        	// ExDestination comes from the EXCHANGE2 column and is set before the copy is taken.
        	ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);
        	//also copy the ord b4 changing the symbol
        	ord = (OrderReplace) ord.copy();

        	// Only the copy gets the BROKER2 symbol, so the caller's message keeps its original
        	// symbol. The suffix is cleared so the broker symbol goes out alone.
        	ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
        	ord.SymbolSfx = "";
        }
        // These two fields are reset on every replace, whether or not the security was found.
        ord.Rule80A = "";	//always cleared
        ord.PegDifference = Double.NaN;

        // The superclass receives the copy when the security was found, otherwise the original
        // message.
        return super.setOrderReplaceSpecificData(ord);               
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws
            Exception
    {
        // Unlike the order and replace paths, a cancel scales only Price and sets no HandlInst or
        // ExDestination.
        ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier( ord.getSymbolWithSuffix(),ord.Price, ord.getDestinationName());
        // #3: Exchange symbol ID source
        ord.IDSource = "8";
        
        // #5: Account is always the same
        ord.Account = ACCOUNT;

        // NOTE: Check if symbol ends with a number
        final String NUMERICS = "0123456789";
        // The same digit test as for orders, so Symbol must hold at least one character here.
        if (NUMERICS.indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1)
        {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
        }
        
        Security sec = this.securityMaster.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
        	//also make a copy b4 changing the symbol
        	ord = (OrderCancel) ord.copy();
        	// The symbol is swapped only on the copy, as in the replace path.
        	ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
        	ord.SymbolSfx = "";        	
        }
        
        return super.setOrderCancelSpecificData(ord);
    }
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // New orders follow the same steps as replaces: scale prices, set the fixed fields, detect
        // a future, then swap in the broker symbol.
        ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier( ord.getSymbolWithSuffix(),ord.Price, ord.getDestinationName());
        // "3" = stop, "4" = stop limit
        if (ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4"))
        {
            ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier( ord.getSymbolWithSuffix(),ord.StopPx, ord.getDestinationName());
        }    	
    	
        // #3: Exchange symbol ID source
        ord.IDSource = "8";

        // #4: Handling instructions set to 2
        ord.HandlInst = "2";

        // #5: Account is always the same
        ord.Account = ACCOUNT;
        
        // NOTE: Check if symbol ends with a number
        // to check if symbol is a future
        final String NUMERICS = "0123456789";
        if (NUMERICS.indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1)
        {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
            
            ord.HandlInst = "2";
        }

    	Security sec = this.securityMaster.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null)
    	{
    		// EXCHANGE2 supplies the destination and BROKER2 the symbol, both looked up under the
    		// original symbol with suffix.
    		ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);
    		//make a copy before changing the symbol
    		ord = (ZOrder) ord.copy();
    		
    		ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
    		ord.SymbolSfx = "";
    	}
    	
    	ord.Rule80A = "";	//always cleared
        ord.PegDifference = Double.NaN;
        
        return super.setOrderSpecificData(ord);
    }
    
    /**
     * The symbol must be at least two characters long, or substring throws. For "CLH1" the month
     * code is "H" and the year digit is 1.
     */
    private String getMaturityMonthYear(String symbol)
    {
        int length = symbol.length();
        
        // Month code is the second-to-last character, year digit the last
        String maturityMonth = symbol.substring(length-2, length-1);
        
        int yearDigit = 0;
        try
        {
            // Callers reach this only after the last character passed the digit test. If parsing
            // still fails, the year digit stays 0.
            yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length-1)));
        }
        catch (Exception e){}
        
        String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, maturityMonth);
        
        Log.notice(getClass().getName(), "getMaturityMonthYear()",
                "Symbol=" + symbol + ",MaturityMonthYear=" + maturityMonthYear);

        return(maturityMonthYear);
    }

    /**
     * Maps the execution back to the original order's ticket and restores
     * the original symbol and prices.
     * 
     * @param exec Execution
     * @return TicketMessage
     * @throws Exception
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
        throws Exception
    {
        // Executions are matched to the outbound ticket through the mapper and the ticket store.
        // If no ticket is found, only TicketID is changed.
        Log.debug(this.runtimeClassName, "setExecutionSpecificData", 
        		"exec rcvd for Symbol:ExecID" + exec.getSymbolWithSuffix() + ":" + exec.ExecID);
        exec.TicketID = TicketIDMapper.getInstance().
            getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
          Log.error(this.runtimeClassName, "setExecutionSpecificData", 
        		  "orig ticket is null TicketID " + exec.TicketID);
          return exec;
        }
        ZOrder origOrd = t.getOrder();
        if (origOrd != null)
        {
          exec.Symbol    = origOrd.Symbol;
          exec.SymbolSfx = origOrd.SymbolSfx;
          Log.debug(this.runtimeClassName, "setExecutionSpecificData", 
        		  "exec symbol overwritten w/ Symbol:ExecID" + exec.getSymbolWithSuffix() + ":" + exec.ExecID);
          
          // Keep the last price as received, before the multiplier is applied
          exec.setUserDefinedField(LAST_PRICE_TAG, ""+exec.LastPx);
          // AvgPx, LastPx, Price, StopPx
          exec.AvgPx  = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),exec.AvgPx,origOrd.getDestinationName());
          // Each price is scaled back with the original order's symbol and destination, so the
          // same multiplier used on the way out is applied.
          exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),exec.LastPx,origOrd.getDestinationName());
          exec.Price  = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),exec.Price,origOrd.getDestinationName());
          exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),exec.StopPx,origOrd.getDestinationName());
        }
        else
        {
          Log.error(this.runtimeClassName, "setExecutionSpecificData", 
        		  "orig order missing for Symbol:ExecID" + exec.getSymbolWithSuffix() + ":" + exec.ExecID);
        }
     
        return exec;

    }

    /**
     * Cancel rejects restore the symbol and suffix but convert only Price, not the other execution
     * prices.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
        throws Exception
    {
        // ClOrdID must be mapped back to the outbound order ticket
        cancelReject.TicketID = TicketIDMapper.getInstance().
            getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
          Log.error(this.runtimeClassName, "setCancelRejectSpecificData", 
        		  "orig ticket is null TicketID " + cancelReject.TicketID);
          return cancelReject;
        }
        ZOrder origOrd = t.getOrder();
        if (origOrd != null)
        {
          // Symbol, suffix and Price are restored on a cancel reject.
          cancelReject.setSymbol(origOrd.Symbol);
          cancelReject.SymbolSfx = origOrd.SymbolSfx;

          // Reset the price
          cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),
        		  cancelReject.Price, origOrd.getDestinationName());
        }
        return cancelReject;
    }
    
    @Override
    public String getVersion()
    {
        return ("1.3_02-02-2010");
    }
}
