/*
 * Plain holder for one product's values, with getters for most fields; MainProductAdapter reads
 * the id, name, prices, deal percentage and parent position.
 */
package com.prinolix.viprasindia.adapters;

public class Product {
    /**
     * Starts at 0 for every new instance.
     */
    public int quantity = 0;

    /**
     * Sent to the product screen as the ImagePosition extra.
     */
    public int parentPosition;
    public double computedSellPrice;
    public int id;
    public int vid;
    public int pcid;
    public String name;
    public double mrp;
    public double sellprice;
    public double weight;
    /**
     * A value above 0 makes MainProductAdapter show the MRP reduced by this percent instead of
     * sellprice.
     */
    public double dealpercentage;
    public String categoryname;
    public String stock;

    public int getQuantity() {
        return quantity;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public int getId() {
        return id;
    }

    public double getDealpercentage() {
        return dealpercentage;
    }

    public int getVid() {
        return vid;
    }

    public String getName() {
        return name;
    }

    public double getMrp() {
        return mrp;
    }

    public double getSellprice() {
        return sellprice;
    }

    public int getPcid() {
        return pcid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getStock() {
        return stock;
    }
}
