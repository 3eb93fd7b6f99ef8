/*
 * Rewrites algo parameters carried in negative user-defined fields of outbound new and replace
 * orders into four composite tags before the superclass step. Each of four ordered maps pairs an
 * incoming UDF number, held as a string, with an output key. translate walks one map, reads each
 * UDF, and joins the non-blank values as key=value pairs separated by pipes into tag 8089, 8122,
 * 8123 or 8124. The one entry whose output key contains a pipe goes to handleTag17028, which takes
 * its key from the incoming value and its value from UDF -17028. A group with no non-blank inputs
 * leaves its output tag untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * This translator will translate all WF algo specific parameters from one tag
 * to another on the outbound path.
 * 
 */

public class WellsFargoAlgoTranslator extends AbstractTranslator {

	/**
	 * LinkedHashMap keeps insertion order, so pairs appear in the outgoing tag in the order they
	 * are put in the constructor.
	 */
	private Map<String, String> mappingIWould = new LinkedHashMap<String, String>();

	private Map<String, String> mappingReference = new LinkedHashMap<String, String>();

	private Map<String, String> mappingRelativeValue = new LinkedHashMap<String, String>();

	private Map<String, String> mappingTriggerPrices = new LinkedHashMap<String, String>();

	private final int IWOULD_TAG = 8089;

	private final int REFERENCE_TAG = 8122;

	private final int RELATIVEVALUE_TAG = 8123;

	private final int TRIGGERPRICES_TAG = 8124;

	private final int TAG_17028 = -17028;

	private final String CLASSNAME = "WellsFargoAlgoTranslator";

	public WellsFargoAlgoTranslator() {

		// IWouldTuple tagsIWould

		mappingIWould.put("-17017", "IT");
		mappingIWould.put("-17018", "IP");
		mappingIWould.put("-17019", "IX");
		mappingIWould.put("-17020", "BP");
		mappingIWould.put("-17021", "ID");
		mappingIWould.put("-17022", "IM");
		mappingIWould.put("-17023", "IS");
		mappingIWould.put("-17024", "CO");
		mappingIWould.put("-17025", "CM");

		// referenceTuple tagsReference

		mappingReference.put("-17026", "RF");
		// The pipe in this mapped value only marks the entry: translate checks for it and emits
		// incomingValue=UDF(-17028) in place of this string.
		mappingReference.put("-17027", "CP|BP");

		// relativeValueTuple tagsRelativeValue

		mappingRelativeValue.put("-17029", "IX");
		mappingRelativeValue.put("-17030", "BP");

		// TriggerPrices

		mappingTriggerPrices.put("-17031", "TP");
		mappingTriggerPrices.put("-17032", "SP");

		Log.notice(CLASSNAME, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.2_12-07-2016";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// All four groups rewrite the order in place, and the superclass call then receives the
		// modified order. Each group reads its own UDFs and writes a different tag, so their order
		// among themselves does not change the result.
		translateIwouldParameter(order);
		translateReferenceParameter(order);
		translateRelativeValueParameter(order);
		translateTriggerPricesParameter(order);

		return super.setOrderSpecificData(order);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		translateIwouldParameter(ordReplace);
		translateReferenceParameter(ordReplace);
		translateRelativeValueParameter(ordReplace);
		translateTriggerPricesParameter(ordReplace);

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	private void translateIwouldParameter(OrderMessage orderMsg) {
		translate(orderMsg, mappingIWould, IWOULD_TAG);
	}

	private void translateReferenceParameter(OrderMessage orderMsg) {
		translate(orderMsg, mappingReference, REFERENCE_TAG);
	}

	private void translateRelativeValueParameter(OrderMessage orderMsg) {
		translate(orderMsg, mappingRelativeValue, RELATIVEVALUE_TAG);
	}

	private void translateTriggerPricesParameter(OrderMessage orderMsg) {
		translate(orderMsg, mappingTriggerPrices, TRIGGERPRICES_TAG);
	}

	/**
	 * 
	 * @param orderMsg
	 * @param paramterTypeMapping
	 *            This parameter gives tags to be evaluated from incoming
	 *            message along with their mapped value
	 *            <p>
	 *            Value in outgoing will be of below format
	 *            <p>
	 *            <i>Translated Tag1=<em>value1</em>|Translated Tag2=
	 *            <em>value2</em>..</i>
	 * @param outgoingTag
	 *            This tag will contain the above mentioned value as its value
	 */
	private void translate(OrderMessage orderMsg,
			Map<String, String> paramterTypeMapping, int outgoingTag) {

		Set<String> tagsIWould = paramterTypeMapping.keySet();

		Iterator<String> tagsIteratorIWould = tagsIWould.iterator();

		StringBuilder outgoingTagValue = new StringBuilder();

		while (tagsIteratorIWould.hasNext()) {
			String tagsIWouldSpecific = tagsIteratorIWould.next();

			// Keys must parse as integers, or Integer.parseInt throws NumberFormatException.
			// Example for the reference group: -17026 "A", -17027 "CP" and -17028 "9.5" build
			// "RF=A|CP=9.5|" here, which ends up as "RF=A|CP=9.5" in tag 8122.
			String incomingTagValue = orderMsg.getUserDefinedField(Integer
					.parseInt(tagsIWouldSpecific));

			// isNotBlank rejects null, empty and whitespace-only values, so such a UDF adds no
			// pair.
			if (StringUtils.isNotBlank(incomingTagValue)) {
				String mappedValue = paramterTypeMapping.get(
						tagsIWouldSpecific).toString();

				if (mappedValue.contains("|")) {
					outgoingTagValue.append(handleTag17028(orderMsg,
							incomingTagValue, TAG_17028));
				} else {
					outgoingTagValue.append(mappedValue + "=" + incomingTagValue
							+ "|");
				}
			}
		}

		outgoingTagValue = removePipeFromEnd(outgoingTagValue);

		if (outgoingTagValue.length() != 0) {
			orderMsg.setUserDefinedField(outgoingTag,
					outgoingTagValue.toString());
		}
	}

	private String handleTag17028(OrderMessage orderMsg,
			String incomingTagValue, int outgoingTag) {
		// The caller passes TAG_17028 as outgoingTag, so this reads the UDF that supplies the
		// value side of the pair. If either side is blank, the whole pair is dropped.
		String valueInTag17028 = orderMsg.getUserDefinedField(outgoingTag);

		if (StringUtils.isNotBlank(incomingTagValue)
				&& StringUtils.isNotBlank(valueInTag17028)) {
			return (incomingTagValue + "=" + valueInTag17028 + "|");
		} else
			return "";
	}

	/**
	 * Every segment translate appends ends with a pipe, so for a non-empty builder this drops
	 * exactly that last character. An empty builder gives an empty result, which translate takes
	 * as the signal not to set the tag.
	 */
	private StringBuilder removePipeFromEnd(StringBuilder outgoingValue) {
		StringBuilder outgoingValueModified = new StringBuilder();
		if (outgoingValue.length() != 0) {
			char lastChar = outgoingValue.charAt(outgoingValue.length() - 1);
			if ((lastChar + "").compareTo("|") == 0) {
				outgoingValueModified.append(outgoingValue.substring(0,
						outgoingValue.length() - 1));
			}
		}

		return outgoingValueModified;
	}

}
