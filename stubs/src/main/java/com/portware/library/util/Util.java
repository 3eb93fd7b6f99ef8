// Stand-in for the host: general helpers of the host's library.
package com.portware.library.util;

import org.apache.commons.lang.ObjectUtils;

/**
 * General helpers.
 */
public class Util {

	/** True if both are null or they are equal. */
	public static boolean equals(Object a, Object b) {
		return ObjectUtils.equals(a, b);
	}
}
