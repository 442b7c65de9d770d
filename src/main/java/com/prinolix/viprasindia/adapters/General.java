/*
 * Data record for one information entry: id, title and HTML description.
 */
package com.prinolix.viprasindia.adapters;

public class General {
    public int id;
    public String title = "";
    public String description = "";
}
