/*
 * Holds a status, an overall active value and a list of entries, each with a name, a key and its
 * own active value; strings start empty and integers at 0.
 */
package com.miratix.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetPushSettings {

	public String status;

	public List<Results> results = new ArrayList<>();

	public Integer active;

	public GetPushSettings() {
		status = "";
		active = 0;
	}

	public class Results {
		public String name;
		public String key;
		public Integer active;

		public Results() {
			name = "";
			key = "";
			active = 0;
		}
	}
}
