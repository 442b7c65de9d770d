/*
 * Per-vendor totals of weight, subtotal and shipping, all starting at zero.
 */
package com.prinolix.viprasindia.adapters;

public class VendorWeight {
	public int vendorid;
	public double weight;
	public double subtotal;
	public double shipping;
	
	public VendorWeight() {
		vendorid = 0;
		weight = 0;
		subtotal = 0;
		shipping = 0;
	}
}
