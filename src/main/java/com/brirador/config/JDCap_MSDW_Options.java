/*
 * Prepares outbound option new orders, replaces and cancels. Each stamps TransactTime from
 * SendingTime, marks the type as OPT and sets IDSource to 153. It then copies the message and
 * swaps the copy's Symbol for the security's RIC when the security master knows the suffixed
 * symbol. SecurityID is not touched, and no basket or strategy lookup is made.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JDCap_MSDW_Options extends AbstractTranslator {
	final int REG_SHO_TAG = 5700;
	final String SL = "SL";
	final String DB = "DB";
	final String delim = "^";
	final String MSCO = "MSCO";
	final String GSCO = "GSCO";
	final String MS = "MS";
	final String GS = "GS";
	final String SILK = "SILK";
	final String DBAB = "DBAB";
	final String Y = "Y";
	final String N = "N";

	final String className = this.getClass().getName();
	protected String strategy = null;
	protected SecurityMaster sM = SecurityMaster.getInstance();

	public JDCap_MSDW_Options() {
		Log.notice(className, " child getVersion() ", getVersion());
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		// New orders and replaces carry a CustomerOrFirm of 1; cancels leave the field as
		// received.
		ord.CustomerOrFirm = 1;
		ord.IDSource = "153";
		ord = (ZOrder)ord.copy();
		// An unknown symbol leaves Symbol as received; a known one is replaced on the copy only,
		// even if its RIC is null.
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getRIC();
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)  throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		ord.CustomerOrFirm = 1;
		ord.IDSource = "153";

		ord = (OrderReplace)ord.copy();
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getRIC();
		}
		return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)  throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.CxlType ="";
		ord.SecurityType = "OPT";
		ord.IDSource = "153";
		ord = (OrderCancel)ord.copy();
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getRIC();
		}
		return ord;
	}

	@Override
	public String getVersion() {
		return "4.0_8";
	}




}
