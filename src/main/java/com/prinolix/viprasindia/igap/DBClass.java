package com.prinolix.viprasindia.igap;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local database and the addresses of the shop's server. SplashActivity opens the database
 * into the static field before any other screen queries through it.
 */
public class DBClass {
    public static SQLiteDatabase database;
    public static String dbname = "shop.db";

    /**
     * Base address of the shop's server; the system property "shop.url" points it elsewhere.
     * Pictures and share links are paths below it.
     */
    public static String url = System.getProperty("shop.url", "http://127.0.0.1:8090/");

    public static String urlCategories = url + "api/categories";
    public static String urlProducts = url + "api/products";
    public static String urlStates = url + "api/states";
    public static String urlUserRegistration = url + "api/register";
    public static String urlLogin = url + "api/login";
    public static String urlUpdatePassword = url + "api/updatepassword";
    public static String urlProductDetails = url + "api/productdetails";
    public static String urlReviews = url + "api/reviews";
    public static String urlProductPics = url + "api/productpics";
    public static String urlAddresses = url + "api/addresses";
    public static String urlDeleteAddress = url + "api/deleteaddress";
    public static String urlGetShippingCharges = url + "api/shippingcharges";
    public static String urlPlaceOrder = url + "api/placeorder";
    public static String urlOrderDetails = url + "api/orderdetails";
    public static String urlMyOrders = url + "api/myorders";
    public static String urlCancelOrder = url + "api/cancelorder";
    public static String urlSubmitTransaction = url + "api/submittransaction";
    public static String urlSubmitTransactionSuccessMail = url + "api/successmail";
    public static String urlSuccessPayment = url + "api/successpayment";
    public static String urlPoliciesandothers = url + "api/policiesandothers";

    public static void execNonQuery(String query) {
        database.execSQL(query);
    }

    public static boolean checkIfRecordExist(String query) {
        return getNoOfRows(query) > 0;
    }

    /**
     * First column of the first row, or "" when the query returns no row.
     */
    public static String getSingleValue(String query) {
        Cursor cursor = database.rawQuery(query, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public static Cursor getCursorData(String query) {
        return database.rawQuery(query, null);
    }

    public static int getNoOfRows(String query) {
        Cursor cursor = database.rawQuery(query, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}
