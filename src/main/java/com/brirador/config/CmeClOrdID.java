package com.brirador.config;

import java.util.Arrays;

/**
 * This class holds the return ID lengths for cme clordID lengths
 */
class CmeClOrdID {
	private static final int[] returnLens = { 5, 8 };

	public static void init() {
		// Sorts the shared array in place; getRetIDLens returns that same array.
		Arrays.sort( returnLens );
	}

	public static int[] getRetIDLens() {
		return returnLens;
	}

}
