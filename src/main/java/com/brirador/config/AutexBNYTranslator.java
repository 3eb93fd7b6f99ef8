package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.math.BigDecimal;

/**
 * Each handler reassigns ord to ord.copy() before changing fields, so the edits land on the
 * message it returns.
 */
public class AutexBNYTranslator extends AbstractTranslator {

  /**
   * UDF tags 5000 through 9999, inclusive, are carried from the original order onto replaces.
   */
  private static final int UDFLOWEST = 5000;
  private static final int UDFHIGHEST = 9999;


  public AutexBNYTranslator() {
	super();
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {

	ord = (OrderReplace)ord.copy();

	//Removal of 4.2 Fields
	ord.PutOrCall= -1;
	ord.StrikePrice= -1;
	ord.PegDifference= -1000;
	ord.Commission= -1;
	double price = ord.Price;
	if (!Double.isNaN(price)) {
		BigDecimal bd = new BigDecimal(Double.toString(price));
		// Scale 4 with rounding mode 4 (ROUND_HALF_UP): 10.12345 becomes 10.1235. Going through
		// Double.toString keeps the decimal digits as printed, not the binary expansion.
		bd=bd.setScale(4,4);
		ord.Price = bd.doubleValue();
	}
	//Copy UDF tags from the original order.
	getTagsFromOrigOrder(ord);
	// Short-sell sides 5 and 6 (FIX sell short and sell short exempt) send LocateReqd "N".
	if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
	   ord.LocateReqd = "N";
	}

	//Mapping 4.2 Fields
	ord.TransactTime = ord.SendingTime;
	return ord;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {

	ord = (OrderCancel)ord.copy();

	//Removal of 4.2 Fields
	ord.PutOrCall = -1;
	ord.StrikePrice=-1;

	//Mapping 4.2 Fields
	ord.TransactTime=ord.SendingTime;
	ord.CxlType = "";
	return ord;
  }


  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {

	ord = (ZOrder)ord.copy();

	//Removal of 4.2 Fields
	ord.PutOrCall= -1;
	ord.StrikePrice= -1;
	ord.PegDifference= -1000;
	ord.Commission= -1;
	double price = ord.Price;
	if (!Double.isNaN(price)) {
		BigDecimal bd = new BigDecimal(Double.toString(price));
		bd=bd.setScale(4,4);
		ord.Price = bd.doubleValue();
	}
	if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
	   ord.LocateReqd = "N";
	}

	//Mapping 4.2 Fields
	ord.TransactTime = ord.SendingTime;

	return ord;
  }

  //Adding UDF tags from the original order

  private void getTagsFromOrigOrder(OrderReplace ord) {
	String tmp = null;
	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	if(t != null) {
	   ZOrder orig = t.getOrder();
	   if(orig != null) {
		  // Only non-empty original values are copied, into the tags the replace lacks, so neither
		  // a blank original nor an old value changes a tag on the replace.
		  for ( int i = UDFLOWEST; i <= UDFHIGHEST; i++)
		  {
		     tmp = orig.getUserDefinedField(i);
		     String cur = ord.getUserDefinedField(i);
		     if(tmp != null && tmp.length()>0 && (cur == null || cur.length()==0)) {
			    ord.setUserDefinedField(i, tmp);
		     }
		  }
	   }
	}
  }
}
