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

public class StifelInboundTransAvgPx40Translator extends AbstractTranslator
{
    private static final int NDECIMALS = 4;
    /**
     * Static, so every instance of this class shares one FIX 4.0 translator.
     */
    private static final Fix40Translator fix40Translator = new Fix40Translator();
  
   /**
     * Default constructor intended for logging version info...
     */
    public StifelInboundTransAvgPx40Translator() {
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
   * Rounds AvgPx, applies the FIX 4.0 mappings and sets Symbol/SymbolSfx
   * from the inbound order's user defined field.
   * @param exec Execution
   * @return TicketMessage
   */
    public TicketMessage setExecutionSpecificData(Execution exec)throws Exception{
          Ticket ticket=Inbox.getInstance().getInboundTicket(exec.TicketID);

        // Clone message so the original is not modified
        exec = (Execution) exec.copy();
        exec.AvgPx = Fields.format_double(exec.AvgPx,NDECIMALS);
        // Runs after AvgPx formatting and before the symbol override, so the user defined field
        // replaces any Symbol this mapping sets.
        exec=(Execution)fix40Translator.setExecutionSpecificData(exec);
        if(ticket !=null ){
          String Symbol = ticket.getOrder().getUserDefinedField(-6000);
          if(Symbol!=null && Symbol.length()!=0){
                // Split at the first dot only: "BRK.B" gives Symbol "BRK" and SymbolSfx "B". With
                // no dot, or a dot at index 0, the whole value becomes Symbol with an empty
                // suffix.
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
