/*
 * Serializable container for saved Numbers entries, each keeping id, name, numbers, stars and
 * country as strings, an isMultiple flag and a private order value; all start empty, false or 0.
 * The outer toString prints the list, which prints each entry's own toString.
 */
package com.miratix.api.storage;

import java.io.Serializable;
import java.util.ArrayList;

public class SavedNumbersList  implements Serializable {
	
	public ArrayList<Numbers> numbers;
	
	public SavedNumbersList() {
		numbers = new ArrayList<>();
	}
	
	public class Numbers implements Serializable {
		public String id;
		public String name;
		public String numbers;
		public String stars;
		
		private int order;
		
		public Boolean isMultiple;
		
		public String country;
		
		public Numbers() {
			id = "";
			name = "";
			numbers = "";
			stars = "";
			order = 0;
			isMultiple = false;
			country = "";
		}
		@Override
		public String toString() {
			return "Numbers [id=" + id + ", name=" + name + ", numbers="
					+ numbers + ", stars=" + stars + ", order=" + order
					+ ", isMultiple=" + isMultiple + ", country=" + country
					+ "]";
		}
	}
	
	@Override
	public String toString() {
		return "SavedNumbersList [numbers=" + numbers + "]";
	}
}
