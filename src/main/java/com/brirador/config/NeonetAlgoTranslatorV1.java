package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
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
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class NeonetAlgoTranslatorV1 extends BroadCortTranslator
{

	private static final int REPEATING_GROUP_UDF = 8000;
	public static final char REPATING_GROUP_DELIMITER = (char) 0x05;
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final String SEDOL_COLUMN = "SEDOL";
	
	public NeonetAlgoTranslatorV1()
	{
		super();

		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.1.2_02-19-2010";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder) ord.copy();
		setSecurityID(ord);
		
		String repeatingGroupUDF = ord.getUserDefinedField(REPEATING_GROUP_UDF);
		String repeatingGroups = getRepeatingGroups(ord.udfTag11111, repeatingGroupUDF);
		System.out.println(repeatingGroups);
		ord.udfTag11111 = repeatingGroups;

		// removing the repeating group UDF which contains the delimiter
		ord.setUserDefinedField(REPEATING_GROUP_UDF, "");

		// setting security exchange information
		setSecurityExchange(ord);

		if ( !ord.OrdType.equals("P") )
			ord.PegDifference = Double.NaN;

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{

		ord = (OrderReplace) ord.copy();
		setSecurityID(ord);
		String repeatingGroupUDF = ord.getUserDefinedField(REPEATING_GROUP_UDF);
		String repeatingGroups = getRepeatingGroups(ord.udfTag11111, repeatingGroupUDF);
		System.out.println(repeatingGroups);
		ord.udfTag11111 = repeatingGroups;

		// removing the repeating group UDF which contains the delimiter
		ord.setUserDefinedField(REPEATING_GROUP_UDF, "");

		// setting security exchange information
		setSecurityExchange(ord);

		if ( !ord.OrdType.equals("P") )
			ord.PegDifference = Double.NaN;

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
		// This sets the correct ticketID
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null )
		{
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		
		if ( orig != null )
		{
			Log.notice("GSATAlgoTranslator", "setExecutionSpecificData()", "Setting symbol from " + exec.getSymbolWithSuffix() + " to " + orig.getSymbolWithSuffix());
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if ( t == null )
		{
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "
							+ cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder orig = t.getOrder();

		if ( orig != null )
		{
			cancelReject.setSymbol(orig.getSymbol());
			cancelReject.TargetSubID = orig.SenderSubID;
		}

		return cancelReject;
	}

	private String getRepeatingGroups(String udfTag11111, String repeatingGroups)
	{
		String rv = "";
		// changing the delimiter from 0x05 to the FIX delimiter 0x01
		String fixRepeatingGroups = repeatingGroups.replace(REPATING_GROUP_DELIMITER, '\u0001');
		int indexOfFixDelimiter = udfTag11111.indexOf('\u0001');

		if ( indexOfFixDelimiter != -1 )
		{
			rv = udfTag11111.substring(0, indexOfFixDelimiter);
		}
		
		rv += fixRepeatingGroups;
		return rv;
	}

	private void setSecurityExchange(OrderMessage ord)
	{
		String symbol = ord.getSymbolWithSuffix();
		String symbolsfx = ord.SymbolSfx;
		
		// Get exchange from the Security master
		Security sec = sm.getSecurity(symbol);
		String exchange = (sec != null) ? sec.getExchange() : null;
		if ( exchange != null && !exchange.equals("") )
			ord.setUserDefinedField(207, exchange);
		else
			ord.setUserDefinedField(207, symbolsfx);
		
	}
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if ( sec == null )
			return ord;
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
		
		if (cusipValue != null && !cusipValue.equals(""))
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord.SymbolSfx = "";
		}
		else if ( ricValue != null && !ricValue.equals(""))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
		}
		else if (sedolValue != null && !sedolValue.equals(""))
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
			ord.SymbolSfx = "";
		}
		return ord;
	}
}
