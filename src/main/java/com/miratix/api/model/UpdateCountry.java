/*
 * Wraps a single status string that begins empty, never null.
 */
package com.miratix.api.model;

public class UpdateCountry {

	public String status;
	
	public UpdateCountry() {
		status = "";
	}
}
