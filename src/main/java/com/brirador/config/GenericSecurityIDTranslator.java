package com.brirador.config;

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

/**
 * Sets the security ID and ID source from the security master
 */
public class GenericSecurityIDTranslator extends GenericFix42Translator {

	protected SecurityMaster sm = SecurityMaster.getInstance();

	private static final String SEDOL_COLUMN = "SEDOL";
	private static final String ISIN_COLUMN = "ISIN";

	public GenericSecurityIDTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	@Override
	public String getVersion() {
		return "1.0.1_01-03-2011";
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception {

		setSecurityID(order);

		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
			throws Exception {
		setSecurityID(order);

		return super.setOrderReplaceSpecificData(order);
	}

	/**
	 * Copy the security ID and id source tags from the original order to the order
	 * cancel message.
	 */
	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		// A cancel reuses the identifiers of the order it cancels instead of looking them up
		// again, so both carry the same pair. An unknown ticket or a missing order leaves them
		// untouched.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null) {
			ZOrder orig = t.getOrder();
			if(orig != null) {
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;
			}
		}
	}

	/**
	 * Copy the security ID tags from the original order.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order)
			throws Exception {
		getTagsFromOrigOrder(order);       
		return super.setOrderCancelSpecificData(order);
	}


	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		// The incoming key is mapped to the outbound order's ticket ID first, and the ticket store
		// lookup uses that mapped ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// An unknown ticket is logged, and the report is returned with only TicketID rewritten.
		if(t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID );
			return exec;
		}

		ZOrder orig = t.getOrder();

		if( orig  !=  null ) {
			// TargetSubID echoes the SenderSubID of the original order.
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Cancel rejects are matched on ClOrdID rather than on the incoming ticket key.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if(t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID );
			return exec;
		}

		ZOrder orig = t.getOrder();

		if( orig  !=  null ) {
			// The reject also takes the original order's symbol.
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
	
	/**************** PRIVATE METHODS ***************/

	/**
	 * Sets the Security ID based on what is available,
	 * in the order ISIN, SEDOL, CUSIP, RIC
	 * @param ord
	 * @return TicketMessage
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// Picks the first non-empty value of ISIN (IDSource "4"), SEDOL ("2"), CUSIP ("1") and RIC
		// ("5"). If all are empty, or the symbol is not in the security master, SecurityID and
		// IDSource stay as they were.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null) {
			return ord;
		}
		String isinValue = sec.getValue(ISIN_COLUMN);
		String sedolValue = sec.getValue(SEDOL_COLUMN);
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		
		if (isinValue != null && !isinValue.equals("")) {
			ord.SecurityID = isinValue;
			ord.IDSource = "4";
		}
		
		else if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = sedolValue;
			ord.IDSource = "2";
		}
		
		else if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		else if(ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		
		return ord;
	}
}
