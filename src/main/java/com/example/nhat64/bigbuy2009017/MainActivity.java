/*
 * Runs the whole sales screen as one activity with five panels, each filled by its own fragment,
 * and an options menu that switches between them. onCreate opens the writable database into
 * frag_login_code.db. The helper, the panels and the fragments are kept in static fields, which is
 * how the fragments and the tests reach one another. showPanel keeps exactly one panel visible and
 * resets the bill buttons. Menu handling depends on onCreateOptionsMenu having run first, because
 * backMenuItem and menuHelper are only set there.
 */
package com.example.nhat64.bigbuy2009017;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_bill_detail_code;
import com.example.nhat64.bigbuy2009017.frag.frag_bill_list_code;
import com.example.nhat64.bigbuy2009017.frag.frag_bill_today_code;
import com.example.nhat64.bigbuy2009017.frag.frag_create_new_mon_code;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;
import com.example.nhat64.bigbuy2009017.frag.frag_menu_code;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

    //  cac khung, moi luc chi hien mot
    public static View menuLayout, newItemLayout, billTodayLayout, billDetailLayout, billListLayout;
    public static MenuItem backMenuItem;
    public static MenuHelper menuHelper;
    public static DbHelper dbHelper;
    public static frag_menu_code menuFragment;
    public static frag_create_new_mon_code newItemFragment;
    public static frag_bill_today_code billTodayFragment;
    public static frag_bill_detail_code billDetailFragment;
    public static frag_bill_list_code billListFragment;

    //  ngay hom nay dang yyyy-MM-dd, nhu date(time) cua SQLite
    public static String today() {
        // Uses the device's default time zone, and the result matches the first ten characters of
        // a pays.time value.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        menuLayout = findViewById(R.id.layout_menu);
        newItemLayout = findViewById(R.id.layout_new_item);
        billTodayLayout = findViewById(R.id.layout_bill_today);
        billDetailLayout = findViewById(R.id.layout_bill_detail);
        billListLayout = findViewById(R.id.layout_bill_list);
        dbHelper = new DbHelper(this);
        // The handle is set before the fragment transaction, so the fragment views, which are
        // created after the commit, find it open.
        frag_login_code.db = dbHelper.getWritableDatabase();
        // All five fragments go in one commit. Their views are created after that commit runs, not
        // inside this method.
        getFragmentManager().beginTransaction()
                .add(R.id.layout_menu, menuFragment = new frag_menu_code())
                .add(R.id.layout_new_item, newItemFragment = new frag_create_new_mon_code())
                .add(R.id.layout_bill_today, billTodayFragment = new frag_bill_today_code())
                .add(R.id.layout_bill_detail, billDetailFragment = new frag_bill_detail_code())
                .add(R.id.layout_bill_list, billListFragment = new frag_bill_list_code())
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        backMenuItem = menu.findItem(R.id.menu_back);
        menuHelper = new MenuHelper(menu);
        // At start only the today-bills button is shown. The summary and list buttons appear once
        // today's bills are opened.
        menuHelper.showButtons(true, false, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_back:
                // Back hides the detail panel. Only when source is "billtoday" does the today
                // panel reappear; for any other source, this code shows no panel.
                billDetailLayout.setVisibility(View.GONE);
                if ("billtoday".equals(billDetailFragment.source)) {
                    billTodayLayout.setVisibility(View.VISIBLE);
                }
                backMenuItem.setVisible(false);
                return true;
            case R.id.menu_menu:
                //  tu khung nao cung ve form truoc, roi form tra ve thuc don
                showPanel(newItemLayout);
                newItemFragment.showMenuPanel();
                return true;
            case R.id.menu_new_item:
                // The form receives the category last tapped in the menu panel. Both values are
                // empty strings until a category has been tapped.
                newItemFragment.selectCategory(menuFragment.categoryName, menuFragment.categoryCode);
                showPanel(newItemLayout);
                return true;
            case R.id.menu_bill_today:
                showPanel(billTodayLayout);
                // Today's bills are loaded before the summary and list buttons are made visible.
                billTodayFragment.showTodayBills();
                menuHelper.showButtons(true, true, true);
                return true;
            case R.id.menu_summary:
                // Summary and bill list go straight to billTodayFragment and do not call showPanel
                // here.
                billTodayFragment.toggleSummary();
                return true;
            case R.id.menu_bill_list:
                billTodayFragment.showBillList();
                return true;
        }
        // Ids not handled above fall through to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }

    //  chi hien mot khung, cac nut hoa don ve trang thai ban dau
    void showPanel(View panel) {
        // This array is the full set of panels, so a panel added to the layout must be added here
        // too, or it will never be hidden.
        for (View v : new View[]{menuLayout, newItemLayout, billTodayLayout, billDetailLayout, billListLayout}) {
            v.setVisibility(v == panel ? View.VISIBLE : View.GONE);
        }
        backMenuItem.setVisible(false);
        menuHelper.showButtons(true, false, false);
    }
}
