package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class StifelLavaInboundTransAvgPxTranslator extends AbstractTranslator
{
    final int NDECIMALS = 4;
    final String ORD_STATUS_REJECTED = "8";
    final String className = getClass().getName();

   /**
     * Default constructor intended for logging version info...
     */
    public StifelLavaInboundTransAvgPxTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    } // end of constructor

    /**
     * Gets this translator's version number...
     * @return a version string in the format "<major>.<build>_<mm-dd-yyyy>"
     */
    public String getVersion() {
        return "1.0_03-05-2009";
    } // end of getVersion


   //====================== Execution ==========================================
    /**
     * Rounds AvgPx, zeroes LeavesQty on rejects and sets Symbol/SymbolSfx
     * from the inbound order's user defined field.
     * @param exec Execution to map
     * @return TicketMessage the mapped copy of the execution
     */
    public TicketMessage setExecutionSpecificData(Execution exec){

      // Uses the TicketID of the caller's message, before the copy is taken.
      Ticket ticket=Inbox.getInstance().getInboundTicket(exec.TicketID);

      // Clone message so the original is not modified
      exec = (Execution) exec.copy();

      // Round AvgPx
      exec.AvgPx = Fields.format_double(exec.AvgPx,NDECIMALS);

      // LeavesQty is set to 0 when OrdStatus = "8" (REJECTED)
      if ( exec.getOrdStatus().equals(ORD_STATUS_REJECTED) ) {
        // getOrdStatus() must not be null here, since it is the receiver of equals.
        exec.setLeavesQty(0.0);
        Log.notice(className,
                   "setExecutionSpecificDat",
                   "Set 'LeavesQty=0', because 'OrderStatus=" + ORD_STATUS_REJECTED + "{Rejected}" );
      }


      // The symbol override also runs for rejects, after LeavesQty is zeroed. Without a ticket the
      // copy keeps its own Symbol and SymbolSfx.
      if(ticket !=null ){
          String Symbol = ticket.getOrder().getUserDefinedField(-6000);
          if(Symbol!=null && Symbol.length()!=0){
                // A value like ".X" has its dot at index 0, so it is kept whole as Symbol.
                int index=Symbol.indexOf(".");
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
    } // end of setExecutionSpecificData

}
