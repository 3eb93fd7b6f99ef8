/*
 * Fills in venue-specific fields on outbound new, replace and cancel orders. Each public method
 * first sets SecurityID and IDSource from the security master through setSecurityID, then copies
 * SendingTime into TransactTime. Replaces also pull user-defined fields, the effective time and
 * the expire time from the original order, which is found in the ticket store by TicketID. Max
 * floor and minimum quantity arrive as user-defined fields 8111 and 8110; they are moved into
 * display and minimum quantity, and the tags are then blanked.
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class GSAT_SMFTranslator extends AbstractTranslator {

	/**
	 * Tags copied from the original order onto a replace by getTagsFromOrigOrder, each only when
	 * the original holds a non-empty value, so an empty value on the original never overwrites
	 * what the replace already carries.
	 */
	private int[] udfTags = { 8031, 8038, 8039, 
								8042, 8035,	8040, 
								8036, 8037, 8044, 
								8041, 8045, 20000};

	private static final String className = "GSAT_SMFTranslator";
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	
	/**
	 * Written into user-defined field 5700 whenever the order side is "5" or "6".
	 */
	protected final String REG_SHO_VAL = "CITI";
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN = "SEDOL";

	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	/*
	 * get tags from orig order (if any) and put in replace
	 * 168	    - EffectiveTime
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)	{
		String tmp = null;
		
		// With no ticket for this TicketID the replace is left as it is, apart from the logged
		// error, and the caller carries on.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"getTagsFromOrigOrder()","orig ticket is null for TicketID "+ord.TicketID);
			return;
		}
		
		ZOrder orig = t.getOrder();
		if(orig != null)	{
			for(int i=0;i<udfTags.length;i++)	{
				tmp = orig.getUserDefinedField(udfTags[i]);
				if(tmp != null && tmp.length() > 0)	
					ord.setUserDefinedField(udfTags[i],tmp);
			}
			
			tmp = orig.EffectiveTime;
			if(tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(168,tmp);
			
			tmp = orig.ExpireTime;
			if(tmp != null && tmp.length() > 0)
				ord.ExpireTime = tmp;
		}
		
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		String tmp = "";
		
		setSecurityID(ord);
		
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.setUserDefinedField(5700, REG_SHO_VAL);
		}
		
		// Tag copying runs before the quantity step below, which reads 8111 and 8110 from the
		// original order rather than from the replace.
		getTagsFromOrigOrder(ord);
		
		ord.TransactTime = ord.SendingTime;
		
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"setOrderReplaceSpecificData()","orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		ZOrder orig = t.getOrder();

		if (orig != null) {
			
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			ord = (OrderReplace) ord.copy();
			if(tmp != null && tmp.length() > 0)
			{
				// Integer.parseInt throws NumberFormatException on non-numeric text, and the
				// exception leaves the method; a value of "500" becomes display quantity 500 and
				// the tag is blanked.
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF,"");
			}
			
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF,"");
			}
			
		}
		
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);
		
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.setUserDefinedField(5700, REG_SHO_VAL);
		}
		
		String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		ord = (ZOrder) ord.copy();
		if(tmp != null && tmp.length() > 0)
		{
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF,"");
		}
		
		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if(tmp != null && tmp.length() > 0)
		{
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF,"");
		}
		ord.TransactTime = ord.SendingTime;
				
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		setSecurityID(ord);
		// CxlType is blanked on every cancel.
		ord.CxlType = "";
		
		ord.TransactTime = ord.SendingTime;
		
		return ord;
	}
	
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		// The IDSOURCE column picks the identifier: "1" sends the CUSIP, "5" sends the RIC, and
		// any other value, including a missing one, sends the SEDOL column with IDSource "2".
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		if(idSource != null && idSource.equals("1"))
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		else if(idSource != null && idSource.equals("5"))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		else
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}
		
		return ord;
	}
}
