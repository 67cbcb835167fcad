/*
 * Pushes unsent menu rows to the sync server through the shared frag_login_code.db handle.
 * onDataChanged only starts a thread and returns at once. That thread runs send, which collects
 * the rows, posts them as one form body and flags them on success. Any exception thrown inside
 * send is dropped in that thread, so the caller never learns of a failed send. Each call starts a
 * separate thread of its own.
 */
package com.example.nhat64.bigbuy2009017.Library;

import android.database.Cursor;

import com.example.nhat64.bigbuy2009017.AppConfig;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends the menuitems rows with sync=0 to the sync server (AppConfig.syncUrl) on a thread of its
 * own, and marks them sync=1 once the server answers 200. A failure leaves them for the next change.
 */
public class DbSync {

    public static void onDataChanged() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send();
                } catch (Exception err) {
                    //  lan thay doi sau gui lai
                }
            }
        }).start();
    }

    /**
     * Rows are read before any connection is opened. When no row has sync=0, the method returns
     * without making a request.
     */
    static void send() throws Exception {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor c = frag_login_code.db.rawQuery("select * from menuitems where sync=0", null);
        while (c.moveToNext()) {
            HashMap<String, String> row = new HashMap<String, String>();
            // Every column is stored as a string under its column name, so each JSON object
            // carries all twelve menuitems columns, with numbers in quotes, e.g. "price1":"20000".
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.put(c.getColumnName(i), c.getString(i));
            }
            rows.add(row);
        }
        c.close();
        if (rows.isEmpty()) {
            return;
        }
        // The JSON is URL-encoded so that its quotes, commas and any ampersands survive the form
        // encoding. machineCode is appended without encoding.
        String body = "menuitems=" + URLEncoder.encode(new Gson().toJson(rows), "UTF-8") + "&mamay=" + AppConfig.machineCode;
        HttpURLConnection con = (HttpURLConnection) new URL(AppConfig.syncUrl).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = con.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            for (HashMap<String, String> row : rows) {
                // The update matches rows by code rather than by rowid, so every menuitems row
                // that has this code is flagged, whatever its del value.
                frag_login_code.db.execSQL("update menuitems set sync=1 where code=?", new Object[]{row.get("code")});
            }
        }
    }
}
