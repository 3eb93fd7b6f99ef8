/*
 * Rewrites outbound new orders, replaces and cancels, and patches inbound executions and cancel
 * rejects, around the Fix42Translator parent. Each outbound message is copied, its symbol swapped
 * for the security master's exchange symbol, given tag 6751 from the TSX_USERID_MAP lookup and the
 * fixed tag 6774, then has its SenderSubID replaced from the TSX_USERID_NUMVALUE_MAP lookup before
 * the parent handles it. Both lookups use the incoming SenderSubID, so the replacement must stay
 * last. Inbound messages are re-keyed to the outbound ticket and take their symbol from the
 * ticket's last valid order. The two maps are loaded in the constructor and reloaded by a
 * ClientSideProcessor listener when a clearCache message shows that their effective data has
 * changed.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class Scotia_TSXDMATranslator42 extends Fix42Translator {

	private SecurityMaster sM = SecurityMaster.getInstance();
	/**
	 * Key read from the Security's values to get the symbol that is actually sent.
	 */
	private final String EXCHANGESYMBOL = "EXCHSYMBOL";

	/**
	 * SenderSubID to the value written into tag 6751; null when not configured, which skips that
	 * step.
	 */
	private Properties tsxuserid;   //---> from ApplicationProperties
	/**
	 * SenderSubID to the replacement SenderSubID; null when not configured, which leaves
	 * SenderSubID as it is.
	 */
	private Properties tsxusertonum ; //---> from ApplicationProperties
	/**
	 * Effective ApplicationProperties data for the user's sub ID, fetched again on each reload.
	 */
	private Map serverSettings;

	private final int TAG = 6751;
	private final int TAG_6774 = 6774;
	/**
	 * Written on every new order, replace and cancel, whether or not any lookup succeeds.
	 */
	private final String TAG_6774_Value = "85";

	// UDF tags carried over from the last valid order on a replace
	private final int[] TAGS = {6780,6750,6761,6759,6755,6763,7718};

	/**
	 * A replace whose display quantity equals this value takes the display quantity of the last
	 * valid order instead.
	 */
	private static final int DO_NOT_SEND_INT = -1;
	private static final String APPID = "TSX_USERID_NUMVALUE_MAP";
	private static final String TSX_USERID_MAP = "TSX_USERID_MAP";

	/**
	 * Snapshots of the last loaded maps, used only by propertiesChanged; they are allocated before
	 * the listener is registered so the save methods always have a target.
	 */
	private Properties currentProps_APPID;
	private Properties currentProps;

	public String getVersion(){ return "1.0.9_04-23-2013-JWAY-96ZPUC"; }

	/**
	 * If loading fails, the exception is logged and the maps stay null, so later messages pass
	 * through without mapping.
	 */
	public Scotia_TSXDMATranslator42()
	{
		currentProps_APPID = new Properties();
		currentProps = new Properties();
		Log.notice(runtimeClassName, "version", getVersion());
		initializeApplicationPropertiesListener();
		try
		{
          // Effective data is keyed by the sub ID of the connection's current user profile.
          serverSettings=ApplicationProperties.getInstance().getEffectiveData((ZConnection.getInstance().getUserProfile()).getSubId());

          if(serverSettings!=null)
          {
        	  tsxuserid = (Properties)serverSettings.get(TSX_USERID_MAP);
        	  saveProperties(tsxuserid);

        	  tsxusertonum = (Properties)serverSettings.get(APPID);
        	  saveProperties_APPID(tsxusertonum);
          }
		}
		catch(Exception e)
		{
			Log.error(this.getClass().getName(), "constructor", "Error in initializing",e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{ 
		// Every change below is made on the object returned by copy(), and that object is what
		// goes to the parent.
		ord = (ZOrder)ord.copy(); 

		setSymbolFromExchColumn(ord);

		String senderSubIDValue = null;
		String senderSubIDNumValue = null;

		Log.notice(runtimeClassName,"NewOrder","Current SenderSubID is: "+ord.SenderSubID);

		// The "" default means both a missing key and an empty value count as a failed lookup; for
		// example SenderSubID "ABC" mapped to " U1 " gives tag 6751 the value "U1".
		if(tsxuserid!=null && !tsxuserid.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDValue = tsxuserid.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"NewOrder","SenderSubID will be mapped to : "+senderSubIDValue);
		}
		else
		{
			Log.notice(runtimeClassName,"NewOrder","ApplicationProperties Lookup of TSXUserID has failed");
		}
		if(senderSubIDValue!=null)
		{
			ord.setUserDefinedField(TAG, senderSubIDValue);
			Log.notice(runtimeClassName,"setOrderSpecificData", "TSXUserID has been successfully mapped to "+senderSubIDValue+" in UDF tag "+TAG);
		}
		else
		{
			Log.notice(runtimeClassName,"setOrderSpecificData", "TSXUserID was not set since ApplicationProperties lookup failed.");
		}



		ord.setUserDefinedField(TAG_6774, TAG_6774_Value);
		if(tsxusertonum!=null && !tsxusertonum.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDNumValue = tsxusertonum.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"NewOrder","SenderSubID will be mapped to : "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"NewOrder","ApplicationProperties Lookup of TSXUserIDToNum has failed");
		}
		
		
		if(senderSubIDNumValue!=null)
		{
			// SenderSubID is overwritten only after both lookups, because both maps are keyed by
			// the incoming value.
			ord.SenderSubID = senderSubIDNumValue;
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID has been successfully mapped to "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID was not set since ApplicationProperties lookup failed.");
		}
		
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace)ord.copy(); 
		setSymbolFromExchColumn(ord);

		String senderSubIDValue = null;
		String senderSubIDNumValue = null;

		if(tsxuserid!=null && !tsxuserid.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDValue = tsxuserid.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"OrderReplace","SenderSubID will be mapped to : "+senderSubIDValue);
		}
		else
		{
			Log.notice(runtimeClassName,"OrderReplace","ApplicationProperties Lookup of TSXUserID has failed");
		}

		if(senderSubIDValue!=null)
		{
			ord.setUserDefinedField(TAG, senderSubIDValue);
			Log.notice(runtimeClassName,"OrderReplace", "TSXUserID has been successfully mapped to "+senderSubIDValue+" in UDF tag "+TAG);
		}
		else
		{
			Log.notice(runtimeClassName,"OrderReplace", "TSXUserID was not set since ApplicationProperties lookup failed.");
		}

		ord.setUserDefinedField(TAG_6774, TAG_6774_Value);
		// The ticket is looked up by the replace's TicketID; without it, no fields are carried
		// over from earlier orders.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t!=null) 
		{
			OrderMessage original = getLastValidOrder(t);
			if (original!=null)
			{
				// Each of the seven tags is overwritten with the last valid order's trimmed value,
				// whatever the replace carried.
				for(int tagValue : TAGS)
				{					 
					ord.setUserDefinedField(tagValue, original.getUserDefinedField(tagValue).trim());  
				}
			}
			else Log.notice(runtimeClassName,"OrderReplace","Original Order is null");
			// blank fields fall back to the values of the last valid order
			if(original!=null && ord.Account!=null && ord.Account.trim().equals("")) ord.Account = original.Account;
			// A display quantity of -1 on the replace is restored from the last valid order.
			if(original!=null && Quant.equals(ord.getDisplayQuantity(),DO_NOT_SEND_INT)) ord.setDisplayQuantity(original.getDisplayQuantity());
			// A blank ExecInst is restored, as Account is above; a null one is left as it is.
			if(original!=null && ord.ExecInst!=null && ord.ExecInst.trim().equals("")) ord.ExecInst = original.ExecInst;
		}

		// Runs whether or not a ticket was found.
		if(tsxusertonum!=null && !tsxusertonum.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDNumValue = tsxusertonum.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"NewOrder","SenderSubID will be mapped to : "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"NewOrder","ApplicationProperties Lookup of TSXUserIDToNum has failed");
		}
		if(senderSubIDNumValue!=null)
		{
			ord.SenderSubID = senderSubIDNumValue;
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID has been successfully mapped to "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID was not set since ApplicationProperties lookup failed.");
		}
		

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel)ord.copy(); 
		setSymbolFromExchColumn(ord);

		String senderSubIDValue = null;
		String senderSubIDNumValue = null;

		if(tsxuserid!=null && !tsxuserid.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDValue = tsxuserid.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"OrderCancel","SenderSubID will be mapped to : "+senderSubIDValue);
		}
		else
		{
			Log.notice(runtimeClassName,"OrderCancel","ApplicationProperties Lookup of TSXUserID has failed");
		}

		if(senderSubIDValue!=null)
		{
			ord.setUserDefinedField(TAG, senderSubIDValue);
			Log.notice(runtimeClassName,"OrderCancel", "TSXUserID has been successfully mapped to "+senderSubIDValue+" in UDF tag "+TAG);
		}
		else
		{
			Log.notice(runtimeClassName,"OrderCancel", "TSXUserID was not set since ApplicationProperties lookup failed.");
		}

		ord.setUserDefinedField(TAG_6774, TAG_6774_Value);


		if(tsxusertonum!=null && !tsxusertonum.getProperty(ord.SenderSubID,"").equals(""))
		{
			senderSubIDNumValue = tsxusertonum.getProperty(ord.SenderSubID).trim();
			Log.notice(runtimeClassName,"NewOrder","SenderSubID will be mapped to : "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"NewOrder","ApplicationProperties Lookup of TSXUserIDToNum has failed");
		}
		if(senderSubIDNumValue!=null)
		{
			ord.SenderSubID = senderSubIDNumValue;
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID has been successfully mapped to "+senderSubIDNumValue);
		}
		else
		{
			Log.notice(runtimeClassName,"setOrderSpecificData", "SenderSubID was not set since ApplicationProperties lookup failed.");
		}

		return super.setOrderCancelSpecificData(ord);

	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 

	{ 
		// The incoming key is mapped to the outbound ticket ID, and the ticket store is then
		// searched with that ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()); 
		Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID); 

		if (t==null) 
		{
			Log.error(runtimeClassName,"setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID); 
			// Without a ticket, the execution is returned with only its TicketID changed.
			return exec; 
		} 
		OrderMessage original = getLastValidOrder(t); 

		if (original!=null)
		{
			exec.Symbol = original.Symbol; 
			exec.SymbolSfx = original.SymbolSfx; 
		}

		Log.notice(runtimeClassName,"setExecutionSpecificData","ExecType : "+exec.ExecType); 
		// ExecType "D" (Restated in FIX 4.2) is replaced by the order status; for example
		// OrdStatus "0" leaves with ExecType "0".
		if(exec.ExecType.equals("D"))
		{
			String ordStatus = exec.OrdStatus;
			exec.ExecType = ordStatus;
		}
		Log.notice(runtimeClassName,"setExecutionSpecificData","After changing ExecType : "+exec.ExecType); 
		return exec; 
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{

		// Cancel rejects are mapped by ClOrdID, not by the incoming map key that executions use.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID); 

		if (t==null) 
		{
			Log.error(runtimeClassName,"setCancelRejectSpecificData","orig ticket is null TicketID "+cancelReject.TicketID); 
			return cancelReject; 
		} 

		OrderMessage original = getLastValidOrder(t);

		if (original!=null)
		{
			// Only Symbol is restored here; the suffix is left as it is.
			cancelReject.setSymbol(original.Symbol);
		}

		return cancelReject;
	}

	/**
	 * The security is looked up by symbol plus suffix, and the message is changed only when a
	 * non-blank exchange symbol is stored.
	 */
	private void setSymbolFromExchColumn(SymbolMessage ord) {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		String exchangeSymbol = sec.getValue(EXCHANGESYMBOL); 
		if(exchangeSymbol!=null && !exchangeSymbol.trim().equals(""))
		{
			ord.Symbol = exchangeSymbol;
			ord.SymbolSfx = ""; // need it to be empty otherwise it will be concatenated with symbol
		}
	}
	/**
	 * The current replace is the one filed under the ticket's current ClOrdID; when there is none,
	 * the first order is used.
	 */
	private OrderMessage getLastValidOrder(Ticket ticket) {
		OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
		return lastOrderReplace!=null?lastOrderReplace:ticket.getOrder();
	}


	/**
	 * Listens for clearCache broadcasts and refreshes each mapping only when its effective data
	 * differs from the saved snapshot.
	 */
	private void initializeApplicationPropertiesListener() {
		Log.notice(runtimeClassName, "initializeApplicationPropertiesListener","");
		com.brirador.basketserver.ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			public void handleObject(Object object)
			{
				if (!(object instanceof Map)) return;
				try
				{
					Map map = (Map)object;
		              // Any message that is not a Map, or whose source, target or value does not
		              // match, is ignored.
		              if (!"ApplicationProperties".equals(map.get("source")) 
		            		  || !"ApplicationProperties".equals(map.get("target")) 
		            		  || !"clearCache".equals(map.get("value"))) return;
		              // The cache is cleared first so that propertiesChanged and the reloads read
		              // fresh data.
		              ApplicationProperties.getInstance().clearCache();
		              
		              // The two maps are checked and reloaded independently, each fetching the
		              // effective data again.
		              if (propertiesChanged(APPID, currentProps_APPID))
		              {
		      			serverSettings=ApplicationProperties.getInstance().getEffectiveData((ZConnection.getInstance().getUserProfile()).getSubId());
		    			
		      			if (serverSettings !=null)
		    			{
		      				tsxusertonum = (Properties)serverSettings.get(APPID);
		    				saveProperties_APPID(tsxusertonum);
		    			}
		      			else
		      			{
		      				// With no effective data the mapping is dropped and later lookups log
		      				// a failure, but the snapshot keeps its old entries.
		      				tsxusertonum = null;
		      			}
		              }
					   
		              if (propertiesChanged(TSX_USERID_MAP, currentProps))
		              {
		      			serverSettings=ApplicationProperties.getInstance().getEffectiveData((ZConnection.getInstance().getUserProfile()).getSubId());
		      			
		      			if (serverSettings !=null)
		      			{
			      			tsxuserid = (Properties)serverSettings.get(TSX_USERID_MAP);
			      			saveProperties(tsxuserid);
		      			}
		      			else
		      			{
		      				tsxuserid = null;
		      			}
		              }
				}
				catch(Exception e){ Log.error(runtimeClassName, "initializeApplicationPropertiesListener", "Error in reloading properties", e); }
			}
		});
	}

	/**
	 * Reports true when the effective data is missing, when the entry differs from the snapshot,
	 * or when the entry is absent and the snapshot is not null; both callers pass the snapshots
	 * allocated in the constructor, so an absent entry always counts as changed.
	 */
	private boolean propertiesChanged(String appid, Properties currProp) throws Exception
	{
		boolean changed =true;
		Map appIDPropertiesMap=ApplicationProperties.getInstance().getEffectiveData((ZConnection.getInstance().getUserProfile()).getSubId());

		if (appIDPropertiesMap !=null)
		{
			Properties prop = (Properties) appIDPropertiesMap.get(appid);
			if (prop != null)
			{
				// Properties compares as a Hashtable, entry by entry, so entries in a different
				// order still count as equal.
				if (prop.equals(currProp))
				{
					changed = false;
				}
				else
				{
					changed = true;
				}
			}
			else
			{
				if (currProp==null)
				{
					changed = false;
				}
				else
				{
					changed = true;
				}
			}
		}
		return changed;
	}

	/**
	 * Copies the entries into the snapshot instead of keeping the reference, so a later comparison
	 * sees what was loaded at that time; a null map leaves the snapshot empty.
	 */
	private void saveProperties_APPID(Properties prop)
	{
		if (currentProps_APPID !=null)
		{
			currentProps_APPID.clear();
			if (prop !=null)
				currentProps_APPID.putAll(prop);
		}
	}
	/**
	 * Same as saveProperties_APPID, for the TSX_USERID_MAP snapshot.
	 */
	private void saveProperties(Properties prop)
	{
		if (currentProps !=null)
		{
			currentProps.clear();
			if (prop !=null)
				currentProps.putAll(prop);
		}
	}



}
