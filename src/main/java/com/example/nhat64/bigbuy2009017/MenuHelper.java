/*
 * Keeps the Menu passed in by onCreateOptionsMenu, so the visibility of the three bill buttons can
 * be set in one call, in the order today, summary, bill list.
 */
package com.example.nhat64.bigbuy2009017;

import android.view.Menu;

import com.example.nhat64.Tbigbuy90.R;

//  an hien cac nut hoa don tren menu
public class MenuHelper {

    Menu menu;

    public MenuHelper(Menu menu) {
        this.menu = menu;
    }

    public void showButtons(boolean today, boolean summary, boolean billList) {
        menu.findItem(R.id.menu_bill_today).setVisible(today);
        menu.findItem(R.id.menu_summary).setVisible(summary);
        menu.findItem(R.id.menu_bill_list).setVisible(billList);
    }
}
