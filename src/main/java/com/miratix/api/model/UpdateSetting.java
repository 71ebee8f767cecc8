/*
 * A lone status string, set empty at construction rather than null.
 */
package com.miratix.api.model;

public class UpdateSetting {

	public String status;
	
	public UpdateSetting() {
		status = "";
	}
}
