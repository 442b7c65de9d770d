/*
 * Plain data record for one saved address; every field starts at 0 or an empty string, so readers
 * can call equals("") on them without a null check.
 */
package com.prinolix.viprasindia.adapters;

public class Address {
    public int id = 0;
    public String name = "";
    public String phone = "";
    public String address = "";
    public String address2 = "";
    public String address3 = "";
    public String district = "";
    public String state = "";
    public String pincode = "";

    /**
     * Business details that the address picker copies only into the billing form.
     */
    public String gstno = "";
    public String companyname = "";
}
