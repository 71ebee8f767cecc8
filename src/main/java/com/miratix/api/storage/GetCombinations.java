/*
 * Serializable holder for a status, an etag and a list of Results rows, each with an id, country,
 * mc_numbers, mc_stars, numbers, stars and a prizes string. Both toString methods print every
 * field, so printing the holder lists each row.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetCombinations implements Serializable {

	public String status;

	public List<Results> results = new ArrayList<>();

	public String etag;

	public GetCombinations() {
		status = "";
		etag = "";
	}

	@Override
	public String toString() {
		return "GetCombinations [status=" + status + ", results=" + results
				+ ", etag=" + etag + "]";
	}

	/**
	 * An inner class, so each row needs an enclosing GetCombinations, and serializing a row writes
	 * that holder too.
	 */
	public class Results implements Serializable {
		public int id;
		public String country;
		public int mc_numbers;
		public int mc_stars;
		public int numbers;
		public int stars;
		public String prizes;
		
		public Results() {
			id = 0;
			country = "";
			mc_numbers = 0;
			mc_stars = 0;
			numbers = 0;
			stars = 0;
			prizes = "";
		}

		@Override
		public String toString() {
			return "Results [id=" + id + ", country=" + country
					+ ", mc_numbers=" + mc_numbers + ", mc_stars=" + mc_stars
					+ ", numbers=" + numbers + ", stars=" + stars + ", prizes="
					+ prizes + "]";
		}

	}

}
