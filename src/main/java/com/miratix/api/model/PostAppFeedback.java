/*
 * Holds only a status string, which starts empty rather than null.
 */
package com.miratix.api.model;

public class PostAppFeedback {

	public String status;

	public PostAppFeedback() {
		status = "";
	}
}
