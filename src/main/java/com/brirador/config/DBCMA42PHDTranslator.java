package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashMap;

/**
 * This class sets the list fields in each new order.
 *	1.List ID. The wave ID.
 *	2.List Seq No. For each order on a wave, incremented at run time.
 *	3.List No Ords. The number of symbols on the wave.
 *
 */
public class DBCMA42PHDTranslator extends AbstractTranslator {

	/**
	 * This map is static, so sequence numbers are shared by all instances and are never cleared
	 * while the process runs.
	 */
	private static final HashMap listIdMap = new HashMap();
	private final int LIST_ID = 66;
	private final int LIST_SEQ_NO = 67;
	private final int LIST_NO_ORDS = 68;

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		// The first order on a wave gets 1, and each later one gets the stored value plus one. For
		// example, the third order gets 3.
		int lastSeqNo = 1;
		
		// fixed basket user-defined fields
		order.setUserDefinedField(6072, "2");
		order.setUserDefinedField(6068, "1");
		order.setUserDefinedField(6069, "1");

		Ticket outboundTicket = ZConnection.getTicketStore().get(order.TicketID);

		Wave wave = outboundTicket.getWave();
		String waveId = wave.getID();
		
		// number of symbols on the wave
		int numberOfOrders = 0;
		// LIST_NO_ORDS counts the symbols on the wave, not the orders sent so far.
		numberOfOrders = wave.getAllSymbolNames().length;

		// The key in this case is the wave id
		if(listIdMap.containsKey(waveId)){
			Integer temp = (Integer) listIdMap.get(waveId);
			lastSeqNo =temp.intValue();
			lastSeqNo++;
		}
		
		listIdMap.put(waveId, new Integer(lastSeqNo));
		
		order.setUserDefinedField(LIST_ID, waveId);
		order.setUserDefinedField(LIST_SEQ_NO, Integer.toString(lastSeqNo));
		order.setUserDefinedField(LIST_NO_ORDS, Integer.toString(numberOfOrders));
		return order;
	}
	
	/**
	 * Cancels and replaces pass through without any list fields.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {

		return ordCancel;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

		return ordReplace;
	}
}
