/*
 * Rebuilds OrigClOrdID on inbound executions and cancel rejects from the requests stored on the
 * inbound ticket in the Inbox singleton. Executions also get AvgPx rounded to four decimals and
 * Symbol and SymbolSfx split from user defined field -6000 of the ticket's order. When no ticket
 * exists for the TicketID, both methods log and return the incoming message unchanged. Otherwise
 * they change and return a copy.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class StifelOrigClordIDInboundTranslator extends AbstractTranslator
{
  private static final int NDECIMALS=4;

  /**
   * Default constructor intended for logging version info...
   */
  public StifelOrigClordIDInboundTranslator() {
    Log.notice(runtimeClassName, "version", getVersion());
  } // end of constructor

  /**
   * Gets this translator's version number...
   * @return a version string in the format "<major>.<build>_<mm-dd-yyyy>"
   */
  public String getVersion() {
    return "1.0_03-05-2009";
  } // end of getVersion

  public TicketMessage setExecutionSpecificData(Execution exec)throws Exception{


    Execution clone = null;
    OrderCancel can = null;
    OrderReplace rep = null;

    Inbox inbox = Inbox.getInstance();
    Ticket t = inbox.getInboundTicket(exec.TicketID);
    if(t==null) {
      Log.info(runtimeClassName,"setExecutionSpecificData","inbound ticket is null TicketID " + exec.TicketID);
      return exec;
    }

    clone = (Execution)exec.copy();


    // Restore OrigClOrdID from the latest replace/cancel request, or the ticket on reject
    if (clone.OrdStatus.equals("5")) {
      rep = t.getLatestOrderReplace();
      if (rep != null && (rep.getClOrdID().equals(clone.getClOrdID()) || rep.getOrigClOrdID().equals(clone.getClOrdID())))
        clone.OrigClOrdID = rep.OrigClOrdID;
    }else if(clone.OrdStatus.equals("6")) {

      rep = t.getLatestOrderReplace();
      if (rep != null && rep.getClOrdID().equals(clone.getClOrdID()))
        clone.OrigClOrdID = rep.OrigClOrdID;
      else {
        can = t.getLatestOrderCancel();
        if (can != null && can.getClOrdID().equals(clone.getClOrdID()))
          clone.OrigClOrdID = can.getOrigClOrdID();
      }
    }else if(clone.OrdStatus.equals("4")) {
      can = t.getLatestOrderCancel();
      if (can != null && (can.getClOrdID().equals(clone.getClOrdID()) || can.getOrigClOrdID().equals(clone.getClOrdID())))
        clone.OrigClOrdID = can.getOrigClOrdID();
    }else if(clone.OrdStatus.equals("8")) {
        clone.OrigClOrdID = t.getClOrdID();
    }

    clone.AvgPx=Fields.format_double(clone.AvgPx,NDECIMALS);

    String Symbol = t.getOrder().getUserDefinedField(-6000);
    if(Symbol!=null && Symbol.length()!=0){
	    // Splits at the first dot, so A.B.C gives Symbol A and SymbolSfx B.C.
	    int index=Symbol.indexOf(".");
	    if(index>0){
	        clone.setSymbol(Symbol.substring(0,index));
	        clone.setSymbolSfx(Symbol.substring(index+1));
	    }else{
	        clone.setSymbol(Symbol);
	        clone.setSymbolSfx("");
	    }
	}

    return clone ;
  }

  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    Inbox inbox = Inbox.getInstance();
    Ticket inbound = inbox.getInboundTicket(cancelReject.TicketID);
    if (inbound == null) {
        Log.info(runtimeClassName,"setCancelRejectSpecificData","inbound ticket is null TicketID " + cancelReject.TicketID);
        return cancelReject;
    }
    CancelReject clone = (CancelReject) cancelReject.copy();
    // A cancel reject always takes the ticket's ClOrdID as OrigClOrdID, whatever request it
    // answers.
    clone.OrigClOrdID = inbound.getClOrdID();
    return clone;
  }
}
