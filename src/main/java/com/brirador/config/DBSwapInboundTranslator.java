/*
 * Copies inbound execution reports and cancel rejects, blanks a fixed list of public fields
 * through reflection, clears tag 5488, and routes the copy by setting DeliverToCompID and
 * DeliverToSubID from the original order's OnBehalfOf ids. The original order comes from the
 * ticket the Inbox singleton holds for the message's TicketID. When the ticket or its order is
 * missing, the step is logged and the blanked copy is still returned. OrigClOrdID is never changed
 * here.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logic to translate swap DB messages to flip ids and populate fields with acceptable values for firm.
 *
 */
public class DBSwapInboundTranslator extends AbstractTranslator
{
  private final String className = "DBSwapInboundTranslator";
  /**
   * Names of public fields to reset; a class that lacks one simply omits it from its Field array.
   */
  private final String[] BAD_FIELDS = {"Currency",
		                                   "LastSpotRate",
		                                   "SettlCurrFxRate",
		                                   "StrikePrice",
		                                   "OrdRejReason", 
		                                   "PegDifference", 
		                                   "Commission",
		                                   "SettlCurrAmt",
		                                   "SettlmntTyp",
		                                   "StopPx"};

  /**
   * Exact message class to Field array, filled by the constructor for Execution and CancelReject
   * only; any other class is left untouched by translate.
   */
  private Map fieldMap = new HashMap();
  
  private void initFields(Class clazz) {
    List fields = new ArrayList();
    for (int i=0;i<BAD_FIELDS.length;i++) {
      try {
        // Only public fields, inherited ones included, are found; an absent name throws and is
        // skipped by the empty catch.
        Field f = clazz.getField(BAD_FIELDS[i]);
        fields.add(f);
      }
      catch (Exception e) {/* field not present on this class */}
    }
    Log.debug(className, "initFields", clazz.getName()+" fields "+fields);
    fieldMap.put(clazz, (Field[])fields.toArray(new Field[fields.size()]));
  }
  
  public DBSwapInboundTranslator() {
    initFields(Execution.class);
    initFields(CancelReject.class);
  }
  
  
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
	  Execution clone = (Execution)exec.copy();
	  // Only these three ExecType values lose their Text; other execution types keep it.
	  if (((clone.ExecType.equals("A")) ||
        (clone.ExecType.equals("6")) ||
        (clone.ExecType.equals("0"))))
	  {
	    clone.Text = "";
	  }
	  translate(clone);
	  clone.setUserDefinedField(5488, "");  // clear tag 5488
	  // The Inbox singleton is fetched on each call, keyed by the incoming message's TicketID, not
	  // by the copy's.
	  Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
  	if (inbound == null) {
      Log.info(className, "setExecutionSpecificData", "inbound ticket is null TicketID "+exec.TicketID);
    }
    else {
      ZOrder order = inbound.getOrder();
      if (order != null) {
        clone.setDeliverToCompID(order.getOnBehalfOfCompID());
        clone.setDeliverToSubID(order.getOnBehalfOfSubID());
      }
      else {
        Log.info(className, "setExecutionSpecificData", "orig order is null, order.TicketID = "+exec.TicketID);
      }
    }
	  // Returned in every case, routed or not.
	  return clone;
	}

  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    CancelReject clone = (CancelReject)cancelReject.copy();
    translate(clone);
    clone.setUserDefinedField(5488, "");  // clear tag 5488
	  Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
	  if (inbound == null) {
      Log.info(className, "setCancelRejectSpecificData", "inbound ticket is null TicketID "+cancelReject.TicketID);
    }
    else {
      ZOrder order = inbound.getOrder();
      if (order != null) {
        clone.setDeliverToCompID(order.getOnBehalfOfCompID());
        clone.setDeliverToSubID(order.getOnBehalfOfSubID());
      }
      else {
        Log.info(className, "setCancelRejectSpecificData", "orig order is null, order.TicketID = "+cancelReject.TicketID);
      }
    }
    return clone;
    
  }

  /**
   * Sentinels by declared type: empty string for String, -1 for int and long, NaN for double; any
   * other type is left as it was.
   */
  private void setField(Message msg, Field field) throws Exception {
    Class   fieldClass = field.getType();
    
    if (fieldClass == String.class) {
      field.set(msg,  "");
      Log.info(className, "setField", "Field "+field.getName()+" set to empty String");
    }
    else if (fieldClass == int.class) {
      field.setInt(msg, -1);
      Log.info(className, "setField", "Field "+field.getName()+" set to "+(-1));
    }
    else if (fieldClass == double.class) {
      field.setDouble(msg, Double.NaN);
      Log.info(className, "setField", "Field "+field.getName()+" set to "+Double.NaN);
    }
    else if (fieldClass == long.class) {
      field.setLong(msg, -1L);
      Log.info(className, "setField", "Field "+field.getName()+" set to "+(-1));
    }
  }

  protected void translate(Message msg) {
    Field[] fields = (Field[])fieldMap.get(msg.getClass());
    if (fields != null) {
      for (int i=0;i<fields.length;i++) {
        try {
          // Each field gets its own try, so one failure is logged and does not stop the rest.
          setField(msg, fields[i]);
        }
        catch (Exception e) {
          Log.logException(1, e);
        }
      }
    }
  }
}
