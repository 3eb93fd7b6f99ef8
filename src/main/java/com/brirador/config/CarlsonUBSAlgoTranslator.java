/*
 * Maps algo parameters that arrive under negative user-defined tags onto positive tags, and for
 * replaces also copies the link ID from the original order. The order and replace paths apply the
 * same mapping and then hand the message to GenericSecurityIDTranslator. Because the parent runs
 * last, its changes apply on top of this mapping. A constant that cannot be parsed as a number
 * throws from Double.parseDouble out of the method, and the parent is then not called.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Maps the UBS algo properties, which the API sends under negative tags, onto
 * the FIX tags expected downstream. Tags that are not supplied are defaulted
 * here.
 */
public class CarlsonUBSAlgoTranslator extends GenericSecurityIDTranslator
{
	/**
	 * This is the only tag looked up on the original order. It is copied to the replace under the
	 * same number.
	 */
	private final static int linkIDTag = 7460;
	/**
	 * The negative source tags are read from the incoming message. Their values are written to
	 * tags 211, 389 and 6669.
	 */
	private final int pegDifferenceTag = -211;
	private final int discretionOffsetTag = -389;
	private final int constantTag = -6669;
	private final int constant2Tag = -6670;

	public CarlsonUBSAlgoTranslator()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion()
	{
		return "1.1.1_05-09-2012";
	}

	@Override
	public TicketMessage setOrderSpecificData(final ZOrder order) throws Exception
	{
		final String pegDifference = order.getUserDefinedField(pegDifferenceTag);

		// A present value is moved to tag 211. Otherwise PegDifference is set to NaN, which is
		// this code's marker for "not supplied".
		if(pegDifference != null && !pegDifference.equals(""))
		{
			order.setUserDefinedField(211, pegDifference);
		} else
		{
			order.PegDifference = Double.NaN;
		}

		final String discretionOffset = order.getUserDefinedField(discretionOffsetTag);

		if(discretionOffset != null && !discretionOffset.equals(""))
		{
			order.setUserDefinedField(389, discretionOffset);
		} else
		{
			order.DiscretionOffset = Double.NaN;
		}

		// A missing or empty constant counts as 0 in the sum.
		double v1 = 0;

		double v2 = 0;

		final String constant = order.getUserDefinedField(constantTag);

		if(constant != null && !constant.equals(""))
		{

			v1 = Double.parseDouble(constant);
		}

		final String constant2 = order.getUserDefinedField(constant2Tag);

		if(constant2 != null && !constant2.equals(""))
		{

			v2 = Double.parseDouble(constant2);
		}

		// tag 6669 carries the sum of both constants
		final String ConstantValue = Double.toString(v1 + v2);

		// Worked example: "1.5" and "2" give "3.5", which is set on 6669. If both are missing, or
		// "1" and "-1" are given, the sum is "0.0" and 6669 is not set.
		if(ConstantValue != null && !ConstantValue.equals("") && !ConstantValue.equals("0.0"))
		{
			order.setUserDefinedField(6669, ConstantValue);
		}

		// Need to set the MinQty field to -1 if the tag 110 (minQty) is = 0.
		if(Quant.equals(order.getMinQuantity(), 0.0))
		{
			// This check goes through Quant.equals rather than ==.
			order.setMinQuantity(-1);
		}

		return super.setOrderSpecificData(order);
	}

	/**
	 * Finds the original order through the ZConnection ticket store by TicketID and copies tag
	 * 7460 only when it is non-empty. If the ticket is missing, the error is logged and nothing is
	 * copied.
	 */
	private void getTagsFromOrigOrder(final OrderReplace ord)
	{
		String tmp = null;
		final Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)
		{
			Log.error(runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		final ZOrder orig = t.getOrder();
		// tag linkID
		if(orig != null)
		{
			tmp = orig.getUserDefinedField(linkIDTag);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setUserDefinedField(linkIDTag, tmp);
			}
		}

	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace order) throws Exception
	{

		final String pegDifference = order.getUserDefinedField(pegDifferenceTag);

		if(pegDifference != null && !pegDifference.equals(""))
		{
			order.setUserDefinedField(211, pegDifference);
		} else
		{
			order.PegDifference = Double.NaN;
		}

		final String discretionOffset = order.getUserDefinedField(discretionOffsetTag);

		if(discretionOffset != null && !discretionOffset.equals(""))
		{
			order.setUserDefinedField(389, discretionOffset);
		} else
		{
			order.DiscretionOffset = Double.NaN;
		}

		double v1 = 0;

		double v2 = 0;

		final String constant = order.getUserDefinedField(constantTag);

		if(constant != null && !constant.equals(""))
		{

			v1 = Double.parseDouble(constant);
		}

		final String constant2 = order.getUserDefinedField(constant2Tag);

		if(constant2 != null && !constant2.equals(""))
		{

			v2 = Double.parseDouble(constant2);
		}

		// tag 6669 carries the sum of both constants
		final String ConstantValue = Double.toString(v1 + v2);

		if(ConstantValue != null && !ConstantValue.equals("") && !ConstantValue.equals("0.0"))
		{
			order.setUserDefinedField(6669, ConstantValue);
		}

		// Need to set the MinQty field to -1 if the tag 110 (minQty) is = 0.
		if(Quant.equals(order.getMinQuantity(), 0.0))
		{
			order.setMinQuantity(-1);
		}
		// get field from original order
		getTagsFromOrigOrder(order);

		return super.setOrderReplaceSpecificData(order);

	}
}
