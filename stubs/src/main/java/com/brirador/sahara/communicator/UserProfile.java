// Stand-in for the host: the profile of the user the host runs as.
package com.brirador.sahara.communicator;

/**
 * The user the host is logged in as: its user ID and the sub ID and comp ID it goes by in FIX.
 */
public class UserProfile {

	private final String userId;
	private final String subId;
	private final String compId;

	UserProfile(String userId, String subId, String compId) {
		this.userId = userId;
		this.subId = subId;
		this.compId = compId;
	}

	public String getUserId() {
		return userId;
	}

	public String getSubId() {
		return subId;
	}

	public String getCompId() {
		return compId;
	}
}
