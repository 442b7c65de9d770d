/*
 * Plain holder for one order's values, with every field, including amounts and flags, kept as a
 * String.
 */
package com.prinolix.viprasindia.adapters;

public class Order {
    public String id;
    public String no;
    public String orderdate;
    public String ordertime;
    /**
     * OrderAdapter matches this exactly against new, paid, packed, shipped and delivered; any
     * other value is shown as canceled.
     */
    public String status;

    public String cid;
    public String billingaddressid;
    public String shiipingaddressid;
    /**
     * Amounts stay as text; OrderAdapter parses subtotal, shippingamount and billamount with
     * Double.parseDouble, so they must be numeric.
     */
    public String subtotal;
    public String shippingmethod;
    public String shippingamount;
    public String billamount;
    public String paymentoption;
    public String paymentreceived;
    public String paymentdetails;
    public String paymentdate;

    public String finalized;

    public String cancelreason;
    public String couponid;
    public String addressid;
    public String couponamount;
    public String dealamount;
    public String dynamiclink;
    public String successlink;
}
