/*
 * A plain holder for one message's title, text and arrival time, each kept as a string. The
 * setters fill it, and the getters are read when it is listed.
 */
package com.prinolix.viprasindia.adapters;

/**
 * A stored push message, as NotificationsActivity lists it.
 */
public class Notifications {
    private String title;
    private String message;
    private String datetime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}
