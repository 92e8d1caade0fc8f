/*
 * Mutable bean carrying login or password-change data: username, new and old password and a
 * numeric user id.
 */
package com.selvovia.dao.net;

/**
 * Djelatnik koji se prijavljuje ili mijenja lozinku.
 */
public class Korisnik {
	private String username;
	private String password;
	private String oldPassword;
	/**
	 * userId stays -1 until setUserId is called.
	 */
	private int userId = -1;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
