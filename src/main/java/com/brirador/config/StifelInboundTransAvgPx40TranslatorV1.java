package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

/**
 * Works on copies of executions and cancel rejects and passes them to a shared FIX 4.0 translator.
 * Symbol and SymbolSfx are left as that mapping returns them.
 */
public class StifelInboundTransAvgPx40TranslatorV1 extends AbstractTranslator {

  private static final int NDECIMALS = 4;
  private static final Fix40Translator fix40Translator = new Fix40Translator();

  /**
   * Gets this translator's version number...
   * @return a version string in the format "<major>.<build>_<mm-dd-yyyy>"
   */
  public String getVersion() {
    return "1.0_05-26-2009";
  } // end of getVersion

  /**
   * Default constructor intended for logging version info...
   */
  public StifelInboundTransAvgPx40TranslatorV1() {
    Log.notice(runtimeClassName, "version", getVersion());
  } // end of constructor

  //====================== CancelReject ========================================
  /**
    * Applies the FIX 4.0 cancel reject mappings to a copy of the message.
    * @param exec CancelReject to map
    * @return CancelReject the mapped copy
    */
   public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
     // Clone message so the original is not modified
     exec = (CancelReject) exec.copy();
     exec = fix40Translator.setCancelRejectSpecificData(exec);
     return exec;
   }

  /**
   * Rounds AvgPx and applies the FIX 4.0 mappings.
   * @param exec Execution
   * @return TicketMessage
   */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
    // Clone message so the original is not modified
    exec = (Execution) exec.copy();
    // Formatted before the FIX 4.0 mapping, so that mapping sees the value with NDECIMALS places.
    exec.AvgPx = Fields.format_double(exec.AvgPx, NDECIMALS);
    exec = (Execution)fix40Translator.setExecutionSpecificData(exec);
    return exec;
  }
}
