/*
 * Overwrites TransactTime with SendingTime on executions and cancel rejects, changing the passed
 * message rather than a copy.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class InboundTransactTimeTranslator extends AbstractTranslator
{

  public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception
  {
    exec.TransactTime = exec.SendingTime;
    return exec;
  }

  public CancelReject setCancelRejectSpecificData( CancelReject exec ) throws Exception
  {
    exec.TransactTime = exec.SendingTime;
    return exec;
  }
}
