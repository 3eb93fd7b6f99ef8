/*
 * Routes new, replace and cancel messages to DeliverToSubID "DMA", copying SendingTime into
 * TransactTime and blanking TargetSubID. Each method edits and returns the message it was given
 * and never calls a parent translator. For short sells (sides "5" and "6"), LocateReqd becomes "N"
 * and tag 5700 takes the basket symbol's PBNAME or, when that is blank, REG_SHO_VAL.
 * getTagsFromOrigOrder can copy tags 6000–6999, 168, 211 and 389 from a ticket's original order
 * onto a replace.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

//TODO CONFIGURE FILE TO POINT DELIVERTO THE TARGET
public class Numeric_Updated_MLCODMA_tlator extends AbstractTranslator{
	/**
	 * Protected and non-final, so subclasses can route elsewhere.
	 */
	protected String DeliverToSubID = "DMA";
	/**
	 * Half-open range: 6000 is copied, 7000 is not, giving 1000 tags.
	 */
	private static final int UDFLOWEST   = 6000;
	private static final int UDFHIGHEST = 7000;
	private final String className ;
	private static final int REG_SHO_TAG = 5700;
	/**
	 * Fallback for tag 5700 when the symbol has no usable PBNAME.
	 */
	private static final String REG_SHO_VAL = "MSCO:BEST:GSCO:PW:DBKS";

	@Override
	public String getVersion() {
		return "1.1_03-22-2010";
	}
	
	
	public Numeric_Updated_MLCODMA_tlator() {
		className = this.getClass().getName();
		Log.notice (runtimeClassName,
		            "version",
		            getVersion());
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception
   {
		ord.TransactTime = ord.SendingTime;
		ord.setDeliverToSubID(DeliverToSubID);
		ord.TargetSubID = "";
		// Replaces get the same short-sell handling as new orders and nothing else from the
		// original order here.
		if(ord.Side.equals ("5") || ord.Side.equals ("6")){
			ord.LocateReqd = "N";
			setTagFromUDF(ord);
		}
		Log.notice(className, "setOrderReplaceSpecificData()", "DeliverToSubId="+ord.getDeliverToSubID());
		return ord;
    }
	
	@Override
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception
   {
		ord.TransactTime = ord.SendingTime;
		ord.setDeliverToSubID(DeliverToSubID); 
		ord.TargetSubID = "";
		// Cancels get no short-sell handling, only routing fields and an emptied CxlType.
		ord.CxlType = "";
		return ord;
   }
	@Override
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.setDeliverToSubID(DeliverToSubID); 
		ord.TargetSubID = "";
		if(ord.Side.equals ("5") || ord.Side.equals ("6")){
			ord.LocateReqd = "N";
			setTagFromUDF(ord);
		}
		Log.notice(className, "setOrderReplaceSpecificData()", "DeliverToSubId="+ord.getDeliverToSubID());
		return ord;
	}
	
	
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null) {
			ZOrder orig = t.getOrder();
			if(orig != null){
				for ( int i = UDFLOWEST; i < UDFHIGHEST; i++ )
						copyOrderReplaceTags(ord, orig, i);
				copyOrderReplaceTags(ord, orig, 168);
				copyOrderReplaceTags(ord, orig, 211);
				copyOrderReplaceTags(ord, orig, 389);
				// When the original's PegDifference is zero or negative, the replace's own value
				// is replaced with NaN.
				if(orig.PegDifference <= 0.0d)
					ord.PegDifference = Double.NaN;
				// The replace's ClientID is blanked only when the original had an empty one.
				if(orig.ClientID.length() == 0)
					ord.ClientID = "";
			}
		}
	}
	private void copyOrderReplaceTags(OrderReplace ord, ZOrder orig, int i ) {
		String tmp = orig.getUserDefinedField(i);
		// Logs every tag checked, 1003 lines per call.
		Log.notice(this.getClass().getName(), "copyOrderReplaceTags()", "Value of tag "+i +"in original order is "+tmp);
		// Empty or missing values are skipped, leaving the replace's own value for that tag.
		if ( tmp != null && tmp.length() > 0 )
	         	ord.setUserDefinedField(i, tmp);
	}	
	private void setTagFromUDF(SymbolMessage ord){
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		// Either a missing ticket or a ticket without a basket leaves the order without tag 5700.
		if(t == null || t.getBasket() == null)
			return;
		BasketSymbolStatus bss = t.getBasket().getSymbol(ord.getSymbolWithSuffix());
		if(bss != null){
			String pbName = bss.getUDF("PBNAME");
			// Blank PBNAME, e.g. "   ", trims to length 0 and takes the fixed fallback.
			if(pbName != null && pbName.trim().length() > 0){
				// Use PB from UDF
				ord.setUserDefinedField(REG_SHO_TAG, pbName);
			}else{
				ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
			}
		}
	}
}
