// Stand-in for the host: the host's NYSE ClOrdIDs ("BBB NNNN/MMDDYYYY"), kept in both directions for the day.
package com.brirador.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * NYSE takes ClOrdIDs of the form "BBB NNNN/MMDDYYYY": a branch code of three letters, a sequence
 * number of four digits and the date. Each internal ClOrdID gets the next such ID the first time it
 * goes out and keeps it, so a replace's OrigClOrdID finds the ID sent earlier; executions and
 * rejects coming back are turned into the internal ClOrdID again.
 */
public class NYSEClOrdID {

	private static final Map<String, String> toNYSE = new HashMap<String, String>();
	private static final Map<String, String> toInternal = new HashMap<String, String>();
	private static int sequence;

	private NYSEClOrdID() {
	}

	/** The NYSE ClOrdID for an internal ClOrdID, given out on first use; null and "" are returned as they are. */
	public static synchronized String getNYSECLOrdId(String internalClOrdID) {
		if (internalClOrdID == null || internalClOrdID.length() == 0)
			return internalClOrdID;
		String nyse = toNYSE.get(internalClOrdID);
		if (nyse == null) {
			nyse = next();
			toNYSE.put(internalClOrdID, nyse);
			toInternal.put(nyse, internalClOrdID);
		}
		return nyse;
	}

	/** The internal ClOrdID that a NYSE ClOrdID was given for; an unknown ID is returned as it is. */
	public static synchronized String getInternalCLOrdId(String nyseClOrdID) {
		String internal = nyseClOrdID == null ? null : toInternal.get(nyseClOrdID);
		return internal == null ? nyseClOrdID : internal;
	}

	/** Branches AAA, AAB ... each hold the sequence numbers 0001 to 9999. */
	private static String next() {
		int n = sequence++;
		int branch = n / 9999;
		char[] code = new char[3];
		for (int i = 2; i >= 0; i--) {
			code[i] = (char) ('A' + branch % 26);
			branch /= 26;
		}
		return new String(code) + " " + String.format("%04d", n % 9999 + 1) + "/"
				+ new SimpleDateFormat("MMddyyyy").format(new Date());
	}
}
