/*
 * Delegates executions and cancel rejects to a Fix40Translator shared by every instance, held as a
 * field rather than inherited. Each message is copied first; executions also get AvgPx formatted
 * to four decimals before delegation.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class InboundTransAvgPx40TranslatorV1 extends AbstractTranslator
{
  private final static int NDECIMALS = 4;
  /**
   * Static, so all instances share one Fix40Translator; the this. prefix on its uses still refers
   * to this one field.
   */
  private static final Fix40Translator fix40Translator = new Fix40Translator();

  /** Creates a new instance of InboundTransAvgPx40TranslatorV1 */
  public InboundTransAvgPx40TranslatorV1()
  {
    Log.notice(this.getClass().getName(), "InboundTransAvgPxTranslator()", "Version 4.1 08/11/2008");
  }

  public TicketMessage setExecutionSpecificData( Execution cp ) throws Exception
  {
    cp = ( Execution ) cp.copy();
    double AvgPx = Fields.format_double( cp.AvgPx , NDECIMALS );
    cp.AvgPx = AvgPx;

    cp = ( Execution ) this.fix40Translator.setExecutionSpecificData( cp );

    return cp;
  }

  public CancelReject setCancelRejectSpecificData(CancelReject exec)
      throws Exception
  {
    exec = ( CancelReject ) exec.copy();
    exec = this.fix40Translator.setCancelRejectSpecificData( exec );
    return exec;
  }
}
