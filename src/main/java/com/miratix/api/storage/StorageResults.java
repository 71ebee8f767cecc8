/*
 * Serializable tree for a results response: a status, country, currency and etag at the root, a
 * list of Results entries and a list of Other entries. Each Results entry holds resultid, draw,
 * year, date, numbers and stars, next-draw fields, and its own list of Prizes rows. Every field
 * starts empty, 0 or as an empty list, and the chained toString methods print the whole tree from
 * the root.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StorageResults implements Serializable {
	
	public String status;
	
	public List<Results> results = new ArrayList<>();
	public List<Other> other = new ArrayList<>();
	public String country;
	public String currency;
	public String etag;

	public StorageResults() {
		status = "";
		country = "";
		currency = "";
		etag = "";
	}

	@Override
	public String toString() {
		return "StorageResults [status=" + status + ", results=" + results
				+ ", other=" + other + ", country=" + country + ", currency="
				+ currency + ", etag=" + etag + "]";
	}

	/**
	 * Inner class of StorageResults; like Results and Prizes it carries an implicit outer
	 * reference, which serialization writes along with it.
	 */
	public class Other implements Serializable {
		public Integer otherid;
		public String draw_date;
		public String result;
		public String country;
		public String location;
		
		public Other() {
			otherid = 0;
			draw_date = "";
			result = "";
			country = "";
			location = "";
		}

		@Override
		public String toString() {
			return "Other [otherid=" + otherid + ", draw_date=" + draw_date
					+ ", result=" + result + ", country=" + country
					+ ", location=" + location + "]";
		}
	}
	
	public class Results implements Serializable {
		
		public Integer resultid;
		public Integer draw;
		public Integer year;
		public String draw_date;
		public String numbers;
		public String stars;
		
		public Integer next_draw;
		public Integer next_year;
		public String next_draw_date;
		public String next_jackpot;
		
		/**
		 * Initialized at declaration, so a new entry has an empty, non-null prize list though the
		 * constructor never touches it.
		 */
		public List<Prizes> prizes = new ArrayList<>();
		
		public Results() {
			resultid = 0;
			draw = 0;
			year = 0;
			draw_date = "";
			numbers = "";
			stars = "";
			next_draw = 0;
			next_year = 0;
			next_draw_date = "";
			next_jackpot = "";
		}

		@Override
		public String toString() {
			return "Results [resultid=" + resultid + ", draw=" + draw
					+ ", year=" + year + ", draw_date=" + draw_date
					+ ", numbers=" + numbers + ", stars=" + stars
					+ ", next_draw=" + next_draw + ", next_year=" + next_year
					+ ", next_draw_date=" + next_draw_date + ", next_jackpot="
					+ next_jackpot + ", prizes=" + prizes + "]";
		}

		/**
		 * Nested inside the inner Results class, so a Prizes instance needs a Results, which needs
		 * a StorageResults.
		 */
		public class Prizes implements Serializable {
			public Integer prizeid;
			public Integer numbers;
			public Integer stars;
			public Double prize;
			public Integer winners;
			public Integer winners_all;
			public Double winners_double;
			
			public Prizes() {
				prizeid = 0;
				numbers = 0;
				stars = 0;
				prize = 0d;
				winners = 0;
				winners_all = 0;
				winners_double = 0d;
			}

			@Override
			public String toString() {
				return "Prizes [prizeid=" + prizeid + ", numbers=" + numbers
						+ ", stars=" + stars + ", prize=" + prize
						+ ", winners=" + winners + ", winners_all="
						+ winners_all + ", winners_double=" + winners_double
						+ "]";
			}
		}
		
	}
}
