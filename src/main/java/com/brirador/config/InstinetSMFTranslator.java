/*
 * Adjusts outgoing FIX 4.2 new orders, replaces and cancels using ids from the security master,
 * then passes them to the Fix42Translator parent. On new orders and replaces, short sells first
 * lose locate and minimum quantity, and non-positive quantities and peg offsets are replaced;
 * replaces also copy TargetSubID and user defined tags from the ticket's original order. All three
 * then read the IDSOURCE column for the symbol: "1" sends the CUSIP, "2" the SEDOL column and "5"
 * the RIC, while any other value leaves IDSource and SecurityID as they came. Short sells, exempt
 * or not, leave as side "5" with tag 5700 set to the locate firm.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class InstinetSMFTranslator extends Fix42Translator {

	/**
	 * Value put in tag 5700 on short sells; the constructor replaces this default with the
	 * LOCATE_FIRM property, whose own default is also "CITI".
	 */
	protected String REG_SHO_VAL = "CITI";
	private final SecurityMaster sm;

	public InstinetSMFTranslator() {
		super();
	    sm = SecurityMaster.getInstance();
		Log.notice(getClass().getName(),"constructor", getVersion());
		REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM","CITI");
	}

	/**
	 * Inclusive tag range 9242 to 9510 (269 tags) copied from the original order on replaces.
	 */
	private static final int UDFLOWEST = 9242;
	private static final int UDFHIGHEST = 9510;

	/**
	 * Clears locate and minimum quantity on short sells, sends non-positive
	 * minimum/display quantities as -1 and non-positive peg offsets as NaN,
	 * sets the security id from the security master and marks short sells
	 * (exempt or not) as "Covered" short sells with the locate firm.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// Only side "5" is checked here, before sides "5" and "6" are merged below, so an exempt
		// short sell ("6") keeps its LocateReqd and is not forced to a minimum quantity of -1.
		if ( ordReplace.Side.equals("5") ) {
			ordReplace.LocateReqd = "N";
			ordReplace.setMinQuantity(-1);
		}
		if ( Quant.lessEquals(ordReplace.getMinQuantity(),0) ) ordReplace.setMinQuantity(-1);
		if ( Quant.lessEquals(ordReplace.PegDifference,0) ) ordReplace.PegDifference = Double.NaN;
		if ( Quant.lessEquals(ordReplace.getDisplayQuantity(),0) ) ordReplace.setDisplayQuantity(-1);
		getTagsFromOrigOrder(ordReplace);

		// The lookup key is symbol plus suffix; with no security master entry the id fields pass
		// through unchanged.
		Security security = sm.getSecurity(ordReplace.getSymbolWithSuffix());
		if ( security != null ) {
			String idSource = TranslatorUtil.getCustomSMFColVal(security,ordReplace.getSymbolWithSuffix(),"IDSOURCE");
			if ( idSource.equals("1") ) {
				ordReplace.IDSource = idSource;
				ordReplace.SecurityID = security.getCusip();
			} else if ( idSource.equals("2") ) {
				ordReplace.IDSource = idSource;
				ordReplace.SecurityID = TranslatorUtil.getCustomSMFColVal(security,ordReplace.getSymbolWithSuffix(),"SEDOL");
			} else if ( idSource.equals("5") ) {
				ordReplace.IDSource = idSource;
				ordReplace.SecurityID = security.getRIC();
			}
		}

		// Example: a side "6" replace leaves here as side "5" with Text "Covered" and tag 5700
		// set, the same as a side "5" one.
		if (ordReplace.Side.equals("5") || ordReplace.Side.equals("6")) {
			ordReplace.setUserDefinedField(5700, REG_SHO_VAL);
			ordReplace.Side = "5";
			ordReplace.Text = "Covered";
		}

        return super.setOrderReplaceSpecificData(ordReplace);
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		if ( order.Side.equals("5") ) {
			order.LocateReqd = "N";
			order.setMinQuantity(-1);
		}
		if ( Quant.lessEquals(order.getMinQuantity(),0) ) order.setMinQuantity(-1);
		if ( Quant.lessEquals(order.PegDifference,0) ) order.PegDifference = Double.NaN;
		if ( Quant.lessEquals(order.getDisplayQuantity(),0) ) order.setDisplayQuantity(-1);

		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if ( security != null ) {
			String idSource = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"IDSOURCE");
			if ( idSource.equals("1") ) {
				order.IDSource = idSource;
				order.SecurityID = security.getCusip();
			} else if ( idSource.equals("2") ) {
				order.IDSource = idSource;
				order.SecurityID = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"SEDOL");
			} else if ( idSource.equals("5") ) {
				order.IDSource = idSource;
				order.SecurityID = security.getRIC();
			}
		}

		if (order.Side.equals("5") || order.Side.equals("6")) {
			order.setUserDefinedField(5700, REG_SHO_VAL);
			order.Side = "5";
			order.Text = "Covered";
		}

		return super.setOrderSpecificData(order);
	}

	/**
	 * Cancels get the same id lookup and short-sell side rewrite, but no locate or quantity
	 * changes.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if ( security != null ) {
			String idSource = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"IDSOURCE");
			if ( idSource.equals("1") ) {
				order.IDSource = idSource;
				order.SecurityID = security.getCusip();
			} else if ( idSource.equals("2") ) {
				order.IDSource = idSource;
				order.SecurityID = TranslatorUtil.getCustomSMFColVal(security,order.getSymbolWithSuffix(),"SEDOL");
			} else if ( idSource.equals("5") ) {
				order.IDSource = idSource;
				order.SecurityID = security.getRIC();
			}
		}

		if (order.Side.equals("5") || order.Side.equals("6")) {
			order.setUserDefinedField(5700, REG_SHO_VAL);
			order.Side = "5";
			order.Text = "Covered";
		}
		return super.setOrderCancelSpecificData(order);
	}

	public String getVersion() {
		return "4.0_3";
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if ( t != null ) {
			ZOrder orig = (ZOrder)t.getOrder();
			if ( orig != null ) {
				ord.TargetSubID = orig.TargetSubID;
				for(int i=UDFLOWEST; i<=UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);
					if ( tmp != null && tmp.length() > 0 ) ord.setUserDefinedField(i,tmp);
				}
			}
		}
	}

}
