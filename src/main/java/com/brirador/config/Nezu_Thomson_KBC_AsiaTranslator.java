package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.List;

public class Nezu_Thomson_KBC_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {
	final String className = this.getClass().getName();	
	
	/**
	 * Exact, case-sensitive names. "KBC_CASH" would not match "KBC_Cash", unlike the substring
	 * checks in other translators.
	 */
	private List destList1 = Arrays.asList(new String[] {"KBC_DMA"});
	private List destList3 = Arrays.asList(new String[] {"KBC_Cash"});

	/*
	 * Send in a zOrder and return a message to be passed to a translator.
	 * It is assumed that an element already exists and it is being modified.
	 * Modify as necessary
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		ord.HandlInst = getHandlingInst(ord.HandlInst, ord.getDestinationName());	
		ord.LocateReqd = getMyLocateRqd(ord.LocateReqd, ord.Side);
		return super.setOrderSpecificData(ord);
	}	
		
	
	/*
	 * Send in an OrderReplace and return a message to be passed to a translator.
	 * It is assumed that an element already exists and it is being modified.
	 * Modify as necessary
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord.HandlInst = getHandlingInst(ord.HandlInst, ord.getDestinationName());	
		ord.LocateReqd = getMyLocateRqd(ord.LocateReqd, ord.Side);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	protected String getHandlingInst(String handlInst, String destName){
		String returnVal = handlInst;
		// Both lists are checked in turn, so a name in both ends with "1". A name in neither keeps
		// the incoming HandlInst.
		if(destList3.contains(destName))
			returnVal = "3";
		if(destList1.contains(destName))
			returnVal = "1";
		
		return returnVal;
	}
	
	
	protected String getMyLocateRqd(String locateReqd, String side){
		String returnVal = locateReqd;
		// Sides "5" and "6" force LocateReqd "N". Any other side, including null, keeps the
		// incoming value.
		if("5".equals(side) || "6".equals(side))
		{
			returnVal = "N";
		}
		return returnVal;
		
	}
	
	public String getVersion() {
		return "4.0.2";
	}

	public Nezu_Thomson_KBC_AsiaTranslator(){
   	   Log.notice(className, "child constructor getVersion() ", getVersion());
    }
} // KBC
