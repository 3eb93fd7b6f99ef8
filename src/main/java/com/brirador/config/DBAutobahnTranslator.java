/*
 * New orders, replaces and cancels are prepared for a destination that identifies securities by
 * RIC, and each gets SecurityID and TransactTime. New orders and replaces also get ExDestination
 * from the suffix, HandlInst from tag 5848, and a locate firm on short sells. Each method returns
 * a copy whose Symbol holds the suffixed symbol and whose SymbolSfx is empty.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

public class DBAutobahnTranslator extends AbstractTranslator {
	
	/**
	 * Read once from the LOCATE_FIRM property and empty by default. When it is empty, short sells
	 * get an empty tag 5700 and LocateReqd is left alone.
	 */
	private String LOCATE_FIRM = "";
	private final static int TargetStrategyParameters	= 5848;
	
	public DBAutobahnTranslator() {
		Log.notice(this.runtimeClassName, "version", getVersion());
		init();
	}

	@Override
	public String getVersion() {
		return "1.2_02-05-2009";
	}
	
	private void init() {
		LOCATE_FIRM = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "");
	}

	protected SecurityMaster sm = null;
	{
		sm = SecurityMaster.getInstance();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		
		if (ord.SymbolSfx.equalsIgnoreCase("TO")) {
			ord.ExDestination = "TSES";
		} else if (ord.SymbolSfx.equalsIgnoreCase("V")) {
			ord.ExDestination = "CDNX";	
		}

		//added to handle HandlInst messages
		if (!(ord.getUserDefinedField(TargetStrategyParameters)).equalsIgnoreCase("")) {
			ord.HandlInst = "2";	//Automate Execution.
		} else {
			ord.HandlInst = "1";	//Private. 
		}
		// add the locate firm mpid for short sells
		String mpid = null;
		mpid = ord.getUserDefinedField(5700);
		mpid = mpid.trim();
		// Sides "5" and "6" are the short-sell values. Only those with a blank tag 5700 get the
		// configured firm, and LocateReqd becomes "N" only when that firm is non-empty.
		if ( (mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))) {
			ord.setUserDefinedField(5700, LOCATE_FIRM);
			mpid = ord.getUserDefinedField(5700);
			if (mpid != null && !mpid.equals("")) {
				ord.LocateReqd = "N";
			}
		} 
		
		// The edits made so far also stay on the incoming message; only the symbol rewrite below
		// is limited to the returned copy.
		ord= (ZOrder) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		
		if (ord.SymbolSfx.equalsIgnoreCase("TO")) {
			ord.ExDestination = "TSES";
		} else if (ord.SymbolSfx.equalsIgnoreCase("V")) {
			ord.ExDestination = "CDNX";	
		}
		
		//added to handle HandlInst messages
		if (!(ord.getUserDefinedField(TargetStrategyParameters)).equalsIgnoreCase("")) {
			ord.HandlInst = "2";	//Automate Execution.
		} else {
			ord.HandlInst = "1";	//Private. 
		}

		String mpid = null;
		mpid = ord.getUserDefinedField(5700);
		mpid = mpid.trim();
		if ( (mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))) {
			ord.setUserDefinedField(5700, LOCATE_FIRM);
			mpid = ord.getUserDefinedField(5700);
			if (mpid != null && !mpid.equals("")) {
				ord.LocateReqd = "N";
			}
		} 
		
		ord= (OrderReplace) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		// Cancels clear CxlType and skip the destination, HandlInst and locate steps.
		ord.setCxlType("");
		ord= (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx="";
		return ord;
	}
	
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// Search for the security
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String ricValue = sec != null ? sec.getRIC() : null;
		if(ricValue != null && ! ricValue.equals("") ) {
			 ord.SecurityID =  ricValue;
			  ord.IDSource = "5";	// RIC Code
		} else {
			  ord.SecurityID =  ord.getSymbolWithSuffix();
			  ord.IDSource = "5";
		}
		return ord;
	}
}
