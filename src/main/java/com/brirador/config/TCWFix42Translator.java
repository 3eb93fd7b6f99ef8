package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class TCWFix42Translator extends Fix42Translator
{

  /**
   * The parent implementation is not called. For example, ABC with suffix PR becomes ABC/PR with
   * an empty suffix.
   */
  public TicketMessage setExecutionSpecificData(Execution exec)
  {
    //check if symbol suffix exists and it is not blank. If it exists then append to the symbol with a '/' and blank out the symb suffix
    if(exec.SymbolSfx != null && exec.SymbolSfx.length() > 0)
        {
            exec.Symbol += "/"+exec.SymbolSfx;
            exec.SymbolSfx = "";
        }
    return exec;
  }
}
