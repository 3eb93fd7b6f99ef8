/*
 * Adjusts new orders and replaces in place before sending. A display quantity of 0 becomes -1.
 * Sides "5" and "6" get LocateReqd "N", and Rule80A is set to "A". For OrdType "P", ExecInst is
 * chosen from PegSelectionIndex, with the index mapping reversed between buy and sell sides. New
 * orders also get a discretion offset whose sign follows the side. Cancels only have CxlType
 * cleared.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCADiscretionTranslator extends AbstractTranslator
{
 /**
  * Null Side or OrdType throws, because both are compared with equals on the field.
  */
 @Override
 public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
  // Quant.equals decides zero, so a display quantity the helper treats as 0 is sent as -1.
  if (Quant.equals(ord.getDisplayQuantity(), 0.0))
  {
      ord.setDisplayQuantity(-1.0);
  }

  if (ord.Side.equals("5") || ord.Side.equals("6"))
  {
      ord.LocateReqd = "N";
  }

  ord.Rule80A = "A";
  // Peg mapping: on sides "1"/"3", index 1 gives "P" and 0 gives "R". On the other sides, 0 gives
  // "P" and 1 gives "R", and index 2 gives "M" on every side. Any other index leaves ExecInst
  // unchanged.
  if (ord.OrdType.equals("P"))
  {
      if (ord.Side.equals("1") || ord.Side.equals("3"))
      {
          if (ord.PegSelectionIndex == 1)
          {
              ord.ExecInst = "P";
          }
          else if (ord.PegSelectionIndex == 0)
          {
              ord.ExecInst = "R";
          }
          else if (ord.PegSelectionIndex == 2)
          {
              ord.ExecInst = "M";
          }
      }
      else if (ord.Side.equals("2") || ord.Side.equals("4")
              || ord.Side.equals("5") || ord.Side.equals("6"))
      {
          if (ord.PegSelectionIndex == 0)
          {
              ord.ExecInst = "P";
          }
          else if (ord.PegSelectionIndex == 1)
          {
              ord.ExecInst = "R";
          }
          else if (ord.PegSelectionIndex == 2)
          {
              ord.ExecInst = "M";
          }
      }
  }
	return ord;
 }

  /**
   * Cancels only have CxlType emptied.
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setCxlType("");
		return ord;
  }
	 
  /**
   * Applies the same display, locate, Rule80A and peg rules as the replace path, then normalises
   * the discretion offset sign.
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
      if (Quant.equals(ord.getDisplayQuantity(), 0.0))
      {
          ord.setDisplayQuantity(-1.0);
      }

      if (ord.Side.equals("5") || ord.Side.equals("6"))
      {
          ord.LocateReqd = "N";
      }
  
      ord.Rule80A = "A";
      if (ord.OrdType.equals("P"))
      {
          if (ord.Side.equals("1") || ord.Side.equals("3"))
          {
              if (ord.PegSelectionIndex == 1)
              {
                  ord.ExecInst = "P";
              }
              else if (ord.PegSelectionIndex == 0)
              {
                  ord.ExecInst = "R";
              }
              else if (ord.PegSelectionIndex == 2)
              {
                  ord.ExecInst = "M";
              }
          }
          else if (ord.Side.equals("2") || ord.Side.equals("4")
                  || ord.Side.equals("5") || ord.Side.equals("6"))
          {
              if (ord.PegSelectionIndex == 0)
              {
                  ord.ExecInst = "P";
              }
              else if (ord.PegSelectionIndex == 1)
              {
                  ord.ExecInst = "R";
              }
              else if (ord.PegSelectionIndex == 2)
              {
                  ord.ExecInst = "M";
              }
          }
      }
 
      // Only the magnitude of the input sign survives. Example: -0.05 on side "1" becomes 0.05,
      // and 0.05 on side "5" becomes -0.05. Sides outside the two groups keep their offset as
      // given.
      if (ord.Side.equals("1") || ord.Side.equals("3"))
      {
    	  // buys send a positive discretion offset
		  ord.DiscretionOffset = 0.0 + Math.abs(ord.DiscretionOffset);
      }
      else if (ord.Side.equals("2") || ord.Side.equals("5")
              || ord.Side.equals("4") || ord.Side.equals("6"))
      {
    	// sells send a negative discretion offset
      ord.DiscretionOffset = 0.0 - Math.abs(ord.DiscretionOffset);
      }
	 return ord;
  }
}
