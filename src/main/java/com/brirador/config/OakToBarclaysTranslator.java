/*
 * Translates orders, replaces and cancels by first running them through a BroadCortTranslator,
 * then adjusting fields, copying the message, setting Account to OAKHILL and passing the copy to
 * the RecomposeSymbolTranslator parent. Orders and replaces also get LocateReqd "Y" for sides 5
 * and 6, cleared SettlmntTyp and Rule80A, a MinQuantity of -1.0 and an ExDestination chosen by
 * getValidExch. Executions and cancel rejects go the other way: their TicketID is mapped back to
 * the outbound order ticket, whose stored order supplies the Account.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class OakToBarclaysTranslator extends RecomposeSymbolTranslator  {
   /**
    * Used as a first pass rather than as the superclass, so its rules run before the field changes
    * made here.
    */
   protected AbstractTranslator at = new BroadCortTranslator();
   protected SecurityMaster sm = SecurityMaster.getInstance();

   private static final String EMP = "";
   private static final String OAKHILL = "OAKHILL";


   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

      ord = (ZOrder)at.setOrderSpecificData(ord);
      if (ord.Side.equals("5") || 
          ord.Side.equals("6")) {
         ord.LocateReqd = "Y";
      }
      ord.SettlmntTyp = EMP;
      ord.setMinQuantity(-1.0);
      ord.Rule80A = EMP;
      ord.ExDestination = getValidExch(ord); 
      
      // Account is set on the result of copy() rather than on the message returned by the first
      // pass.
      ord = (ZOrder)ord.copy();

      ord.Account = OAKHILL;

      // do not call broadcort super
      return super.setOrderSpecificData(ord);
   }

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

      ord = (OrderReplace)at.setOrderReplaceSpecificData(ord);
      if (ord.Side.equals("5") || 
          ord.Side.equals("6")) {
         ord.LocateReqd = "Y";
      }
      ord.SettlmntTyp = EMP;
      ord.setMinQuantity(-1.0);
      ord.Rule80A = EMP;
      // Only replaces clear OrderID; new orders keep theirs.
      ord.OrderID = EMP;
      ord.ExDestination = getValidExch(ord); 
      
      ord = (OrderReplace)ord.copy();

      ord.Account = OAKHILL;

      // do not call broadcort super
      return super.setOrderReplaceSpecificData(ord);

   }

   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

      ord = (OrderCancel)at.setOrderCancelSpecificData(ord);
      ord = (OrderCancel)ord.copy();

      ord.Account = OAKHILL;

      // do not call broadcort super
      return super.setOrderCancelSpecificData(ord);
   }

   public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
      // Maps the incoming ticket key back to the outbound order ticket ID. If no ticket is stored
      // under that ID, Account stays as it came in.
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
      Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
      if (t != null) {
         exec.Account = t.getOrder().Account;
      }
      return exec;
   }

   public TicketMessage setCanceRejectSpecificData(CancelReject exec) throws Exception {
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
      Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
      if (t != null) {
         exec.Account = t.getOrder().Account;
      }      
      return exec;
   }
   /*
    * use the symbol's exchange; if it is empty keep the original
    * ex_destination; if both are null/empty suppress the ex_destination field
    */
   
	protected String getValidExch(OrderMessage ordMsg) {
		// An empty result suppresses the field. Example: exchange "" with ExDestination "X" gives
		// "X" plus a warning. An unknown symbol (sec null) gives "" with no warning, even when
		// ExDestination is set.
		String rtrn = EMP;
		Security sec = sm.getSecurity(ordMsg.getSymbolWithSuffix());
		if (sec != null) {
			String exch = sec.getExchange();
			if (exch != null && exch.length() > 0) {
				rtrn = exch;
			}
			else {
				if (ordMsg.ExDestination != null && ordMsg.ExDestination.length() > 0) {
					rtrn = ordMsg.ExDestination;
					Log.warning(this.getClass().getName(), "getValidExch", "empty exch for sym " + ordMsg.getSymbolWithSuffix() + "keep orig ExDestination value" + ordMsg.ExDestination);
				}
				else {
					Log.warning(this.getClass().getName(), "getValidExch", "empty exch for sym " + ordMsg.getSymbolWithSuffix() + "and empty ExDestination, suppressing tag100");
				}
			}
		}
		return rtrn;
	}
}
