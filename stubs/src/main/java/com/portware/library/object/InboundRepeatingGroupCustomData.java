// Stand-in for the host: one custom mapping that turns a repeating group of an inbound message into a user-defined field.
package com.portware.library.object;

/**
 * One mapping: within the repeating group whose count tag is repeatingGroupTag, the condition
 * ("exists" or "equals") is checked on inputTag of every entry, and the true or false value is
 * written to the user-defined field of the output tag.
 */
public class InboundRepeatingGroupCustomData {

	private final int repeatingGroupTag;
	private final int inputTag;
	private final String condition;
	private final String conditionTrueValue;
	private final String conditionFalseValue;
	private final int outputTag;

	public InboundRepeatingGroupCustomData(int repeatingGroupTag, int inputTag, String condition,
			String conditionTrueValue, String conditionFalseValue, int outputTag) {
		this.repeatingGroupTag = repeatingGroupTag;
		this.inputTag = inputTag;
		this.condition = condition;
		this.conditionTrueValue = conditionTrueValue;
		this.conditionFalseValue = conditionFalseValue;
		this.outputTag = outputTag;
	}

	public int getRepeatingGroupTag() {
		return repeatingGroupTag;
	}

	public int getInputTag() {
		return inputTag;
	}

	public String getCondition() {
		return condition;
	}

	public String getConditionTrueValue() {
		return conditionTrueValue;
	}

	public String getConditionFalseValue() {
		return conditionFalseValue;
	}

	/** The output tag as a user-defined field tag, i.e. negative: 5001 and -5001 both give -5001. */
	public int getNegativeOutputTag() {
		return -Math.abs(outputTag);
	}
}
