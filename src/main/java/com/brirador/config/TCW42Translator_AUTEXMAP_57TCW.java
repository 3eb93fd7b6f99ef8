/*
 * Builds on TCW42Translator_AUTEXMAP: it logs its version when constructed, passes cancel rejects
 * to the parent unchanged, and replaces execution handling so that a blank TargetSubID defaults to
 * TCW.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class TCW42Translator_AUTEXMAP_57TCW extends TCW42Translator_AUTEXMAP
{

  /**
   *  Log the version of this class.
   */
  public TCW42Translator_AUTEXMAP_57TCW()
  {
    Log.notice(runtimeClassName, "getVersion() ", getVersion());
  }


  /**
   *  version number
   */
  public String getVersion()
  {
    return "1.0_02-23-2009";
  }


  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
  {
    return super.setCancelRejectSpecificData(cancelReject);

  }

  /**
   * The parent's version is not called, so no ticket ID mapping or ticket lookup happens here. A
   * whitespace-only TargetSubID counts as blank, while a non-blank one is kept as it was,
   * untrimmed.
   */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
  {
    String targetSubID = null;      
    if (null != exec.TargetSubID) {
      targetSubID = exec.TargetSubID.trim();
    }

    // keep targetsubid if it is already specified
    if ((null != targetSubID) && (targetSubID.length() > 0)) {
      return exec;
    }

    // if not specified, default it to "TCW" 
    exec.TargetSubID = "TCW";

    Log.notice(runtimeClassName+getVersion(), "setExecutionSpecificData", "Defaulting TargetSubID to TCW");
    return exec;
  }

}
