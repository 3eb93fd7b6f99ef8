/*
 * Adjusts inbound executions and cancel rejects for one counterparty. An execution is changed only
 * when the Inbox holds an inbound ticket for its TicketID; otherwise it is returned untouched. Its
 * path is local field clean-up, then the OrigClordIDInboundTranslator delegate, then the
 * InbndRecomposeSymTranslator superclass, and finally corrections that depend on the ticket's
 * replace state and latest replace. Cancel rejects pass only through the delegate and then the
 * superclass.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.portware.library.util.StringUtils;

public class InboundScotia42Translator
  extends InbndRecomposeSymTranslator
{
  private final String className = "InboundScotia42Translator";
  /**
   * This delegate runs before the superclass for both executions and cancel rejects, so the
   * superclass sees its output.
   */
  protected AbstractTranslator oct = new OrigClordIDInboundTranslator();
  
  public InboundScotia42Translator()
  {
    Log.notice(getClass().getName(), "constructor getVersion() ", getVersion());
  }
  
  public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception
  {
    Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
    if (t != null)
    {
      // OrdRejReason is kept only for status "8" and is set to -1 for every other status.
      if (!exec.OrdStatus.equals("8"))
      {
        exec.OrdRejReason = -1;
        Log.debug("InboundScotia42Translator", "setExec", "Stamping out OrdStatus for status = " + exec.OrdStatus);
      }
      exec.StopPx = checkDoubleTagValue(exec.StopPx, "StopPx");
      // PegDifference is cleared for any OrdType other than "P". For a "P" execution that is new,
      // it is copied from the ticket's original order.
      if (!exec.OrdType.equals("P")) {
        exec.PegDifference = Double.NaN;
      } else if (exec.isNew()) {
        exec.PegDifference = t.getOrder().PegDifference;
      }
      exec.SettlCurrAmt = checkDoubleTagValue(exec.SettlCurrAmt, "SettlCurrAmt");
      exec.SettlCurrFxRate = checkDoubleTagValue(exec.SettlCurrFxRate, "SettlCurrFXRate");
      exec.StrikePrice = checkDoubleTagValue(exec.StrikePrice, "StrikePrice");
      exec.LastSpotRate = checkDoubleTagValue(exec.LastSpotRate, "LastSpotRate");
      
      exec = (Execution)this.oct.setExecutionSpecificData(exec);
      
      exec = (Execution)super.setExecutionSpecificData(exec);
      // This runs after the delegate and the superclass, so both still see ExecType "6" and not
      // the rewritten "E".
      if ((exec.ExecType.equals("6")) && (t.isReplaceRequested()))
      {
        exec.OrdStatus = "E";
        exec.ExecType = "E";
      }
      // A non-empty Rule80A on the latest replace overrides the value in the execution.
      OrderReplace ordRepl = t.getLatestOrderReplace();
      if (ordRepl != null)
      {
        String s = ordRepl.Rule80A;
        if (StringUtils.notNullOrEmpty(s)) {
          exec.Rule80A = s;
        }
      }
      if ((exec.OrdStatus.equals("2")) && (exec.ExecType.equals("2"))) {
        exec.OrigClOrdID = "";
      }
      if (exec.OrdStatus.equals("8")) {
        exec.setLeavesQty(0.0D);
      }
      // Runs after the earlier clearing, so an OrigClOrdID that matches ClOrdID ignoring case also
      // ends up empty.
      if (exec.OrigClOrdID.equalsIgnoreCase(exec.ClOrdID)) {
        exec.OrigClOrdID = "";
      }
    }
    return exec;
  }
  
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    throws Exception
  {
    cancelReject = this.oct.setCancelRejectSpecificData(cancelReject);
    cancelReject = super.setCancelRejectSpecificData(cancelReject);
    return cancelReject;
  }
  
  /**
   * Only strictly positive values are kept. Zero, negative and NaN inputs all become NaN, so 0.0
   * gives NaN while 12.5 is returned unchanged.
   */
  private double checkDoubleTagValue(double value, String tagName)
  {
    if (value > 0.0D) {
      return value;
    }
    Log.debug("InboundScotia42Translator", "checkDoubleTagValue", "Stamping out " + tagName + ": it's former value was 0.0");
    return Double.NaN;
  }
  
  public String getVersion()
  {
    return "1.7.14_06-15-2011";
  }
}
