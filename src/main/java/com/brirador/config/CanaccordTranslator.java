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
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Fills SecurityID from CUSIP, then RIC, then SEDOL, before the BroadCort handling runs.
 */
public class CanaccordTranslator extends BroadCortTranslator
{
	private String className = this.getClass().getName();
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final String SEDOL_COLUMN = "SEDOL";

	public CanaccordTranslator()
	{
		Log.notice(className, "getVersion() ", getVersion());
	}

	public String getVersion()
	{
		return "1.1_07-28-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{

		ord = (ZOrder) ord.copy();
		setSecurityID(ord);

		if (Quant.lessEquals(ord.getMinQuantity(), 0))
		{
			ord.setMinQuantity(-1);
		}

		// Support for pegged orders and tag 211
		if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference = Double.NaN;
		}

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace) ord.copy();
		setSecurityID(ord);

		if (Quant.lessEquals(ord.getMinQuantity(), 0))
		{
			ord.setMinQuantity(-1);
		}

		if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference = Double.NaN;
		}

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel) ord.copy();
		setSecurityID(ord);

		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null)
		{
			// Assumes the ticket always has an order. TargetSubID takes the original SenderSubID
			// so the report returns to that sender.
			exec.TargetSubID = t.getOrder().SenderSubID;
			exec.Symbol = t.getOrder().getSymbol();
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{

		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null)
		{
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}
	
	/**
	 * A symbol missing from the security master leaves the message unchanged. IDSource is "1" for
	 * CUSIP, "5" for RIC and "2" for SEDOL. With none of the three, the
	 * message, suffix included, stays unchanged.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null)
			return ord;
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
		String securityExchange = sec.getExchange();
		
		// Checking if Cusip is not null, and use cusip value as SecurityID
		// (UDF 207 is the SecurityExchange tag)
		if (cusipValue != null && !cusipValue.equals(""))
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			// Field 207 falls back to the suffix, so it must be written before the suffix is
			// cleared. The SEDOL branch sets no 207.
			if (securityExchange != null && !securityExchange.equals(""))
				ord.setUserDefinedField(207, securityExchange);
			else
				ord.setUserDefinedField(207, ord.SymbolSfx);
			// Clear suffix Just to be sure it is never used
			ord.SymbolSfx = "";
		} // Checking if RIC is not null, and use RIC value as SecurityID
		else if (ricValue != null && !ricValue.equals(""))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			if (securityExchange != null && !securityExchange.equals(""))
				ord.setUserDefinedField(207, securityExchange);
			else
				ord.setUserDefinedField(207, ord.SymbolSfx);
			// Clear suffix Just to be sure it is never used
			ord.SymbolSfx = "";
		} // Checking if Sedol is not null, and use Sedol value as SecurityID
		else if (sedolValue != null && !sedolValue.equals(""))
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
			// Clear suffix Just to be sure it is never used
			ord.SymbolSfx = "";
		}
		return ord;
	}
}
