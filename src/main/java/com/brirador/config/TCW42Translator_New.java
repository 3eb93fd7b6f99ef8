/*
 * Blanks the OrdStatus of cancel rejects carrying status "8", then hands them to Fix42Translator's
 * own handling.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;

public class TCW42Translator_New extends Fix42Translator {

  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
  {
    if(cancelReject.OrdStatus.equals("8")) cancelReject.OrdStatus = "";

    return super.setCancelRejectSpecificData(cancelReject);

  }

}
