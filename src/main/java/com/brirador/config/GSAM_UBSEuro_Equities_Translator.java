/*
 * Adjusts messages already translated by the UBS Euro equities parent: sides "5" and "6" get
 * user-defined field 5700 set to the locate firm, every message gets SecurityID and IDSource
 * rewritten from custom security master columns, and new and replace messages take their
 * settlement type from the matching inbound order in the same basket. The symbol with suffix is
 * read before the parent runs, and that saved value drives both the security lookup and the
 * inbound match.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class GSAM_UBSEuro_Equities_Translator extends UBSEuro_Equities_Translator 
{
	protected String REG_SHO_VAL = "CITI";
	
	private final String IDSOURCE_COLUMN = "IDSOURCE"; 
	private final String SEDOL_COLUMN = "SEDOL";                 
	
	
	
	public GSAM_UBSEuro_Equities_Translator() 
	{
		// The LOCATE_FIRM property replaces the field's initial value, with "CITI" passed as the
		// default argument.
		REG_SHO_VAL =   PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
	}

	 //Handle Order translation
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		String symbolwithSfx = ord.getSymbolWithSuffix();
		ord = (ZOrder)super.setOrderSpecificData(ord);
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			// the locate required field is reset to N for sides 5 and 6
			ord.setUserDefinedField(5700, REG_SHO_VAL);
			ord.LocateReqd = "N";
			
		}

		setSecurity(ord, symbolwithSfx);
		
		//get the settlmntType from the inbound
		Ticket    outboundTicket   = ZConnection.getTicketStore().get(ord.TicketID);

		// The outbound ticket must be in the ticket store and have a basket, since both are
		// dereferenced; when no inbound ticket matches the symbol, SettlmntTyp keeps the value the
		// parent set.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(symbolwithSfx);
		if(inboundTicket != null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			ord.SettlmntTyp  = inboundOrder.SettlmntTyp;
		}
		return ord;
	}

    //Used for replacing orders
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
  		String symbolwithSfx = ord.getSymbolWithSuffix();
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        if (ord.Side.equals("5") || ord.Side.equals("6" ))
        {
        	ord.setUserDefinedField(5700, REG_SHO_VAL);
        	ord.LocateReqd = "N";
		}    
		setSecurity(ord, symbolwithSfx);
		//get the settlmntType from the inbound
		Ticket    outboundTicket   = ZConnection.getTicketStore().get(ord.TicketID);

		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(symbolwithSfx);
		if(inboundTicket != null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			ord.SettlmntTyp  = inboundOrder.SettlmntTyp;
		}
		return ord;
		
    }
    
    //Used for cancelling orders
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
  		String symbolwithSfx = ord.getSymbolWithSuffix();
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        // Cancels get field 5700 but no LocateReqd or settlement type change.
        if (ord.Side.equals("5") || ord.Side.equals("6"))
        {
        	ord.setUserDefinedField(5700, REG_SHO_VAL);
        	
		}	
		setSecurity(ord, symbolwithSfx);
		return ord;
	}
	
	/**
	 * Unlike the Nomura variant, the chosen value is written even when null or blank: IDSOURCE "1"
	 * writes the CUSIP, "5" the RIC, and anything else, null included, the SEDOL column with
	 * IDSource "2".
	 */
	public void setSecurity(SymbolMessage ord, String symbolwithSfx)
	{
		Security  sec = sm.getSecurity(symbolwithSfx);
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, symbolwithSfx, IDSOURCE_COLUMN);
		if(idSource != null && idSource.equals("1")){
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}else if(idSource != null && idSource.equals("5")){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";				
		}else{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symbolwithSfx, SEDOL_COLUMN);
			ord.IDSource = "2";
		}
	}

}
