/*
 * Makes inbound executions and cancel rejects go back to the order's sender by copying the
 * original order's OnBehalfOfCompID into DeliverToCompID. Executions also go through the inherited
 * average-price mapping and take Symbol and SymbolSfx from user defined field -6000. Both methods
 * find the order through the inbound ticket that the Inbox singleton holds for the message's
 * TicketID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class StifelNyfixInboundTransAvgPxTranslator extends InboundTransAvgPxTranslator
{

    /**
     * Default constructor intended for logging version info...
     */
    public StifelNyfixInboundTransAvgPxTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    } // end of constructor

    /**
     * Gets this translator's version number...
     * @return a version string in the format "<major>.<build>_<mm-dd-yyyy>"
     */
    public String getVersion() {
        return "1.0_03-05-2009";
    } // end of getVersion



    public TicketMessage setExecutionSpecificData(Execution exec){
      Log.info(runtimeClassName, "setExecutionSpecificData", " called");
      // Starts empty, so a missing ticket or order reaches the log branch below and
      // DeliverToCompID is never set to a blank value.
      String id = "";
        Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
        if (inbound != null) {
            ZOrder orig = inbound.getOrder();
            if (orig != null) {
                id = orig.getOnBehalfOfCompID();
            }
        }
        // The id is read before the base translation, and DeliverToCompID and the symbol fields
        // are then set on the message the base call returns, so they replace whatever values it
        // left.
        exec = (Execution) super.setExecutionSpecificData(exec);
        if (id != null && id.trim().length() > 0) {
            exec.setDeliverToCompID(id);
        } else {
            Log.info(runtimeClassName, "setExecutionSpecificData", "missing OnBehalfOfCompID");
        }
        if(inbound !=null && inbound.getOrder() != null){
          String Symbol = inbound.getOrder().getUserDefinedField(-6000);
          if(Symbol!=null && Symbol.length()!=0){
                int index=Symbol.indexOf(".");
                // Example: ABC.PR gives Symbol ABC and SymbolSfx PR. A value with no dot, or one
                // that starts with a dot (index 0), is used whole with an empty suffix.
                if(index>0){
                    exec.setSymbol(Symbol.substring(0,index));
                    exec.setSymbolSfx(Symbol.substring(index+1));
                }else{
                    exec.setSymbol(Symbol);
                    exec.setSymbolSfx("");
                }
            }
          }

        return exec;
    } //end of setExecutionSpecificData




    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
      Log.info(runtimeClassName, "setCancelRejectSpecificData", " called");
       String id = "";
           Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
           if (inbound != null) {
               ZOrder orig = inbound.getOrder();
               if (orig != null) {
                   id = orig.getOnBehalfOfCompID();
               }
           }
       // Unlike executions, the cancel reject is changed in place and returned without any
       // inherited mapping.
       if (id != null && id.trim().length() > 0) {
           cancelReject.setDeliverToCompID(id);
       } else {
           Log.info(runtimeClassName, "setCancelRejectSpecificData", "missing OnBehalfOfCompID");
       }
       return cancelReject;
   }


}
