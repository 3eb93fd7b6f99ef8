/*
 * Extends the ITG Asia translation for new orders, replaces and cancels. Each method lets the
 * parent translate first, then for side codes 5 or 6 stamps user-defined field 5700 with the
 * locate firm read at construction. New orders and replaces also force LocateReqd to N.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

/**
* GSAM Translator Class for ITG Asia
*
 */
public class GSAM_ITGAsiaTranslator extends ITGAsiaTranslator {
	private String REG_SHO_VAL = "CITI"; 
	
	public GSAM_ITGAsiaTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		// The locate firm is read once per instance from property LOCATE_FIRM, so a later change
		// to the property file is not seen by an existing translator.
		REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
	}
	
	public String getVersion() {
		  return "1.0_07-24-2009";
	}

   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      ord = (ZOrder) super.setOrderSpecificData(ord);
	  // Side is compared with equals on its own value, so a null Side throws NullPointerException
	  // instead of skipping the block.
	  if (ord.Side.equals("5")||ord.Side.equals("6"))
	  {
		  ord.setUserDefinedField(5700, REG_SHO_VAL);
		 ord.LocateReqd = "N";
	  }
      return ord;
   }
   
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
      ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
	  if (ord.Side.equals("5")||ord.Side.equals("6"))
	  {
		  ord.setUserDefinedField(5700, REG_SHO_VAL);
		 ord.LocateReqd = "N";
	  }
      return ord;
   }
   
   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
      ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
	  // Cancels get field 5700 but keep whatever LocateReqd the parent set.
	  if (ord.Side.equals("5")||ord.Side.equals("6"))
	  {
		 ord.setUserDefinedField(5700, REG_SHO_VAL);
	  }
      return ord;
   }
   
	
}
