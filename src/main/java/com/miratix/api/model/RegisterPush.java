/*
 * Carries just a status string, initialized empty instead of null.
 */
package com.miratix.api.model;

public class RegisterPush {

	public String status;
	
	public RegisterPush() {
		status = "";
	}
}
