package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

/**
 * Translator for International ITGSmartServers connections.<br><br>    
 *
 * It handles SecurityID and REG SHO specific tasks for all orderTypes
 */

public class ITGSmartServers_Intl_Translator extends BroadCortTranslator {	
	/**
	 * Tags copied from the original order onto each replace; only 6005 is carried.
	 */
	private int[] udfTags ={6005};	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	protected String REG_SHO_VAL = "CITI";			
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN = "SEDOL";
		
	/**
	* Default Constructor.<br>
	* Reads Reg SHO value from the LOCATE_FIRM property.
	*/		
	public ITGSmartServers_Intl_Translator()
	{
		Log.notice(getClass().getName(), "constructor",  "4.0.3");
		// Replaces the field's initial value. An empty LOCATE_FIRM turns off the short-sell locate
		// tagging in the order and replace paths.
		REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM","");
	}
	/**
	* Process a <code>ZOrder</code> for this connection.<br>	
	* Sets SecurityID values.<br>	
	* Sets REG SHO value.<br> 
	*
	* @param ord The <code>ZOrder</code> being sent.
	* @return Returns the processed <code>ZOrder</code>
	*/
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{			
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());	
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		Log.notice(getClass().getName(), "setOrderSpecificData()", "IDSOURCE for symbol " + ord.Symbol + " is " + idSource );	
		// IDSOURCE picks the identifier: "1" sends the CUSIP, "5" the RIC. Anything else,
		// including a missing value, falls back to the SEDOL column with IDSource "2".
		if(idSource != null && idSource.equals("1")){
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}		
		else if(idSource != null && idSource.equals("5")){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}		
		else{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";	
		}
		
		// Only for sides 5 and 6 with a non-blank LOCATE_FIRM. Locate is marked not required and
		// tag 5700 carries the firm.
		if (REG_SHO_VAL!=null && REG_SHO_VAL.trim().length()>0  && (ord.Side.equals("5") || ord.Side.equals("6")) )
		{			
			ord.LocateReqd = "N";
			ord.setUserDefinedField(5700,REG_SHO_VAL);
		}		
		// SettlmntTyp comes from the inbound ticket in the same basket with the same symbol. With
		// no such ticket the order keeps its own value.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket == null ? null : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());	
		if (inboundTicket != null)
		{
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();				
			ord.SettlmntTyp = (inboundOrder.SettlmntTyp);
		}
		// The base class runs last, so it sees the identifier, locate and settlement fields set
		// here.
		return super.setOrderSpecificData(ord);		
	}
	/**
	* Process a <code>OrderReplace</code> for this connection.<br>
	* Copies tags from the original order.<br>
	* Sets SecurityID values.<br>	
	* Sets REG SHO value.<br> 
	*
	* @param ord The <code>OrderReplace</code> being sent.
	* @return Returns the processed <code>OrderReplace</code>
	*/	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Carries 6005 and ExpireTime from the original order before the same identifier, locate
		// and settlement rules as a new order are applied.
		getTagsFromOrigOrder(ord);		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		Log.notice(getClass().getName(), "setOrderReplaceSpecificData()", "IDSOURCE for symbol " + ord.Symbol + " is " + idSource );	
		if(idSource != null && idSource.equals("1")){
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}		
		else if(idSource != null && idSource.equals("5")){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}		
		else{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}
		if (REG_SHO_VAL!=null && REG_SHO_VAL.trim().length()>0  && (ord.Side.equals("5") || ord.Side.equals("6")) )
		{			
			ord.LocateReqd = "N";
			ord.setUserDefinedField(5700,REG_SHO_VAL);
		}		
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket == null ? null : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		if (inboundTicket != null)
		{
			ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();				
			ord.SettlmntTyp = (inboundOrder.SettlmntTyp);
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	/**
	* Process a <code>OrderCancel</code> for this connection.<br>	
	* Sets SecurityID values.<br>	
	*
	* @param ord The <code>OrderCancel</code> being sent.
	* @return Returns the processed <code>OrderCancel</code>
	*/		
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Same identifier choice as new orders and replaces, so the cancel names the security the
		// same way. There is no locate or settlement handling here.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);		
		if(idSource != null && idSource.equals("1")){
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}		
		else if(idSource != null && idSource.equals("5")){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}		
		else{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}		
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	* Process a <code>Execution</code> for this connection.<br>	
	* Sets TicketID.<br>
	* If order cannot be found, report error to Log<br>
	* Otherwise set Execution's TargetSubID<br>.
	* @param exec The <code>Execution</code> being sent.
	* @return Returns the processed <code>Execution</code>
	*/	
	public TicketMessage setExecutionSpecificData(Execution exec)
	{		
		// The incoming key is mapped to the outbound order's ticket ID before the lookup.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		// For an unknown ticket, only the error is logged. The execution goes back with just
		// TicketID changed.
		if (ticket == null)
		{		
			Log.error(getClass().getName(),  "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}		
		ZOrder order = (ZOrder)ticket.getOrder();		
		if (order != null)
		{			
			exec.TargetSubID = order.SenderSubID;
		}
		return exec;
	}	
	/**
	* Set tags from orig order onto orderReplace message
	*/
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp = null;	
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{		
			Log.error(getClass().getName(),  "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}		
		ZOrder orig = (ZOrder)t.getOrder();		
		if (orig != null)
		{			
			// Only non-empty values are copied, so an empty original never blanks a value the
			// replace already holds.
			for (int i=0; i<udfTags.length; i++)
			{ 		  				
				tmp = orig.getUserDefinedField(udfTags[i]);				
				if (tmp!=null && tmp.length()>0)
				{					
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}			
			// ExpireTime follows the same rule: copied only when non-empty.
			tmp = orig.ExpireTime;
			if (tmp!=null && tmp.length()>0)
			{					
				ord.ExpireTime = tmp;					
			}
		}
	}
}
