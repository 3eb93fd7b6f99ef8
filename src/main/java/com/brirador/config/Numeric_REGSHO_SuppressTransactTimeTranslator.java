/*
 * Extends AbstractTranslator directly and never calls the super handlers, so each handler's
 * changes are the only ones applied. Every message type gets an empty TransactTime. New orders and
 * replaces on sides 5 and 6 also get LocateReqd and tag 5700. Replaces then take a fixed set of
 * user defined fields from the original order, looked up in the ticket store by ticket ID.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Numeric_REGSHO_SuppressTransactTimeTranslator extends AbstractTranslator
{
	private static String classname = "Numeric_REGSHO_SuppressTransactTimeTranslator";
	/**
	 * The fixed tags copied onto replaces; adding a tag here is enough to carry it over.
	 */
	private int[] udfs = {7504, 7505, 7560, 10388, 10581, 10582, 10652, 10670, 10671, 15001, 15024, 20000};

	public Numeric_REGSHO_SuppressTransactTimeTranslator()
	{
		super();
		Log.notice(classname,"version", this.getVersion());
	}

	public String getVersion()
	{
		return "1.0_08-06-2009";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		 // An empty string rather than null, so the field is blanked, not left unset.
		 ord.TransactTime = "";

		 if(ord.Side.equals("5") || ord.Side.equals("6"))
		 {
		   ord.LocateReqd = "N";
		   // Set tag 5700 for short sales.
		   ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");
		 }

		// Copy the listed udfs from the original order
		ord = getUdfsFromOrginalOrder(ord);

		// Returned directly with no super call, so no parent replace handling applies.
		return ord;

	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		 ord.TransactTime = "";

		 if(ord.Side.equals("5") || ord.Side.equals("6"))
		 {
		 ord.LocateReqd = "N";

		 // Set tag 5700 for short sales.
		 ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");
		 }


		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		 ord.TransactTime = "";

		return ord;
	}


	private OrderReplace getUdfsFromOrginalOrder(OrderReplace ord)
	{
	   // With no ticket or no original order, the replace goes out with only the changes made
	   // above.
	   if (ZConnection.getTicketStore().get(ord.getTicketID()) == null)
	   {
	   	return ord;
	   }
	   ZOrder zorder = ZConnection.getTicketStore().get(ord.getTicketID()).getOrder();
	   if (zorder == null)
	   {
	   	return ord;
	   }

	   for (int i=0;  i < udfs.length; i++)
	   {
	   	// Copies whatever the original holds, with no check for empty values. This differs from
	   	// the range copies in the other translators, which skip empty values.
	   	ord.setUserDefinedField(udfs[i],zorder.getUserDefinedField(udfs[i]));
	   }
          return ord;
        }
}
