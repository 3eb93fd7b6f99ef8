/*
 * Sets SecurityID on orders, replaces and cancels from the security master, preferring the RIC
 * with IDSource "5" and falling back to the SEDOL with IDSource "2", then hands the message to the
 * Fix42Translator superclass. Orders and replaces also have the connection point field blanked on
 * the message itself, and lose PegDifference unless their OrdType is "P".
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

/**
 * This translator sets the SecurityID with RIC value or else security ID with SEDOL value.
 * This translator requires the security master file.
 */
public class LehmanSMF_LMXTranslatorV1 extends Fix42Translator {

	private static final int CONNECTION_POINT_FIELD = 52662;
	
	public LehmanSMF_LMXTranslatorV1() {
		super();
		
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	@Override
	public String getVersion() {
		return "1.0_07-25-2008";
	}
	
	/**
	 * This field is initialised after the superclass constructor returns and before the rest of
	 * this class's constructor body runs.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");

		// the peg difference is only sent on pegged orders
		if ( ! ord.OrdType.equals("P") ) {
			// Every non-pegged order type, such as OrdType "2", has its peg difference replaced
			// with NaN; only type "P" keeps its value.
			ord.PegDifference = Double.NaN;
		}
		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setSecurityID(ord);
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
		
		if ( ! ord.OrdType.equals("P") ) {
			ord.PegDifference = Double.NaN;
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setSecurityID(ord);
		
		return super.setOrderCancelSpecificData(ord);
	}

	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		// An unknown symbol leaves SecurityID and IDSource untouched.
		if (sec == null) {
			return ord;
		}
		
		String ricValue = sec.getRIC();
		
		String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
		
		// The RIC is used when it is non-empty; the SEDOL is used only if the RIC is null or
		// empty, and if both are empty neither field changes.
		if ((ricValue != null && !ricValue.equals(""))) {
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		} else if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = sedolValue;
			ord.IDSource = "2";
		}
		
		return ord;
	}
}
