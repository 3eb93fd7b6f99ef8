/*
 * Outbound orders, replaces and cancels get TransactTime from SendingTime and IDSource 5; orders
 * and replaces also get Rule80A A. processRicCode then swaps the symbol for the security's RIC
 * from SecurityMaster. symbolMap, shared by every call on this instance, keeps the original symbol
 * and suffix under the outgoing RIC root. setExecutionSpecificData and setCancelRejectSpecificData
 * use it to restore those values on replies. All messages are changed in place.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * TABroadCortTranslator
 * Replaces outgoing symbols with their RIC code and restores
 * the original symbols on executions and cancel rejects.
 */
public class TABroadCortTranslator extends AbstractTranslator
{
    /**
     * Fetched once in the constructor and reused for every RIC lookup.
     */
    protected SecurityMaster sm;
    private final String RULE80_VAL = "A";
    private final String IDSource_VAL = "5";
    private final String className = "BroadCortTranslator";
    /**
     * Keyed by the outgoing Symbol, i.e. the RIC root; only the first entry for a key is kept, so
     * a later order whose symbol maps to the same root does not replace it.
     */
    private HashMap symbolMap = new HashMap();
    
    public TABroadCortTranslator()
    {
        sm = SecurityMaster.getInstance();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
    	ordReplace.TransactTime = ordReplace.SendingTime;

        ordReplace.IDSource = IDSource_VAL;

        ordReplace.Rule80A = RULE80_VAL;
        
        processRicCode(ordReplace);
        
        return ordReplace;     
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
    	ordCancel.TransactTime = ordCancel.SendingTime;
    	ordCancel.setCxlType("");
        
    	ordCancel.IDSource = IDSource_VAL;
    	
        processRicCode(ordCancel);
        
        return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
    	order.TransactTime = order.SendingTime;
    	order.IDSource = IDSource_VAL;

    	order.Rule80A = RULE80_VAL;
        
        processRicCode(order);
        
        return order;    	    	
    }
    

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
    	// get the symbol and suffix from the map and replace the one in the execution
    	OriginalSymInfo originalSymInfo = (OriginalSymInfo)symbolMap.get(exec.Symbol);
    	if (originalSymInfo != null)
    	{
    		exec.Symbol = originalSymInfo.getOriginalSymbol();
    		exec.SymbolSfx = originalSymInfo.getOriginalSymbolSuffix();
    	}
    	
        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
    	// Only the symbol is put back here; SymbolSfx on the cancel reject is not touched.
    	OriginalSymInfo originalSymInfo = (OriginalSymInfo)symbolMap.get(cancelReject.getSymbol());
    	if (originalSymInfo != null)
    	{
    		cancelReject.setSymbol(originalSymInfo.getOriginalSymbol());
    	}
        return cancelReject;
    }

 
    
    public void processRicCode(SymbolMessage msg)
    {
    	String symbol = msg.getSymbolWithSuffix();
    	// Captured before any rewrite so the map holds the pre-RIC symbol and suffix.
    	OriginalSymInfo oriInfo = new OriginalSymInfo(msg.Symbol, msg.SymbolSfx);
		Security sec = sm.getSecurity(symbol);
		String RIC = sec.getRIC();
		if (RIC != null && RIC.length() > 0)
		{
			// A RIC with no dot replaces Symbol only and keeps the old SymbolSfx; otherwise it
			// splits at the last dot, e.g. "ABC.N" gives Symbol ABC and SymbolSfx N, and "A.B.C"
			// gives A.B and C.
			if (RIC.indexOf(".") == -1)
			{
				msg.Symbol    = RIC;
				// must make sure the value is stored in the map
				if (!symbolMap.containsKey(msg.Symbol))
					symbolMap.put(msg.Symbol, oriInfo);
			}
			else
			{
	    		msg.Symbol    = RIC.substring(0, RIC.lastIndexOf("."));
	    		msg.SymbolSfx = RIC.substring(RIC.lastIndexOf(".")+1);

	    		// must make sure the value is stored in the map
				if (!symbolMap.containsKey(msg.Symbol))
					symbolMap.put(msg.Symbol, oriInfo);

			}
		}
		else
		{
			// With no RIC the message keeps its own symbol and nothing is added to symbolMap, so
			// replies for it come back unchanged.
			Log.error(className, "getRic()", "RIC is null for " + symbol);
		}
    }
    
    /**
     * Value pair stored in symbolMap; being a private inner class, only this translator creates
     * it.
     */
    private class OriginalSymInfo{
    	private String originalSymbol;
    	private String originalSymbolSuffix;
    	
    	OriginalSymInfo(String originalSymbol, String originalSymbolSuffix){
    		this.originalSymbol = originalSymbol;
    		this.originalSymbolSuffix = originalSymbolSuffix;
    	}
    	
    	public void setOriginalSymbol(String originalSymbol){
    		this.originalSymbol = originalSymbol;
    	}
    	public void setOriginalSymbolSuffix(String originalSymbolSuffix){
    		this.originalSymbolSuffix = originalSymbolSuffix;
    	}
    	public String getOriginalSymbol(){
    		return this.originalSymbol;
    	}
    	public String getOriginalSymbolSuffix(){
    		return this.originalSymbolSuffix;
    	}
    }
 
}
