/*
 * A username, the key by which PersistentLayer.queryUser finds a user's objectId.
 */
package solvivio.model;

public class User {
	private String username;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
