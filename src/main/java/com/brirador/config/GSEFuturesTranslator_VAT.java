/*
 * Scales prices with ModifyPriceUtil per symbol and destination. Outbound orders, replaces and
 * cancels have Price scaled out, plus StopPx for OrdType "3" or "4". Executions and cancel rejects
 * have their prices scaled back in using the original order. Outgoing messages also get a fixed
 * account and, when the security master knows the symbol, a copy with Symbol from the BROKER3
 * column and an empty suffix. Orders and replaces also have Rule80A cleared and PegDifference set
 * to NaN before the BroadCortTranslator superclass runs. The constructor logs the version and
 * initialises ModifyPriceUtil before any message is translated.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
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
import com.portware.utils.translators.ModifyPriceUtil;

/**
 * Object to implement broadcort specific translation logic.
 */
public class GSEFuturesTranslator_VAT extends BroadCortTranslator
{
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String DB_COL_NAME = "BROKER3";
	private static final String ACCOUNT = "00700151";
	private static final int LAST_PRICE_TAG = -1301;

	public GSEFuturesTranslator_VAT()
	{
		Log.notice(runtimeClassName, "version", getVersion());
		init();
	}

	@Override
	public String getVersion() { return "1.3_02-02-2010"; }

	private void init()
	{
		ModifyPriceUtil.init();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// price and stopPrice for VAT multiplier
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());
		// StopPx is converted only for OrdType "3" or "4"; for other types it goes out as
		// received.
		if (ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4"))
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName());

		// Price conversion and Account happen on the caller's message before the copy, so the
		// caller's object also holds the converted Price.
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null){
			ord=(OrderReplace)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}

		// Set after the copy and just before the superclass call, so the superclass always sees an
		// empty Rule80A and a NaN PegDifference on this route.
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// price for VAT multiplier
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());

		// Cancels convert Price only and keep Rule80A and PegDifference as received.
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null)
		{
			ord=(OrderCancel)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// price and stopPrice for VAT multiplier
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());
		if (ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4"))
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName());

		ord.HandlInst = "1";
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		// market orders on LIFFE/BTEC symbols ending in a digit become IOC unless FOK
		if (ord.OrdType.equals("1") && "0123456789".indexOf(ord.getSymbol().charAt(ord.getSymbol().length()-1)) != -1 && sec != null) {
			if ("LIFFE".equalsIgnoreCase(sec.getExchange()) || "BTEC".equalsIgnoreCase(sec.getExchange())) {
				if (!"4".equals(ord.TimeInForce))
					ord.TimeInForce = "3";
			}
		}

		if(sec != null)
		{
			ord = (ZOrder) ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}

		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception  {
		// Maps the incoming key back to the outbound ticket ID. Its stored order supplies the
		// internal symbol, and the symbol and destination for scaling prices back.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx;
			// The broker's LastPx is saved in UDF -1301 before conversion. This line must stay
			// ahead of the LastPx line below, or the scaled price would be stored instead.
			exec.setUserDefinedField(LAST_PRICE_TAG , "" + exec.LastPx);

			// for VAT instruments multiplying prices with instrument multiplier
			exec.AvgPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.AvgPx,origOrd.getDestinationName());
			exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.LastPx, origOrd.getDestinationName());
			exec.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.Price, origOrd.getDestinationName());
			exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.StopPx, origOrd.getDestinationName());
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception	{

		// Here the lookup key is the cancel reject's ClOrdID, not the incoming ticket-ID map key
		// used for executions.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			cancelReject.setSymbol(origOrd.Symbol);
			// Only Price is scaled back for cancel rejects.
			cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), cancelReject.Price, origOrd.getDestinationName());
		}
		return cancelReject;
	}
}
