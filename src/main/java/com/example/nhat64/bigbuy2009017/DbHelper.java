/*
 * Creates the four tables of bigbuy.db the first time the file is opened, and reads the categories
 * table into Category objects for the menu list. The schema version is 1, and onCreate runs only
 * while no bigbuy.db exists yet.
 */
package com.example.nhat64.bigbuy2009017;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.nhat64.bigbuy2009017.model.Category;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        // A null cursor factory gives the default cursors. The version number 1 decides whether
        // onCreate or onUpgrade runs on open.
        super(context, "bigbuy.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //  time dang 'YYYY-MM-DD HH:MM:SS'; item_codes, item_counts, item_prices dang ",a,b"
        db.execSQL("create table pays (pay_id INTEGER PRIMARY KEY, time TEXT, item_codes TEXT, item_counts TEXT,"
                + " item_prices TEXT, rawmoney INTEGER, offprice INTEGER, money INTEGER, user_code TEXT, table_code TEXT)");
        // Neither tables nor menuitems has a primary key, so the schema does not stop two rows
        // from sharing a code.
        db.execSQL("create table tables (code TEXT, name TEXT)");
        // New menuitems rows start with del=0 and sync=0. DbSync sends rows whose sync is 0, and
        // frag_menu_code lists only rows whose del is 0.
        db.execSQL("create table menuitems (code TEXT, name TEXT, unit TEXT, price1 INTEGER, price2 INTEGER, price3 INTEGER,"
                + " kind INTEGER, category INTEGER, tag TEXT, word TEXT, del INTEGER default 0, sync INTEGER default 0)");
        db.execSQL("create table categories (id INTEGER PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //  danh sach nhom chinh
    public ArrayList<Category> getCategories() {
        ArrayList<Category> rv = new ArrayList<Category>();
        // There is no order by clause, so categories appear in whatever order SQLite returns them.
        Cursor c = getReadableDatabase().rawQuery("select id, name from categories", null);
        while (c.moveToNext()) {
            rv.add(new Category(c.getInt(0), c.getString(1)));
        }
        c.close();
        return rv;
    }
}
