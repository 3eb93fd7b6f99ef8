/*
 * Derives user-defined fields on inbound orders, order lists and order replaces from FIX repeating
 * groups, driven by a set of mapping entries loaded from InboundRepeatingGroupCustomMappings when
 * the translator is constructed. For each entry, setUDFs fetches the group with the entry's
 * repeating-group tag, skips it if empty, and for an "exists" or "equals" condition writes the
 * entry's true or false value into its negative output tag. The mapping set is a static field, so
 * all instances share it and each successful construction replaces it.
 */
package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.portware.library.object.InboundRepeatingGroupCustomData;
import com.portware.library.util.InboundRepeatingGroupCustomMappings;
import com.portware.message.IFixMessage;
import com.portware.message.InvalidDataException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class InboundRepeatingGroupParsingTranslator extends AbstractTranslator
{
	// App defs
	private final String CLASS_NAME = this.getClass().getSimpleName();
	private final String APP_ID = CLASS_NAME;
	/**
	 * Joins the distinct input values that setEqualsUDF falls back on for its false value.
	 */
	private String delimiter = ",";
	/**
	 * Until a load succeeds the set is empty and setUDFs writes nothing; a failed load keeps
	 * whichever set was there before.
	 */
	private static Set<InboundRepeatingGroupCustomData> propertySet = new HashSet<InboundRepeatingGroupCustomData>();
	
	/*
	 * Constructor:
	 */
	public InboundRepeatingGroupParsingTranslator()
	{
		// Grab the custom mappings
		this.loadCustomMappings();
	}
	
	@Override
	public String getVersion()
	{
		return "1.0_08-24-2016_ DLAN-AD4QXD";
	}
	
	/*
	 * Load the custom set for inbound repeating group data from the
	 *  InboundRepeatingGroupCustomMappings class:
	 */
	private void loadCustomMappings()
	{
		try
		{
			propertySet = InboundRepeatingGroupCustomMappings.getInstance().getMappings();
		}
		catch(Exception e)
		{
			Log.error(CLASS_NAME, "loadCustomMappings()", "Exception in getting property set from custom mappings", e);
		}
	}
	
	/*
	 * InboundRepeatingGroupCustomData set getter:
	 */
	public static Set<InboundRepeatingGroupCustomData> getInboundRepeatingGroupCustomDataSet()
	{
		return propertySet;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{		
		// Set user-defined fields with data from repeating groups in order:
		this.setUDFs(order);
		
		// Return order for further processing:
		return super.setOrderSpecificData(order);
	}
	
	@Override
	public OrderList setOrderListSpecificData(OrderList orderList) throws Exception
	{
		// Iterate over the list of orders:
		for(ZOrder order : orderList.getOrders())
		{
			// The per-order result is not used; the orders are changed in place and the list
			// itself goes to base processing afterwards.
			this.setOrderSpecificData(order);
		}
		
		return super.setOrderListSpecificData(orderList);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// Set user-defined fields with data from repeating groups in order:
		this.setUDFs(ordReplace);
		
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	private void setUDFs(Message message)
	{
		List<IFixMessage> repeatingBlock;
		String condition;
		String conditionTrueValue;
		String conditionFalseValue;
		int outputTag = 0;
		InboundRepeatingGroupCustomData customData;
		Iterator setIterator = propertySet.iterator();
		while(setIterator.hasNext())
		{
			customData = (InboundRepeatingGroupCustomData) setIterator.next();
			int repeatingGroupTag = customData.getRepeatingGroupTag();		
			int inputTag = customData.getInputTag();
			condition = customData.getCondition();
			conditionTrueValue = customData.getConditionTrueValue();
			conditionFalseValue = customData.getConditionFalseValue();
			outputTag = customData.getNegativeOutputTag();
			
			// Grab the repeating group:
			repeatingBlock = message.getListTag(repeatingGroupTag);

			// An empty or missing group leaves the output tag unwritten, with neither the true nor
			// the false value.
			if(CollectionUtils.isEmpty(repeatingBlock))
			{
				Log.info(APP_ID, "setUDF()", "Repeating group with tag : " + repeatingGroupTag + " contains zero elements.");
				continue;
			}
			// The condition is compared ignoring case; any condition other than these two leaves
			// the output tag unset.
			if(condition.equalsIgnoreCase("exists"))
				setExistsUDF(message, repeatingBlock, inputTag, outputTag, conditionTrueValue, conditionFalseValue);
			if(condition.equalsIgnoreCase("equals"))
				setEqualsUDF(message, repeatingBlock, inputTag, outputTag, conditionTrueValue, conditionFalseValue);
		}
	}
	
	/**
	 * The true value is written only if every entry in the group has a non-blank input tag; the
	 * loop stops at the first blank or unreadable entry. Example: entries with values "A", "", "B"
	 * stop at the second entry and the false value is written.
	 */
	public void setExistsUDF(Message message, List<IFixMessage> repeatingBlock, int inputTag, int outputTag, String conditionTrueValue, String conditionFalseValue)
	{
		boolean conditionVerify = true;
		String tagValueFromOrder = "";
		String tagValueAfterTranslation;
		Iterator fixMessageIter = repeatingBlock.iterator();
		IFixMessage fixMsg;
		while(fixMessageIter.hasNext())
		{
			fixMsg = (IFixMessage) fixMessageIter.next();
			try
			{
				tagValueFromOrder = fixMsg.getString(inputTag);
				if (StringUtils.isBlank(tagValueFromOrder))
				{
					conditionVerify = false;
					break;
				}
			}
			catch (InvalidDataException e)
			{
				conditionVerify = false;
				break;
			}
		}

		tagValueAfterTranslation = conditionVerify ? conditionTrueValue : conditionFalseValue;
		message.setUserDefinedField(outputTag, tagValueAfterTranslation);
		Log.notice(CLASS_NAME, "setUDF", String.format("Setting negative tag: %s with value: %s for message: %s", outputTag, tagValueAfterTranslation, message.getClOrdID()));
	}
	
	/**
	 * The condition holds when every entry's input value equals the first one ignoring case, with
	 * an unreadable tag counted as an empty string; at the same time the distinct values are
	 * collected case-sensitively in order of first appearance.
	 */
	public void setEqualsUDF(Message message, List<IFixMessage> repeatingBlock, int inputTag, int outputTag, String conditionTrueValue, String conditionFalseValue)
	{
		String firstElement = "", tagValueFromOrder = "", tagValueAfterTranslation;
		Set<String> uniqueElements = new HashSet<String>();
		StringBuilder appendedElements = new StringBuilder("");
		boolean isFirstElement = true, conditionVerify = true;
		
		Iterator fixMessageIter = repeatingBlock.iterator();
		IFixMessage fixMsg;
		while(fixMessageIter.hasNext())
		{
			fixMsg = (IFixMessage) fixMessageIter.next();
			try
			{
				tagValueFromOrder = fixMsg.getString(inputTag);
			}
			catch (InvalidDataException e)
			{
				tagValueFromOrder = "";
			}
			if(!uniqueElements.contains(tagValueFromOrder))
			{
				uniqueElements.add(tagValueFromOrder);
				appendedElements = appendedElements.append(tagValueFromOrder).append(delimiter);
			}
			
			if (isFirstElement)
			{
				firstElement = tagValueFromOrder;
				isFirstElement = false;
			}

			if (!(tagValueFromOrder.equalsIgnoreCase(firstElement)))
				conditionVerify = false;
		}
		
		// A blank configured true value is replaced by the last entry's value, which, when the
		// condition holds, matches the first entry ignoring case.
		if(StringUtils.isBlank(conditionTrueValue))
		{
			conditionTrueValue = tagValueFromOrder;
		}
		
		if(StringUtils.isBlank(conditionFalseValue))
		{
			// A blank configured false value is replaced by the joined distinct values with the
			// trailing delimiter cut off; values "X", "Y", "X" give "X,Y".
			conditionFalseValue = appendedElements.substring(0, appendedElements.length() - 1);
		}

		tagValueAfterTranslation = conditionVerify ? conditionTrueValue : conditionFalseValue;

		message.setUserDefinedField(outputTag, tagValueAfterTranslation);
		Log.notice(CLASS_NAME, "setUDF", String.format("Setting negative tag: %s with value: %s for message: %s", outputTag, tagValueAfterTranslation, message.getClOrdID()));
	}
}
