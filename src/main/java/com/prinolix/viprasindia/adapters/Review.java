/*
 * Plain record of one review; strings default to empty, id to zero.
 */
package com.prinolix.viprasindia.adapters;

public class Review {
			public int id;
			public String name;
			public String review;
			public String rating;
		
			public Review() {
				id = 0;
				name = "";
				review = "";
				rating = "";
			}

		}
