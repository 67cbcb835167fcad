/*
 * Holds the app's single shared database handle, set by MainActivity.onCreate.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.database.sqlite.SQLiteDatabase;

//  co so du lieu dung chung, MainActivity mo khi khoi dong
public class frag_login_code {
    public static SQLiteDatabase db;
}
