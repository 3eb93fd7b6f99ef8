package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

/**
 * Translator for US Algo ITG connections.<br><br>    
 *
 * Takes a <code>Fix42Translator</code> and:<br>
 *   Nullifies ord.PegDifference if <code>ord.OrdType</code> is not Pegged<br>
 *   Makes the discretion offset positive for buys and negative for sells 	 
 *   Sets <code>order.LocateReqd</code> to N for short sells<br>
 *   Sets UserDefinedField value for tag 5700 to the locate broker<br>
 *   Sets <code>order.MinQuantity</code>
 *   Sets Executions's TargetSubID to the original order's SenderSubID 	
 */
public class ITGUSAlgoTranslator extends Fix42Translator
{
	/**
	 * LOCATE_BROKER properties keyed by destination name. This stays null when application
	 * properties are unavailable, and then tag 5700 is not set.
	 */
	private  Properties locateBroker;	
	protected Map serverSettings;
	/**
	 * Read from these negative tag numbers. A "0" found there is sent as "-1" on the positive tags
	 * 6011 and 6012.
	 */
	private static final int mooTag = -6011;
	private static final int mocTag = -6012;
	private static final int strategyTag = 6005;			
	
	/**
	* Default Constructor.<br>
	*/		
	public ITGUSAlgoTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());	
		//Get locate broker info from Appprop
		try
		{
			// Failures are only logged. The translator is still built, just without a locate
			// broker.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if ( serverSettings != null)
			{
				locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
			}

		}
		catch (Exception e)
		{
			Log.notice(getClass().getName(), "Application properties not set. See error: ",e);
		}
	}	
	
	/**	
	* Returns the translator version.
	*
	* @return Returns the translator version.
	*/	
	public String getVersion()
	{
		return "1.1.2_11-08-2010";
	}
	
	
	/**
	* Process a <code>ZOrder</code> for this connection.<br>	
	* Sets <code>order.LocateReqd</code><br>
	* Sets UserDefinedField value for tag 5700 to the locate broker<br>
	* Sets <code>order.MinQuantity</code>
	* Sets the sign of order.DiscretionOffset by side
	* For short sells, sets order.LocateReqd to N.<br>
	*
	* @param ord The <code>ZOrder</code> being sent.
	* @return Returns the processed <code>ZOrder</code>
	*/
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{	
	   	// PegDifference is cleared to NaN unless OrdType is "P".
	   	if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference=Double.NaN;
		}
		// NaN means no offset. Side 1 gets a positive offset and sides 2 and 5 a negative one;
		// e.g. 0.05 on side 2 becomes -0.05, and -0.05 on side 1 becomes 0.05. Other sides keep
		// offset and DiscretionInst unchanged.
		if (!Double.isNaN(ord.DiscretionOffset)) 
		{
			if (ord.Side.equals("1"))
			{
				ord.DiscretionInst = "0";
				ord.DiscretionOffset = 0.0 + Math.abs(ord.DiscretionOffset);
			} 
			else if (ord.Side.equals("2") || ord.Side.equals("5"))
			{
				ord.DiscretionInst = "0";
				ord.DiscretionOffset = 0.0 - Math.abs(ord.DiscretionOffset); 
			}
		}
		// Sides 5 and 6: locate not required, and tag 5700 takes the broker configured for this
		// destination.
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.LocateReqd = "N";
			if (locateBroker != null)
			{
				// Sets the broker from appprop
				ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));
			}
			// A MinQuantity of 0 is sent as -1, only for sides 5 and 6.
			if(Quant.equals(ord.getMinQuantity(), 0.0)) 
			{
				ord.setMinQuantity(-1.0);
			}
		}
		// Strategy "UPWP", case-insensitive, skips the 6011/6012 rewrite.
		String strategy = (ord.getUserDefinedField(strategyTag));
		if(!(strategy.equalsIgnoreCase("UPWP")))
		{
			String moo = (ord.getUserDefinedField(mooTag));
			if(moo.equals("0"))
			{
				ord.setUserDefinedField(6011, "-1");
			}
			String moc = (ord.getUserDefinedField(mocTag));
			if(moc.equals("0"))
			{
				ord.setUserDefinedField(6012, "-1");
			}
		}
		// The base class runs after these changes.
		return super.setOrderSpecificData(ord);
	}
	
	/**
	* Process an <code>OrderReplace</code> for this connection.<br>	
	* Sets <code>order.LocateReqd</code><br>
	* Sets UserDefinedField value for tag 5700 to the locate broker<br>
	* Sets <code>order.MinQuantity</code>
	* Sets the sign of order.DiscretionOffset by side
	* For short sells, sets order.LocateReqd to N.<br>
	*
	* @param ord The <code>OrderReplace</code> being sent.
	* @return Returns the processed <code>OrderReplace</code>
	*/
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{	
	   	// Same rules as setOrderSpecificData, so a replace carries the same peg, discretion,
	   	// locate and 6011/6012 values.
	   	if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference=Double.NaN;
		}
		if (!Double.isNaN(ord.DiscretionOffset)) 
		{
			if (ord.Side.equals("1"))
			{
				ord.DiscretionInst = "0";
				ord.DiscretionOffset = 0.0 + Math.abs(ord.DiscretionOffset);
			} 
			else if (ord.Side.equals("2") || ord.Side.equals("5"))
			{
				ord.DiscretionInst = "0";
				ord.DiscretionOffset = 0.0 - Math.abs(ord.DiscretionOffset); 
			}
		}
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.LocateReqd = "N";
			if (locateBroker != null)
			{
				// Sets the broker from appprop
				ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));
			}
			if(Quant.equals(ord.getMinQuantity(), 0.0)) 
			{
				ord.setMinQuantity(-1.0);
			}		
		}
		String strategy = (ord.getUserDefinedField(strategyTag));
		if(!(strategy.equalsIgnoreCase("UPWP")))
		{
			String moo = (ord.getUserDefinedField(mooTag));
			if(moo.equals("0"))
			{
				ord.setUserDefinedField(6011, "-1");
			}
			String moc = (ord.getUserDefinedField(mocTag));
			if(moc.equals("0"))
			{
				ord.setUserDefinedField(6012, "-1");
			}
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	/**
	* Process an <code>Execution</code> for this connection.<br>	
	* If order cannot be found, report error to Log<br>
	* Otherwise set Execution's TargetSubID<br>.
	* @param exec The <code>Execution</code> being sent.
	* @return Returns the processed <code>Execution</code>
	*/
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception	
	{		
		// The incoming key is mapped to the outbound ticket. For an unknown ticket, only TicketID
		// is changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);		
		if (t == null)
		{
			Log.error(getClass().getName(),  "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}		
		ZOrder orig = t.getOrder();		
		if (orig != null)
		{
			exec.TargetSubID=orig.SenderSubID;			 
		}		
		return exec;		
	}	

	/**
	* Process a <code>CancelReject</code> for this connection.<br>
	* If order cannot be found, report error to Log<br>
	* Otherwise set the CancelReject's TargetSubID and symbol<br>.
	* @param exec The <code>CancelReject</code> being sent
	* @return Returns the processed <code>CancelReject</code>
	*/
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{		
		// Cancel rejects are mapped by ClOrdID rather than the incoming map key.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);		
		if (t == null)
		{
			Log.error(getClass().getName(),  "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}		
		ZOrder orig = t.getOrder();		
		if (orig != null)
		{
			// Symbol and TargetSubID are restored from the original order.
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID=orig.SenderSubID;			 
		}		
		return exec;		
	}	
}
