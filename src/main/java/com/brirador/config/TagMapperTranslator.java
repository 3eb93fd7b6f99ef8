/*
 * Copies data from configured source tags on an outgoing order, replace or cancel into
 * user-defined fields, and returns the same message object. stampOrders drives the work.
 * processRepeatingAndRegularTags sorts each configured tag into one of two kinds. For a
 * repeating-group tag, each mapped sub-field is collected across the group's entries and joined
 * with a per-key appender. For a regular tag, the whole string value is kept and later parsed by
 * getTagToKeyToFixMessage into key=value pairs. The two results are merged, and each key that the
 * configuration maps to a target tag is written to that field. All lookups go through the shared
 * TagMapperTranslatorConfigManager singleton via protected getters that subclasses can override.
 */
package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.portware.message.IFixMessage;
import com.portware.utils.translators.GetMessageField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class TagMapperTranslator extends AbstractTranslator {
	private static final String className = TagMapperTranslator.class.getName();
	/**
	 * Used as a regex by String.split; "=" has no special regex meaning, so it splits on the
	 * literal character.
	 */
	private final String FIX_TAG_VALUE_DELIMITER = "=";
	/**
	 * Shared singleton that reloads itself on config changes, so each translation sees the table
	 * as it stands at call time.
	 */
	private final TagMapperTranslatorConfigManager mappingConfigManager;
	
	public TagMapperTranslator(){
		mappingConfigManager = TagMapperTranslatorConfigManager.getInstance();
		Log.notice(className, "getVersion() ", "Version is: " + getVersion());
	}
	public String getVersion(){
        return "08_JUL_2014_V1";
    }

	/**
	 * stampOrders returns the very object it was given, so this cast holds only when the incoming
	 * message is itself a TicketMessage.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		return (TicketMessage) stampOrders(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		return (TicketMessage) stampOrders(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		return (TicketMessage) stampOrders(ordCancel);
	}
	
	/**
	 * Turns each regular tag's raw string into a key-to-value map. The string is split by the
	 * tag's configured delimiter regex, then each piece is split on "=". For example, with
	 * delimiter ";" the value "A=1;B=2;A=3" yields {A=1,3, B=2}.
	 */
	private Map<String, Map<String, String>> getTagToKeyToFixMessage(Map<String, String> tagToFixMessageMap){
		Map<String, Map<String, String>> tagToValueMap = new HashMap<String, Map<String, String>>();
		for(Entry<String, String> tagToFixMessageEntry : tagToFixMessageMap.entrySet()){
			Map<String, String> validTagsMap = new HashMap<String, String>();
			String tag = tagToFixMessageEntry.getKey();
			String delimiterRegEx = getDelimiter(tag);
			String[] messages = tagToFixMessageEntry.getValue().split(delimiterRegEx);
			for(String message : messages){
				String[] tagToFixMessageArr = message.split(getFixTagValueDelimiter());
				// Pieces with no "=", such as "A" or "A=" (split drops the trailing empty part),
				// or with extra "=", such as "A=1=2", are logged and dropped.
				if(tagToFixMessageArr.length != 2){
					Log.error(className, "getTagToKeyToFixMessage", "The String: " + message + " retrieved from the tag: " + tag + " using the delimiter: " 
							+ delimiterRegEx + " doesnot have a valid key=value pair. So skipping reading this string.");
				}else{
					// A key repeated within one tag keeps all of its values, comma-joined in the
					// order they appear.
					if(validTagsMap.containsKey(tagToFixMessageArr[0])){
						StringBuilder value = new StringBuilder(validTagsMap.get(tagToFixMessageArr[0]));
						value.append(",");
						value.append(tagToFixMessageArr[1]);
						validTagsMap.put(tagToFixMessageArr[0], value.toString());
					}else{
						validTagsMap.put(tagToFixMessageArr[0], tagToFixMessageArr[1]);
					}
				}
			}
			// The tag is stored even when none of its pieces parsed, so an empty inner map still
			// makes the merged map non-empty.
			tagToValueMap.put(tagToFixMessageEntry.getKey(), validTagsMap);
		}
		return tagToValueMap;
	}
	
	private Message stampOrders(Message message){
		//listTagsToKeyToFixMessageMap is used to handle repeating tags.
		Map<String, Map<String, String>> listTagsToKeyToFixMessageMap = new HashMap<String, Map<String, String>>();//Map(Tag, Map(Key, ConcatenatedValues))
		//tagToConcatedFixMessageMap is used to handle the regular tags(Tag,FixMessage)
		Map<String, String> tagToConcatedFixMessageMap = new HashMap<String, String>();
		
		processRepeatingAndRegularTags(message, listTagsToKeyToFixMessageMap, tagToConcatedFixMessageMap);
		
		Map<String, Map<String, String>> tagsToKeyToFixMessageMap = getTagToKeyToFixMessage(tagToConcatedFixMessageMap);
		
		Map<String, Map<String, String>> finalTagsToKeyToFixMessageMap = new HashMap<String, Map<String, String>>();//Map(Tag, Map(Key, ConcatenatedValues))
		// Each tag lands in exactly one of the two source maps, because
		// processRepeatingAndRegularTags takes one branch per tag. The two putAll calls therefore
		// never overwrite each other.
		finalTagsToKeyToFixMessageMap.putAll(listTagsToKeyToFixMessageMap);
		finalTagsToKeyToFixMessageMap.putAll(tagsToKeyToFixMessageMap);
		
		// This is reached when no configured tag is present on the message. The message is then
		// returned untouched.
		if(MapUtils.isEmpty(finalTagsToKeyToFixMessageMap)){
			Log.debug(className, "stampOrders", "There are no valid tags present in the Message(Client Order ID): " + message.getClOrdID());
			return message;
		}
		Log.debug(className, "stampOrders", "Tag to key to Fix message map to read the data from are: " + finalTagsToKeyToFixMessageMap);
		for(Entry<String, Map<String, String>> entry : finalTagsToKeyToFixMessageMap.entrySet()){
			// The mapping is fetched again per source tag. Keys parsed from the message that the
			// mapping does not name are skipped below.
			Map<String, String> keyToTagMapFromConfig = keyToTagMapFromConfig(entry.getKey());
			Map<String, String> tagToValueMap = entry.getValue();
			for(Entry<String, String> tagToValue : tagToValueMap.entrySet()){
				String mappedTag = keyToTagMapFromConfig.get(tagToValue.getKey());
				if(mappedTag != null){
					// The configured target must be numeric; otherwise Integer.valueOf throws a
					// NumberFormatException out of the set...SpecificData call.
					message.setUserDefinedField(Integer.valueOf(mappedTag), tagToValue.getValue());
				}
			}
		}
		Log.debug(className, "stampOrders", "Message after translation is: " + message);
		return message;
	}
	/**
	 * Fills the two caller-supplied maps in place. A tag that is a repeating group on this message
	 * goes to the first map as key to joined values. Any other tag with a non-empty value goes to
	 * the second map as its raw string.
	 */
	private void processRepeatingAndRegularTags(Message message, Map<String, Map<String, String>> listTagsToKeyToFixMessageMap, Map<String, String> tagToConcatedFixMessageMap){
		// ArrayList copies through toArray, which holds the live set's lock against a reload.
		Set<Integer> tagsToRead = new HashSet<Integer>(new ArrayList<Integer>(getTagsToReadData()));
		for(Integer tag : tagsToRead){
			// For repeating groups, the mapping's keys are themselves FIX tag numbers read from
			// each group entry, so they must parse as integers.
			Set<String> tagsToCopySet = keyToTagMapFromConfig(String.valueOf(tag)).keySet();
			Map<String, List<String>> keyToListTagValues = new HashMap<String, List<String>> ();
			Map<String, String> keyToTagValue = new HashMap<String, String>();
			// A non-null list means the tag is a repeating group on this message; null sends it
			// down the regular-tag branch.
			List<IFixMessage> fixMessageList = message.getListTag(tag);
			if(fixMessageList != null){//listTags
				for(IFixMessage iFixMessage : fixMessageList){
					for(String tagToBeCopied : tagsToCopySet){
						String fixValue = iFixMessage.getString(Integer.parseInt(tagToBeCopied));
						// Blank sub-field values are skipped, so a key absent from every entry
						// gets no map entry at all.
						if(StringUtils.isNotBlank(fixValue)){
							if(keyToListTagValues.containsKey(tagToBeCopied)){
								keyToListTagValues.get(tagToBeCopied).add(fixValue);
							}else{
								List<String> valuesList = new ArrayList<String>();
								valuesList.add(fixValue);
								keyToListTagValues.put(tagToBeCopied, valuesList);
							}
						}						
					}
				}
				for(Entry<String, List<String>> entry : keyToListTagValues.entrySet()) {
					// Uses the per-key appender, or "," when it is null or empty. For example, two
					// entries carrying "X" and "Y" with appender "|" give "X|Y".
					String delimiter = getAppender(tag+"",entry.getKey());
					delimiter = StringUtils.isEmpty(delimiter) ? "," : delimiter;
					keyToTagValue.put(entry.getKey(), StringUtils.join(entry.getValue(), delimiter));
				}
				// Stored even if empty, which marks the tag as handled as a group.
				listTagsToKeyToFixMessageMap.put(String.valueOf(tag), keyToTagValue);
			}else{//regular tags
				// Reads the tag's value for this message type; only non-empty strings are kept for
				// key=value parsing.
				String concatenatedFixMessage = GetMessageField.get(message, tag, String.valueOf(message.getType()));
				if(StringUtils.isNotEmpty(concatenatedFixMessage)){
					tagToConcatedFixMessageMap.put(tag+"", concatenatedFixMessage);
				}
			}
		}
	}
	
	/**
	 * Return the delimiter to be used for tagValue
	 */
	protected String getFixTagValueDelimiter(){
		return FIX_TAG_VALUE_DELIMITER;
	}
	
	/**
	 * @param key
	 * @return Map(key, tagValueTocopyTo)
	 */
	protected Map<String, String> keyToTagMapFromConfig(String key){
		// Yields an empty map for a tag with no config row, so lookups on it simply miss.
		return mappingConfigManager.getKeyToTagMap(key);
	}
	/**
	 * @param tag
	 * @return Regular expression used for split function for the string
	 */
	protected String getDelimiter(String tag){
	    // Already converted to regex form by the manager, and "" for an unconfigured tag.
	    String delimiterRegEx = mappingConfigManager.getDelimiter(tag);
		return delimiterRegEx;
	}
	/**
	 * @param tag
	 * @param key
	 * 
	 * @return delimiter Appeder delimiter to be used to merge the list of values assocaited with the specified key-tag on Fix message. 
	 */
	protected String getAppender(String tag,String key){
	    // May be null (key without appender) or "" (tag not configured); the caller treats both as
	    // ",".
	    String delimiterRegEx = mappingConfigManager.getAppender(tag,key);
	    return delimiterRegEx;
	 }
	/**
	 * @return Set of all the tags to read the data
	 */
	protected Set<Integer> getTagsToReadData(){
		// Read-only view over the manager's live set, which a reload clears and refills.
		return mappingConfigManager.getTags();
	}
}
