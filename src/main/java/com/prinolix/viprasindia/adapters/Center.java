/*
 * Data record for one service center: id, title and HTML description.
 */
package com.prinolix.viprasindia.adapters;

public class Center {
    public int id;
    public String title = "";
    public String description = "";
}
