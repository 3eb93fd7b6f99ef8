/*
 * Clears ATDL user-defined fields on replace orders. The rules come from tag -299, which lists the
 * previous order's tags and the current order's tags. Any tag that the previous order had and the
 * current one does not is blanked.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.UserDefinedFields;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FixAtdlStandardTagReplaceTranslator extends AbstractTranslator {
    private final String className = this.getClass().getName();
    /**
     * User-defined field holding the "previous:current" tag lists.
     */
    private final int parameterTag = -299;
    public FixAtdlStandardTagReplaceTranslator(){
        Log.notice(className,"FixAtdlStandardTagReplaceTranslator()","Version 1.2_01-14-2015");
    }
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        List<String> previousOrdersTags;
        List<String> currentOrderTags;
        UserDefinedFields udfs = ordReplace.getUserDefinedFields();
        if(udfs !=null) {
            for (Map.Entry<Integer, String> mapEntry : udfs.toMap().entrySet()) {
                // A single-space value is turned into an empty string; this runs even when the
                // method returns early below.
                if (" ".equals(mapEntry.getValue())) {
                    ordReplace.setUserDefinedField(mapEntry.getKey(), "");
                }
            }
        }
        String parameterTags = ordReplace.getUserDefinedField(parameterTag);
        Log.info(className, "setOrderReplaceSpecificData", "ParameterTag (-299) " + parameterTags);
        // With no ':' nothing is cleared. Example: "100,200" returns unchanged.
        if("".equals(parameterTags) || !parameterTags.contains(":"))
            return ordReplace;
        // format: previous order's tags before ':', current order's tags after, each comma separated
        String[] tagsArray = parameterTags.split(":", 0);
        // Empty defaults, so a missing side of the ':' simply means no tags.
        previousOrdersTags = new ArrayList<String>();
        currentOrderTags = new ArrayList<String>();
        if(tagsArray.length>0){
            if(!tagsArray[0].isEmpty())
                previousOrdersTags = Arrays.asList(tagsArray[0].split(",", 0));
            // split with limit 0 drops trailing empties, so "100:" gives one element and the
            // current list stays empty, clearing tag 100.
            if(tagsArray.length>=2){
                if(!tagsArray[1].isEmpty())
                    currentOrderTags = Arrays.asList(tagsArray[1].split(",", 0));}
        }
        // Example: "100,200:200" gives previous [100, 200] and current [200], so only tag 100 is
        // set to "". A tag that is not a number makes Integer.valueOf throw NumberFormatException.
        for(String tag: previousOrdersTags){
            if(!currentOrderTags.contains(tag))
                ordReplace.setUserDefinedField(Integer.valueOf(tag), "");
        }
        return ordReplace;
    }
}
