/*
 * Enriches outgoing new, replace and cancel orders, and incoming executions and cancel rejects,
 * with data from the stored order they belong to. For an outgoing order, a chain of lookups runs
 * from the basket store through the basket and its symbol status to the inbound ticket's order.
 * That order's user-defined fields and transact time are written onto the passed message, then
 * copy() is called and destination, currency, client, symbol and list fields are set on the
 * result. Executions and cancel rejects are re-keyed through TicketIDMapper to the outbound order
 * ticket and take identifying fields from that ticket's order.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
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
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.format.Dates;
import com.brirador.utils.logging.LogLevel;

public class RbcCanadianTranslatorAccl42 extends AbstractTranslator{

	/**
	 * Set once in init and read by every setFields overload to look up the security for the symbol
	 * with suffix.
	 */
	private SecurityMaster sM;
	
	private boolean traceIsOn;
	
	protected Inbox inbox;

	/**
	 * User-defined field numbers read from the inbound ticket's order and written under the same
	 * number onto outgoing messages, except that TAGFIDPARENTID's value goes out under
	 * ORIGORDERIDACCL and BROKERRECEIVETIME is only read to pick a transact time.
	 */
	private final static int  ORIGORDERID=5254;
	private final static int  ORIGOWNERID=5360;
	private final static int  FILLUSERID=9724;
	private final static int  CONTRAACCOUNT=6004;

	/**
	 * Copied by the replace, cancel, execution and cancel-reject paths, but not by the new-order
	 * path.
	 */
	private final static int  COUNTERPARTYREFERENCE=6521;

	private final static int  TAGFIDPARENTID=9345;
	private final static int  BROKERRECEIVETIME=6286;
	private final static int	ORIGORDERIDACCL =376;

	//SENDER COMPIDS OF ACCL
	private final String ACCEL_SENDERCOMP_1 = "RBDA1";
	/**
	 * isFromAccel compares the inbound order's SenderCompID against both constants; a match keeps
	 * that order's TransactTime instead of converting the broker receive time.
	 */
	private final String ACCEL_SENDERCOMP_2 = "RBDA2";

	/**
	 * When true, the security's ricCode goes into SecurityID and IDSource becomes "5"; when false,
	 * SecurityID is blanked whenever the security has a ricCode.
	 */
	protected boolean useSecurityID=false;


	private String className = "RbcCanadianTranslatorAccl42";


	public RbcCanadianTranslatorAccl42(){
		Log.notice(className, "child constructor getVersion() ", "05/02/2009");
		// init catches and logs any exception from the two getInstance calls, so construction
		// itself does not fail.
		init();
	    this.traceIsOn=Log.getLogLevel()==LogLevel.DEBUG;

	}

	private void init(){
		  	try{

			  	inbox = Inbox.getInstance();
			  	sM = SecurityMaster.getInstance();
			  	Log.info("RbcCanadianTranslatorAccl42","init", "Successfully connected to Security Master.");

			  }
			  catch(Exception e){
			  	Log.error("RbcCanadianTranslatorAccl42", "init",e);
			  	}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// Each of the three order entry points passes its message to the setFields overload picked
		// by the argument's static type.
		return setFields(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		return setFields(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		return setFields(ord);
	}

	private String getWaveNo(String waveID){
		// Returns the text after the last dot, so "L.7" gives "7"; with no dot, lastIndexOf gives
		// -1 and the whole ID is returned.
		return waveID.substring(waveID.lastIndexOf(".")+1);
	}

	//HACK//
	private String getStringBeforeDelimeter(String passedString, String delimeter){

		// Null becomes empty; an empty delimiter, or one that is absent or at index 0, returns the
		// whole string, so "123.AB" with "." gives "123" but ".AB" stays ".AB".
		String tmp=passedString==null?"":passedString;
		if (delimeter.length()==0) return tmp;
		int index=tmp.indexOf(delimeter);

		if (index<=0 || tmp.length()<=0){
				Log.error("RbcCandadianTranslatorAccl42", "getStringBeforeDelimeter", "prefix empty");
				return tmp;
		}
		return tmp.substring(0, index);
	}

	private String getDelimeter(String inString){
		// A dot wins over a space, and "" comes back when neither occurs, which makes the split
		// helpers yield the whole CUSIP as Symbol and "" as SymbolSfx.
		String returnString=inString.indexOf(".")!=-1?".":"";
		if (returnString.length()==0) returnString=inString.indexOf(" ")!=-1?" ":"";
		return returnString;
	}

	private void trace(String methodName, String message){
		if (traceIsOn) Log.debug("RbcCandadianTranslatorAccl42",methodName,message);
	}

	//HACK//
	private String getStringAfterDot(String passedString){

		// Trims, then returns what follows the first dot, or "" with an error log when there is no
		// dot or nothing after it; "ABC.TO" gives "TO", "ABC." gives "".
		String tmp=passedString==null?"":passedString.trim();
		int index=tmp.indexOf(".");

		if (index<0 ||tmp.substring(index+1).length()<=0){
				Log.error("RbcCandadianTranslatorAccl42", "getStringAfterDot", "suffix empty");
				return "";
		}
		return tmp.substring(index+1);
	}

	private String getStringAfterDelimeter(String passedString, String delimeter){

		// An empty delimiter yields "", while an absent one or one at index 0 yields the whole
		// string; substring(index+1) skips exactly one character, matching the one-character
		// delimiters getDelimeter returns, so "123 45" with " " gives "45".
		String tmp=passedString==null?"":passedString;
		if (delimeter.length()==0) return "";
		int index=tmp.indexOf(delimeter);

		if (index>0 && tmp.length()>0) return  tmp.substring(index+1);
		return tmp;
	}

	//END OF HACK//

	private String getLowerCaseString(String instring) {

		char[] charArray=instring.toCharArray();
		StringBuffer sB  = new StringBuffer();
		for (int i=0; i< charArray.length;i++){
			if (charArray[i]>96  &&  charArray[i]<123)
				sB.append(charArray[i]);
		}
		return	sB.toString();
	}

	private ZOrder setFields(ZOrder ord){

		// Stays "" unless the inbound order supplies a value; a null or empty value leaves
		// TransactTime as it was unless the sender is matched by isFromAccel.
		String accelBrokerReceiveTime="";
		//Get the order from the basket
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		// Any null along the basket, symbol status, ticket and order chain skips the whole copy
		// step; fields set here go on ord itself, before copy() is called.
		if(basket != null){
		BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
			if(bss != null){
				Ticket inboundTicket=bss.getInboundTicket();
				if (inboundTicket !=null){

					ZOrder origOrder= inboundTicket.getOrder();
						if (origOrder != null){
							ord.setUserDefinedField(ORIGORDERID,origOrder.getUserDefinedField(ORIGORDERID));
							ord.setUserDefinedField(ORIGOWNERID,origOrder.getUserDefinedField(ORIGOWNERID));
							ord.setUserDefinedField(FILLUSERID,origOrder.getUserDefinedField(FILLUSERID));
							ord.setUserDefinedField(CONTRAACCOUNT,origOrder.getUserDefinedField(CONTRAACCOUNT));
							//TEMP
							ord.setUserDefinedField(ORIGORDERIDACCL,origOrder.getUserDefinedField(TAGFIDPARENTID));
							accelBrokerReceiveTime=origOrder.getUserDefinedField(BROKERRECEIVETIME);
								//ACCL ORDERS KEEP THEIR TRANSACTTIME, OTHERS USE THE BROKER RECEIVE TIME
								if(this.isFromAccel(origOrder.SenderCompID)){
								ord.TransactTime= origOrder.TransactTime;
								}
								else if((accelBrokerReceiveTime!=null) && (!accelBrokerReceiveTime.equals("")))   {
								// getTrueUtc converts only a 14-character local time; any other
								// length is passed through unchanged.
								ord.TransactTime= getTrueUtc(accelBrokerReceiveTime);
								}
						}
				}
			}
		}

		// Every change from here on is set on the result of copy(), which is what this method
		// returns.
		ZOrder clone = (ZOrder) ord.copy();
		// A missing destination is taken from the symbol suffix, e.g. "ABC.TO" sets "TO", which
		// the next check then turns into Currency CAD.
		if (clone.ExDestination==null || clone.ExDestination.length()==0){
			String symbolSfx=getStringAfterDot(clone.getSymbolWithSuffix());
			if (symbolSfx.length()>0) clone.ExDestination=symbolSfx;
		}
		
		// ExDestination comes from the order or from the suffix and may still be null. "V" or
		// "TO", in any case, forces Currency to CAD.
		if("V".equalsIgnoreCase(clone.ExDestination) || "TO".equalsIgnoreCase(clone.ExDestination)){
			clone.Currency="CAD";
		}
		
		//No TransactTime: fall back to SendingTime
		if(clone.TransactTime==null ||clone.TransactTime.equals("")){
			// Runs after the inbound-order step, so SendingTime is used only when neither that
			// step nor the incoming message supplied a TransactTime.
			clone.TransactTime=clone.SendingTime;
		}


		// Precondition: the basket for this basket ID must exist with a non-null customerName,
		// because this second lookup is not null-checked like the one above.
		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();
		clone.getSymbolWithSuffix();
		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if(security != null){
			// SecurityID is only changed when the security has a ricCode; without one it keeps its
			// incoming value and an error is logged.
			if(!(security.ricCode == null || security.ricCode.length()==0)){
				if(this.useSecurityID){
					clone.SecurityID = security.ricCode;
				} else {
					clone.SecurityID="";
				}
			}else{
				Log.error(className,"", " empty smf ric for symbol " + ord.getSymbolWithSuffix());
			}
			String cusip = security.getCusip();
			// A CUSIP with a dot or space is split into Symbol and SymbolSfx, e.g. "12345.X" gives
			// "12345" and "X"; with neither, Symbol gets the whole CUSIP and SymbolSfx becomes "".
			if(!(cusip == null ||cusip.length()==0)){
				clone.Symbol = getStringBeforeDelimeter(cusip,getDelimeter(cusip));
				clone.SymbolSfx = getStringAfterDelimeter(cusip,getDelimeter(cusip));
			} else {
				Log.info("","setFields-Zorder", "cusip is null or empty for " +clone.getSymbolWithSuffix());
			}
		}
		
		// Client ID and wave number joined by a dash, with slashes then removed, go into field 66;
		// e.g. client "AB/C" and wave "L.7" give "ABC-7", while field 105 gets "7" alone.
		String tagListId = clone.ClientID+"-"+getWaveNo(ord.getWaveID());
		clone.setUserDefinedField(66,tagListId.replaceAll("[/]", ""));
		clone.setUserDefinedField(105,getWaveNo(ord.getWaveID()));

		if(this.useSecurityID){
			clone.IDSource ="5";
		}
		// Requires a non-null SenderSubID on the message.
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		// Only the new-order path applies checkMaxFloor; replaces and cancels keep their display
		// quantity.
		checkMaxFloor(clone);

		return clone;
	}

	private String insertDotAndToUpper(String inString){
		String outString=inString;
		if (inString.length()==3){
		outString=inString.substring(0,2) + "." + inString.charAt(2);
		}
		return outString.toUpperCase();

	}

	/**
	 * Follows the same steps as the ZOrder overload, adds COUNTERPARTYREFERENCE to the copied
	 * fields, skips checkMaxFloor and clears field 125 before returning.
	 */
	private OrderReplace setFields(OrderReplace ord){

		String accelBrokerReceiveTime="";

		//Get the order from the basket
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if(basket != null){
		BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
			if(bss != null){
				Ticket inboundTicket=bss.getInboundTicket();
				if (inboundTicket !=null){

					ZOrder origOrder= inboundTicket.getOrder();
						if (origOrder != null){
							ord.setUserDefinedField(ORIGORDERID,origOrder.getUserDefinedField(ORIGORDERID));
							ord.setUserDefinedField(ORIGOWNERID,origOrder.getUserDefinedField(ORIGOWNERID));
							ord.setUserDefinedField(FILLUSERID,origOrder.getUserDefinedField(FILLUSERID));
							ord.setUserDefinedField(CONTRAACCOUNT,origOrder.getUserDefinedField(CONTRAACCOUNT));
							ord.setUserDefinedField(COUNTERPARTYREFERENCE,origOrder.getUserDefinedField(COUNTERPARTYREFERENCE));
							//TEMP
							ord.setUserDefinedField(ORIGORDERIDACCL,origOrder.getUserDefinedField(TAGFIDPARENTID));
							accelBrokerReceiveTime=origOrder.getUserDefinedField(BROKERRECEIVETIME);

							if(this.isFromAccel(origOrder.SenderCompID)){
								ord.TransactTime= origOrder.TransactTime;
								}
								else if((accelBrokerReceiveTime!=null) && (!accelBrokerReceiveTime.equals("")))   {
								ord.TransactTime= getTrueUtc(accelBrokerReceiveTime);
								}
						}
				}
			}
		}

		OrderReplace clone = (OrderReplace) ord.copy();
		if (clone.ExDestination==null || clone.ExDestination.length()==0){
			String symbolSfx=getStringAfterDot(clone.getSymbolWithSuffix());
			if (symbolSfx.length()>0) clone.ExDestination=symbolSfx;
		}
		
		// Same currency rule as for new orders: a destination of "V" or "TO", in any letter case,
		// forces Currency to CAD.
		if("V".equalsIgnoreCase(clone.ExDestination) || "TO".equalsIgnoreCase(clone.ExDestination)){
			clone.Currency="CAD";
		}

		//No TransactTime: fall back to SendingTime
		if(clone.TransactTime==null ||clone.TransactTime.equals("")){
			clone.TransactTime=clone.SendingTime;
		}


		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();
		clone.getSymbolWithSuffix();
		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if(security != null){
			if(!(security.ricCode == null || security.ricCode.length()==0)){
				if(this.useSecurityID){
					clone.SecurityID = security.ricCode;
				} else {
					clone.SecurityID="";
				}
			}else{
				Log.error(className,"", " empty smf ric for symbol " + ord.getSymbolWithSuffix());
			}
			String cusip = security.getCusip();
			if(!(cusip == null ||cusip.length()==0)){
				clone.Symbol = getStringBeforeDelimeter(cusip,getDelimeter(cusip));
				clone.SymbolSfx = getStringAfterDelimeter(cusip,getDelimeter(cusip));
			} else {
				Log.error("RbcCandadianTranslatorAccl42","setFields-orderreplace", "cusip is null or empty for " +clone.getSymbolWithSuffix());
			}
		}
		String tagListId = clone.ClientID+"-"+getWaveNo(ord.getWaveID());
		clone.setUserDefinedField(66,tagListId.replaceAll("[/]", ""));
		clone.setUserDefinedField(105,getWaveNo(ord.getWaveID()));

		if(this.useSecurityID){
			clone.IDSource ="5";
		}
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		// Field 125 is set to "" on every outgoing replace.
		clone.setUserDefinedField(125, "");

		return clone;
	}

	/**
	 * Unlike the other overloads there is no destination or currency step; instead routing fields
	 * come from the stored ticket, the account comes from the basket, and CxlType is cleared.
	 */
	private OrderCancel setFields(OrderCancel ord){

		String accelBrokerReceiveTime="";

		//Get the order from the basket
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if(basket != null){
		BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
			if(bss != null){
				Ticket inboundTicket=bss.getInboundTicket();
				if (inboundTicket !=null){

					ZOrder origOrder= inboundTicket.getOrder();
						if (origOrder != null){
							ord.setUserDefinedField(ORIGORDERID,origOrder.getUserDefinedField(ORIGORDERID));
							ord.setUserDefinedField(ORIGOWNERID,origOrder.getUserDefinedField(ORIGOWNERID));
							ord.setUserDefinedField(FILLUSERID,origOrder.getUserDefinedField(FILLUSERID));
							ord.setUserDefinedField(CONTRAACCOUNT,origOrder.getUserDefinedField(CONTRAACCOUNT));
							ord.setUserDefinedField(COUNTERPARTYREFERENCE,origOrder.getUserDefinedField(COUNTERPARTYREFERENCE));

							//TEMP
							ord.setUserDefinedField(ORIGORDERIDACCL,origOrder.getUserDefinedField(TAGFIDPARENTID));
							accelBrokerReceiveTime=origOrder.getUserDefinedField(BROKERRECEIVETIME);
							if(this.isFromAccel(origOrder.SenderCompID)){
								ord.TransactTime= origOrder.TransactTime;
								}
								else if((accelBrokerReceiveTime!=null) && (!accelBrokerReceiveTime.equals("")))   {
								ord.TransactTime= getTrueUtc(accelBrokerReceiveTime);
								}
						}
				}
			}
		}

		OrderCancel clone = (OrderCancel) ord.copy();

		
		//No TransactTime: fall back to SendingTime
		if(clone.TransactTime==null ||clone.TransactTime.equals("")){
			clone.TransactTime=clone.SendingTime;
		}

		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();

		// The ticket stored under the cancel's TicketID supplies fields 57 and 128 from its
		// order's TargetSubID and DeliverToCompID; with no ticket they are left as they are, and a
		// found ticket must carry an order.
		Ticket ticket = ZConnection.getTicketStore().get(clone.TicketID);
		if(ticket != null){
			clone.setUserDefinedField(57, ticket.getOrder().getTargetSubID());
			clone.setUserDefinedField(128, ticket.getOrder().getDeliverToCompID());
		}
		// Field 1 gets the basket's account number in upper case; this needs the same existing
		// basket as the ClientID line.
		clone.setUserDefinedField(1, ZConnection.getBasketStore().get(clone.getBasketID()).accountNO.toUpperCase());
		clone.getSymbolWithSuffix();
		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if(security != null){
			if(!(security.ricCode == null || security.ricCode.length()==0)){
				if(this.useSecurityID){
					clone.SecurityID = security.ricCode;
				} else {
					clone.SecurityID="";
				}
			}else{
				Log.error(className,"", " empty smf ric for symbol " + ord.getSymbolWithSuffix());
			}
			String cusip = security.getCusip();
			if(!(cusip == null ||cusip.length()==0)){
				clone.Symbol = getStringBeforeDelimeter(cusip,getDelimeter(cusip));
				clone.SymbolSfx = getStringAfterDelimeter(cusip,getDelimeter(cusip));
			} else {
				Log.error("RbcCandadianTranslatorAccl42","setFields-ordercancel", "cusip is null or empty for " +clone.getSymbolWithSuffix());
			}
		}

		String tagListId = clone.ClientID+"-"+getWaveNo(ord.getWaveID());
		clone.setUserDefinedField(66,tagListId.replaceAll("[/]", ""));
		clone.setUserDefinedField(105,getWaveNo(ord.getWaveID()));

		if(this.useSecurityID){
			clone.IDSource ="5";
		}
		clone.SenderSubID = clone.SenderSubID.toUpperCase();
		// CxlType is emptied on every outgoing cancel.
		clone.CxlType = "";
		return clone;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{

		// TicketID is replaced by the outbound order ticket mapped from the incoming key, so the
		// order found next is the one sent out, whose SenderSubID becomes TargetSubID and whose
		// Symbol and SymbolSfx replace the execution's.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t!=null){
			ZOrder origOrder =   t.getOrder();
				if (origOrder != null){
				exec.TargetSubID=origOrder.SenderSubID;
				exec.Symbol = origOrder.Symbol;
				exec.SymbolSfx = origOrder.SymbolSfx;
				exec.setUserDefinedField(ORIGORDERID,origOrder.getUserDefinedField(ORIGORDERID));
				exec.setUserDefinedField(ORIGOWNERID,origOrder.getUserDefinedField(ORIGOWNERID));
				// FILLUSERID keeps a value already on the execution and is filled from the order
				// only when missing or empty; the other fields are always set from the order.
				String tag9724=exec.getUserDefinedField(FILLUSERID);
				if ((tag9724==null)||tag9724.length()==0)
					exec.setUserDefinedField(FILLUSERID,origOrder.getUserDefinedField(FILLUSERID));
				exec.setUserDefinedField(CONTRAACCOUNT,origOrder.getUserDefinedField(CONTRAACCOUNT));
				exec.setUserDefinedField(COUNTERPARTYREFERENCE,origOrder.getUserDefinedField(COUNTERPARTYREFERENCE));
			}
		}else{
			// With no ticket, the execution is returned with only its TicketID changed.
			Log.error("","setExecutionSpecificData" ,"orig ticket is null TicketID " + exec.TicketID);
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{

		// Same re-keying as executions, but Symbol and SymbolSfx are left alone and FILLUSERID is
		// always taken from the order.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t!=null){
			ZOrder origOrder=  t.getOrder();
				if (origOrder != null){
				cancelReject.TargetSubID=origOrder.SenderSubID;
				cancelReject.setUserDefinedField(ORIGORDERID,origOrder.getUserDefinedField(ORIGORDERID));
				cancelReject.setUserDefinedField(ORIGOWNERID,origOrder.getUserDefinedField(ORIGOWNERID));
				cancelReject.setUserDefinedField(FILLUSERID,origOrder.getUserDefinedField(FILLUSERID));
				cancelReject.setUserDefinedField(CONTRAACCOUNT,origOrder.getUserDefinedField(CONTRAACCOUNT));
				cancelReject.setUserDefinedField(COUNTERPARTYREFERENCE,origOrder.getUserDefinedField(COUNTERPARTYREFERENCE));
			}
		}else{
			Log.error("","setCancelRejectSpecificData" ,"orig ticket is null TicketID " + cancelReject.TicketID);
		}

		return cancelReject;
	}


	//Converts a yyyyMMddHHmmss local time into a FIX UTC timestamp
	private String getTrueUtc(String gtsLocalOrdTime){

		// Only 14 characters are converted: "yyyyMMdd093015" becomes "yyyyMMdd-09:30:15", which
		// Dates parses as local time and formats as UTC; anything else, including null, is
		// returned unchanged.
		if (gtsLocalOrdTime!=null && gtsLocalOrdTime.length()==14){

			String moNyr=gtsLocalOrdTime.substring(0,8);
			String hr=gtsLocalOrdTime.substring(8,10);
			String min=gtsLocalOrdTime.substring(10,12);
			String sec=gtsLocalOrdTime.substring(12,14);

			String loaclFixFormat=moNyr + "-" + hr + ":" + min + ":" + sec;
			String utcTimeString=Dates.formatFixUtcTimestamp(Dates.parseFixLocalTimestamp(loaclFixFormat));

			return utcTimeString;
		}
		return gtsLocalOrdTime;

	}

	private boolean isBuy(String side){

		if (side.equals("1") || side.equals("3") ){
				return true;
		}
		return false;
	}

	private void checkMaxFloor(ZOrder order){
		// A quantity below 100, as Quant.less judges it, gets display quantity -1.0; 100 and above
		// keep theirs.
		if(Quant.less(order.getOrderQuantity(),100.0)){
			order.setDisplayQuantity(-1.0);
		}
	}



	private boolean isFromAccel(String orderSenderCompId){
		// Exact, case-sensitive comparison; the inbound order's SenderCompID must be non-null
		// here.
		if((orderSenderCompId.equals(this.ACCEL_SENDERCOMP_1)) || (orderSenderCompId.equals(this.ACCEL_SENDERCOMP_2))){
			return true;
		}
		return false;
	}

	@Override
	public String getVersion() {
		return "4.0.2";
	}
}
