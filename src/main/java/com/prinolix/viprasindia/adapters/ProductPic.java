/*
 * Picture record; id 0 means the main picture found by pid.
 */
package com.prinolix.viprasindia.adapters;

public class ProductPic {
			public int id;
			public String pid;
			public String title;
		
			public ProductPic() {
				id = 0;
				pid = "";
				title = "";
			}

		}
