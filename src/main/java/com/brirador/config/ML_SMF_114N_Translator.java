/*
 * Fills the outbound security identifier of new, replace and cancel messages from the security
 * master before the parent translator runs, and marks short sales with a locate firm in tag 5700.
 * processOutboundSymbolMessage reads the IDSOURCE custom column for the symbol and picks CUSIP,
 * SEDOL or RIC from it. The locate firm comes from the LOCATE_FIRM property, read once in the
 * constructor.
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
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class ML_SMF_114N_Translator extends MLCOALGO_114N_Translator {

	protected SecurityMaster sm = SecurityMaster.getInstance();

	protected String REG_SHO_VAL = "CITI";	
	
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN = "SEDOL";
	
	private final String className = this.getClass().getName();
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		processOutboundSymbolMessage(ord);
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Sides 5 and 6 are the FIX short-sell sides; here the tag is set on the message the
		// parent returned, after its handling.
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			// short sells carry the locate firm
			ord.setUserDefinedField(5700,REG_SHO_VAL);
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		processOutboundSymbolMessage(ord);
		// Unlike new orders, the tag is set before delegating to the parent.
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.setUserDefinedField(5700,REG_SHO_VAL);
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		processOutboundSymbolMessage(ord);
		return super.setOrderCancelSpecificData(ord);
	}
	
	public ML_SMF_114N_Translator() {
		Log.notice(className,"constructor","version = 5/28/2008");
		// Replaces the field initializer's value; when the property is absent the same literal
		// default is kept.
		REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM","CITI");		
	}

	private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception {
		Security sec = this.sm.getSecurity(symMsg.getSymbolWithSuffix());
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), this.IDSOURCE_COLUMN);

		// Any other or null IDSOURCE value leaves SecurityID and IDSource as they were. For
		// example, IDSOURCE "2" takes SecurityID from the SEDOL custom column rather than from the
		// Security object.
		if (idSource != null && idSource.equals("1") ) { // CUSIP
			symMsg.SecurityID = sec.getCusip();
			symMsg.IDSource = "1";
		} else if (idSource != null && idSource.equals("2")) { // SEDOL
			symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), this.SEDOL_COLUMN);
			symMsg.IDSource = "2";
		} else if (idSource != null && idSource.equals("5")) { // RIC
			symMsg.SecurityID = sec.getRIC();
			symMsg.IDSource = "5";
		}
	}
}
