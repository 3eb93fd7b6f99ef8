/*
 * Rewrites an incoming IOI so that Symbol holds the symbol-with-suffix cut at its last dot, and
 * clears SymbolSfx. setIOISpecificData does the rewrite and getStringBeforeLastDelimeter does the
 * trimming and cutting.
 */
package com.brirador.config;

import com.brirador.message.IOI;
import com.brirador.utils.Log;

public class ZebraDBIOITranslator extends AbstractTranslator {
	
	private final String className = this.getClass().getName();
	
	private final String delim = ".";
	
	public ZebraDBIOITranslator () {
		super();
		Log.notice (className, "child constructor getVersion() ", getVersion()+" 07/06/2007");
	}
	
	public IOI setIOISpecificData (IOI ioi) throws Exception {
		Log.notice (this.getClass().getName(), "setIOISpecificData()", "Symbol before modification "+ioi.Symbol);
		ioi.Symbol = getStringBeforeLastDelimeter (ioi.getSymbolWithSuffix(), delim);
		ioi.SymbolSfx = "";
		Log.notice (this.getClass().getName(), "setIOISpecificData()", "Symbol after modification "+ioi.Symbol);
		return ioi;
	}


	private String getStringBeforeLastDelimeter (String passedString, String delimeter) {
		// Null input becomes "" and other input is trimmed. Example: "VOD.L" gives "VOD", and
		// "A.B.C" gives "A.B".
		String tmp = (passedString == null) ? "": passedString.trim();
		if (delimeter.length () != 0) {
			int index = tmp.lastIndexOf(delimeter);
			Log.notice (this.getClass().getName(), "getStringBeforeLastDelimeter()", "Position of dot(.) in "+tmp+" is "+index);
			// Requiring index > 0 means a leading dot (".L") or no dot at all (index -1) leaves
			// the trimmed string unchanged.
			if(index>0 && tmp.length()>0)
				tmp = tmp.substring(0, index);
			else
				Log.info(className, "getStringBeforeDelimeter", "prefix empty"); 
		}
		return tmp;
	}
	
	public String getVersion () {
		return "4.0.3";
	}
}
