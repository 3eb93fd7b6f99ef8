package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Translator that converts the avg price in the exec.
 * This translator accepts ISLD style Symbol & SymbolSfx
 * <p>Title: Indigo</p>
 * <p>Description: Indigo</p>
 */

public class StifelInboundTransAvgPxTranslator extends AbstractTranslator
{
    /**
     * Decimals for AvgPx. No FIX version mapping follows here, only the symbol override.
     */
    private static final int NDECIMALS = 4;
  
   /**
     * Default constructor intended for logging version info...
     */
    public StifelInboundTransAvgPxTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    } // end of constructor

    /**
     * Gets this translator's version number...
     * @return a version string in the format "<major>.<build>_<mm-dd-yyyy>"
     */
    public String getVersion() {
        return "1.0_03-05-2009";
    } // end of getVersion


  /**
   * Rounds AvgPx and sets Symbol/SymbolSfx from the inbound order's
   * user defined field.
   * @param exec Execution
   * @return TicketMessage
   */
    public TicketMessage setExecutionSpecificData(Execution exec){
          // Looked up by the execution's TicketID. With no inbound ticket, only AvgPx is changed.
          Ticket ticket=Inbox.getInstance().getInboundTicket(exec.TicketID);

        // Clone message so the original is not modified
        exec = (Execution) exec.copy();
        exec.AvgPx = Fields.format_double(exec.AvgPx,NDECIMALS);
        if(ticket !=null ){
          String Symbol = ticket.getOrder().getUserDefinedField(-6000);
          if(Symbol!=null && Symbol.length()!=0){
                // The first dot splits root from suffix: "ABC.D.E" gives "ABC" and "D.E". A
                // trailing dot gives an empty suffix, and a null or empty field leaves both
                // untouched.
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

        return exec ;
    }
}
