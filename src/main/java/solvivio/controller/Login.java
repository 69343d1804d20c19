package solvivio.controller;

import java.io.IOException;

import org.json.JSONObject;

import solvivio.model.PersistentLayer;

/**
 * The user who logged in: their username and type (1 Admin, 2 Reader).
 */
public class Login {
	private static final Login instance = new Login();
	private String username;
	private int userType;

	private Login() {
	}

	public static Login getInstance() {
		return instance;
	}

	public String getUsername() {
		return username;
	}

	public int getUserType() {
		return userType;
	}

	// The server checks the password; a refused log-in changes nothing and returns false.
	public boolean logIn(String username, String password) throws IOException {
		JSONObject user = PersistentLayer.logIn(username, password);
		if (!user.has("sessionToken")) {
			return false;
		}
		this.username = user.getString("username");
		userType = user.getInt("userType");
		return true;
	}
}
