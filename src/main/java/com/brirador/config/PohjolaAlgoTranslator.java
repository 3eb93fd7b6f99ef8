/*
 * Adjusts messages on top of Fix42Translator. New and replace orders marked as futures in
 * user-defined field -204 get MaturityMonthYear and SecurityType derived from the last two
 * characters of Symbol, and a non-positive PegDifference becomes NaN. New, replace and cancel
 * messages all get SecurityID and IDSource from SecurityMaster, with CUSIP preferred over the
 * custom ISIN column. Incoming executions and cancel rejects are remapped to the outbound order's
 * TicketID and addressed to the original order's SenderSubID through the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class PohjolaAlgoTranslator extends Fix42Translator {

    private final String className = this.getClass().getName();
    private SecurityMaster sm = SecurityMaster.getInstance();
    
    private final String ISIN_COLUMN = "ISIN";
    
    /**
     * Constructor
     */
    public PohjolaAlgoTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    /**
     * Version number
     */
    public String getVersion() {
        return "1.0.1_08-25-2010";
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Matches "Futures" ignoring case, while the replace path matches "FUT"; any other value
		// skips the maturity step.
		if(ord.getUserDefinedField(-204).length() > 0 && ord.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
			int yearCode;
			String monthCode;
			try {
				// Example: Symbol "ABCH4" gives yearCode 4 from the last character and monthCode
				// "H" from the one before it; both go to
				// MaturityMonthYearUtil.parseMaturityMonthYear.
				yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
				monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				ord.SecurityType = "FUT";
			}
			catch (NumberFormatException e) {
				Log.error(className, "setOrderSpecificData", "yearCode not in required format "+e);
			}
			
		}
		// A peg offset of zero or less, as judged by Quant.lessEquals, is replaced with NaN before
		// the parent translates the order; positive values are kept.
		if (Quant.lessEquals(ord.PegDifference, 0.0))
			ord.PegDifference = Double.NaN;
    	
		// Runs before super, so the parent sees the SecurityID and IDSource chosen here.
		setSecurityID(ord);
        return super.setOrderSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
		// Replaces are treated as futures only when field -204 equals "FUT", ignoring case.
		if(ord.getUserDefinedField(-204).length() > 0 && ord.getUserDefinedField(-204).equalsIgnoreCase("FUT")) {
			int yearCode;
			String monthCode;
			try {
				yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
				monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				ord.SecurityType = "FUT";
			}
			catch (NumberFormatException e) {
				Log.error(className, "setOrderSpecificData", "yearCode not in required format "+e);
			}
		}
		if (Quant.lessEquals(ord.PegDifference, 0.0))
			ord.PegDifference = Double.NaN;
    	
		setSecurityID(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
		// Cancels get only the SecurityID step, with no maturity or peg handling.
		setSecurityID(ord);
        return super.setOrderCancelSpecificData(ord);
    }
    /**
     * Does not call the parent; it returns the passed execution with TicketID rewritten to the
     * outbound order's TicketID.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no stored ticket, the execution is still returned, carrying the mapped TicketID but
		// its original TargetSubID.
		if(t == null) {
			Log.error(this.getClass().getName(), "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null) {
			// The SenderSubID of the original order becomes the reply's TargetSubID.
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
    }
    
    /**
     * Same remapping as setExecutionSpecificData, applied to cancel rejects.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject exec) 
    throws Exception {
				
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null) {
			Log.error(this.getClass().getName(), "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
    }		

	/**
	 * A non-empty CUSIP wins and gives IDSource "1"; otherwise a non-empty value in the custom
	 * ISIN column gives IDSource "4". With neither, or with no security found, SecurityID and
	 * IDSource are left unchanged, and the same object is returned.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec == null) {
			return ord;
		}
		String cusipValue = sec.getCusip();
		String isinValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), ISIN_COLUMN);
        if(cusipValue!=null&&!cusipValue.equals("")){
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
        else if(isinValue!=null&&!isinValue.equals("")) {
            ord.SecurityID = isinValue;
            ord.IDSource = "4";
        }
		return ord;
	}
}
