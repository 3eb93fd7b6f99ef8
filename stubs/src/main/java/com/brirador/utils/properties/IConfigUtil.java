// Stand-in for the host: the host's per-user object store (objects by user, type and name).
package com.brirador.utils.properties;

import java.util.List;

/**
 * The host's store of configuration objects, each kept for a user under a type and a name.
 */
public interface IConfigUtil {

	/** The users that have objects (GLOBAL, the settings for every user, is not one of them). */
	String[] getUserIDs() throws Exception;

	/** The names of the user's objects of the type. */
	List<String> getNamesByType(String userID, String type) throws Exception;

	/** The user's object of the type and name; an Exception "No configuration found" when there is none. */
	Object loadObject(String userID, String type, String name) throws Exception;

	/** Keeps the object for the user under the type and name, replacing one kept there. */
	void saveObject(String userID, String type, String name, Object object) throws Exception;

	/** Deletes the user's object; an Exception "No configuration found" when there is none. */
	void deleteObject(String userID, String type, String name) throws Exception;
}
