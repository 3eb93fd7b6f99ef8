/*
 * Does the same translation as NYSETranslator as a standalone class, with extra per-message steps.
 * Orders and replaces get an empty or null Rule80A set to "A" on the argument before it is copied,
 * so the change shows on both the caller's object and the copy. Every message type except the
 * status request gets TransactTime set from SendingTime. Orders, replaces, cancels and status
 * requests are sent with TargetLocationID set to BOOTH_ID. Cancels first pass through the same
 * bust retargeting, which reads the ticket history from ZConnection's ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.MessageVector;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.NYSEClOrdID;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NYSETranslatorBBSS_FIX42 extends AbstractTranslator {
	protected String className = "NYSETranslatorBBSS_FIX42";
	/**
	 * Written into OnBehalfOfCompID on outbound orders, replaces, cancels and status requests.
	 */
	protected String memberFirm = "SWQ";
	/**
	 * Tag number of the user-defined field that setOrderStatusSpecificData sets to "1".
	 */
	protected int OrderStatReq = 9424;
	protected int OrderCancelAccount = 9447;
	protected int CxlQty = 9428;
	protected int CMSLeavesQty = 9429;
	/**
	 * Sent as TargetLocationID on orders, replaces, cancels and status requests, but not on
	 * inbound executions or rejects.
	 */
	private static final String BOOTH_ID = "FJ";
	private static final String AGENCY = "A";
	
	/**
	 * Construction fails unless the FIX message cache property is ALL.
	 */
	public NYSETranslatorBBSS_FIX42() throws Exception {
		if(!PropertyFile.getInstance().isFixMessageCache_ALL()){
		    throw new Exception("This translator works only when FIX_MSG_CACHE=ALL");
            }
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRep) throws Exception {
		
		// The default is written into the caller's object before copy(), so the copy carries it
		// too.
		if (ordRep.Rule80A == null
				|| ordRep.Rule80A.length() <= 0) ordRep.Rule80A = NYSETranslatorBBSS_FIX42.AGENCY;
		
		OrderReplace cloneOrdRep = (OrderReplace)ordRep.copy();
		cloneOrdRep.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdRep.getClOrdID()));
		cloneOrdRep.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdRep.getOrigClOrdID()));
		// OrderID is taken from the already converted OrigClOrdID, so it must follow the
		// conversion above.
		cloneOrdRep.OrderID = cloneOrdRep.getOrigClOrdID();
		cloneOrdRep.setOnBehalfOfCompID(memberFirm);
		cloneOrdRep.HandlInst = "1";
		
		// TransactTime is replaced with SendingTime, whatever value it held before.
		cloneOrdRep.TransactTime = cloneOrdRep.SendingTime;
		cloneOrdRep.setTargetLocationID( BOOTH_ID);
		
		return cloneOrdRep;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCan) throws Exception {
		OrderCancel cloneOrdCan =  (OrderCancel)ordCan.copy();
		// Point the cancel at the most recent accepted order, looked up in the ticket.
		cloneOrdCan = modifyToHandleBusts(cloneOrdCan);
		cloneOrdCan.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdCan.getClOrdID()));
		cloneOrdCan.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdCan.getOrigClOrdID()));
		cloneOrdCan.OrderID = cloneOrdCan.getOrigClOrdID();
		// CxlType is cleared on every cancel sent.
		cloneOrdCan.setCxlType("");
		cloneOrdCan.setOnBehalfOfCompID(memberFirm);

		cloneOrdCan.TransactTime = cloneOrdCan.SendingTime;
		cloneOrdCan.setTargetLocationID( BOOTH_ID);
		
		return cloneOrdCan;
	}
	
	// If the exchange busted a fill, the cancel is changed to carry the OrigClordID and Qty
	// of the order or replace whose busted shares match the leaves quantity.
	protected OrderCancel modifyToHandleBusts(OrderCancel orderCancel){
		Ticket t = ZConnection.getTicketStore().get(orderCancel.getTicketID());
		MessageVector allMessages = t.getMessageVector();
		int size = allMessages.size();
		// Scanning backwards means the newest matching bust decides the target.
		for(int i = size-1; i >=0; i--){ // Start with the most recent Message
			Message msg = (Message)allMessages.get(i);
			if(msg.getType() == 2){ // examining Executions only.
				Execution exec = (Execution)msg;
				if(exec.isCancel() || exec.isCorrect()){ // If it is a Cancel or Correction
					Execution execCancelled = t.getCanceledExecution(exec.ExecRefID); // what execution it refers to. 
					// A cancel busts the whole referenced fill, e.g. 200. A correction busts the
					// old LastQty minus the new, e.g. 500 - 300 = 200.
					double sharesBusted = exec.isCancel()?execCancelled.getLastQuantity():
						execCancelled.getLastQuantity() - exec.getLastQuantity();
					// For example, a correction from 500 to 300 shares busts 200; with 200 shares
					// left this matches and the cancel is retargeted.
					if(Quant.equals(sharesBusted,t.getLeavesQuantity())){ // Busted shares match the leaves quantity
						if(execCancelled.getClOrdID().equals(t.getOrder().getClOrdID())){ // If it had the same Clordid as the original order
							orderCancel.setOrigClOrdID(t.getOrder().getClOrdID());
							orderCancel.setOrderQty(t.getOrder().getOrderQuantity());
							return orderCancel;
						}
						else{
							// The busted fill belonged to a replace, which is looked up by the
							// fill's ClOrdID.
							OrderReplace or = t.getOrderReplace(execCancelled.getClOrdID());
							// A replace with a canceled execution of its own is passed over, and
							// older executions are still examined.
							if(or!=null && !isCancelled(or, t)){// if it had the same Clordid as the OrderRep
								orderCancel.setOrigClOrdID(or.getClOrdID());
								orderCancel.setOrderQty(or.getOrderQuantity());
								return orderCancel;
							}
						}
					}
				}
			}
		}
		// With no matching bust the cancel is returned unchanged.
		return orderCancel;
	}
	
	// Check for cancels
	private boolean isCancelled(OrderReplace or, Ticket t){
		Vector executions = t.getAllExecutions();
		int size = executions.size();
		for(int i = 0; i<size; i++){
			Execution e = (Execution)executions.get(i);
			if(e.ExecType.equals("4") && e.getClOrdID().equals(or.getClOrdID())){
				return true;
			}
		}
		return false;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// An empty or null Rule80A becomes AGENCY on the caller's order before it is copied.
		if (ord.Rule80A == null
				|| ord.Rule80A.length() <= 0) ord.Rule80A = NYSETranslatorBBSS_FIX42.AGENCY;
		
		ZOrder cloneOrd = (ZOrder)ord.copy();
		cloneOrd.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrd.getClOrdID()));
		
		Log.critical("NYSETranslator","setOrderSpecificData", "Setting clordId to " + cloneOrd.getClOrdID());
		// Display quantity is forced to -1 and user-defined field 22 emptied on every new order.
		cloneOrd.setDisplayQuantity(-1);
		cloneOrd.setUserDefinedField(22, "");
		cloneOrd.HandlInst = "1";
		cloneOrd.setOnBehalfOfCompID(memberFirm);
		
		cloneOrd.TransactTime = cloneOrd.SendingTime;
		cloneOrd.setTargetLocationID( BOOTH_ID);
		
		return cloneOrd;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Execution cloneExec = (Execution)exec.copy();
		// Maps the exchange ClOrdID back to the internal one before the execution is handed on.
		cloneExec.ClOrdID = NYSEClOrdID.getInternalCLOrdId(cloneExec.ClOrdID);

		// TransactTime on the inbound execution is overwritten with its SendingTime.
		cloneExec.TransactTime = cloneExec.SendingTime;
		
		return cloneExec;
	}
	// send UserDefined Field 9424 = 1 for all orderStatus Requests.
	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
		
		OrderStatus cloneOrderStatus = (OrderStatus)orderStatus.copy();
		cloneOrderStatus.setUserDefinedField(OrderStatReq,"1");
		cloneOrderStatus.setOnBehalfOfCompID(memberFirm);
		cloneOrderStatus.setTargetLocationID( BOOTH_ID);
		
		// The base translator gets the copy after the status field, member firm and booth location
		// are set.
		return super.setOrderStatusSpecificData(cloneOrderStatus);		
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject cloneCancelReject = (CancelReject)cancelReject.copy();
		// Converts the reject's ClOrdID back to internal form, then sets TransactTime from
		// SendingTime.
		cloneCancelReject.setClOrdID(NYSEClOrdID.getInternalCLOrdId(cloneCancelReject.getClOrdID()));

		cloneCancelReject.TransactTime = cloneCancelReject.SendingTime;
		 
		return cloneCancelReject;
	}

	// Lists the fields that differ between the replace and the order.
	protected List getWronglyChangedFields(OrderReplace ordRep, ZOrder ord) {
		List modifiedFields = new ArrayList();

		if (!ordRep.OrdType.equals(ord.OrdType))
			modifiedFields.add("OrdType");
		if (ordRep.Price != ord.Price)
			modifiedFields.add("Price");
		if (!ordRep.HandlInst.equals(ord.HandlInst))
			modifiedFields.add("HandlInst");
		if (!ordRep.TimeInForce.equals(ord.TimeInForce))
			modifiedFields.add("TimeInForce");
		if (!ordRep.ExpireTime.equals(ord.ExpireTime))
			modifiedFields.add("ExpireTime");
		if (!Quant.equals(ordRep.getMinQuantity(), ord.getMinQuantity()))
			modifiedFields.add("MinQty");
		if (!Quant.equals(ordRep.getDisplayQuantity(),ord.getDisplayQuantity())){
			modifiedFields.add("MaxFloor");
			Log.critical(className,"DEBUGINGHERE", "orderReplace.maxFloor = /"+ ordRep.getDisplayQuantity() + "/ || order.MaxFloor = /"+ord.getDisplayQuantity()+"/");
		}
		if (ordRep.StopPx != ord.StopPx)
			modifiedFields.add("StopPx");

		if (ordRep.PegDifference != ord.PegDifference)
			modifiedFields.add("PegDifference");
		if (ordRep.DiscretionOffset != ord.DiscretionOffset)
			modifiedFields.add("DiscretionInst");
		if (ordRep.CashOrderQty != ord.CashOrderQty)
			modifiedFields.add("CashOrderQty");
		if (ordRep.OrderQty2 != ord.OrderQty2)
			modifiedFields.add("OrderQty2");
		if (!ordRep.OpenClose.equals(ord.OpenClose))
			modifiedFields.add("OpenClose");
		if (ordRep.CoveredOrUncovered != ord.CoveredOrUncovered)
			modifiedFields.add("CoveredOrUncovered");
		if (!ordRep.Side.equals(ord.Side))
			modifiedFields.add("Side");
		if (!Quant.equals(ordRep.getMaxShow(), ord.getMaxShow()))
			modifiedFields.add("MaxShow");
		if (!ordRep.LocateReqd.equals(ord.LocateReqd))
			modifiedFields.add("LocateReqd");
		if (!ordRep.ExecInst.equals(ord.ExecInst))
			modifiedFields.add("ExecInst");
		return modifiedFields;
	}
	
}
