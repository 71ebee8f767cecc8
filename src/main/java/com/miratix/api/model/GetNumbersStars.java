/*
 * Holds a status string and one Results object with lists of number and star Info entries plus Won
 * entries; every string starts empty and every list empty, so no field begins null.
 */
package com.miratix.api.model;

import java.util.ArrayList;
import java.util.List;

public class GetNumbersStars {

	public String status;

	public Results results = new Results();

	public GetNumbersStars() {
		status = "";
	}

	public class Results {
		
		public List<Info> drawn_numbers = new ArrayList<>();
		public List<Info> drawn_stars = new ArrayList<>();
		
		public List<Won> won = new ArrayList<>();

		public Results() {

		}
	}

	public class Info {
		public String number;
		public String times;

		public Info() {
			number = "";
			times = "";
		}
	}

	public class Won {
		public String period;
		public String amount;
		
		public Won() {
			period = "";
			amount = "";
		}
	}
}
