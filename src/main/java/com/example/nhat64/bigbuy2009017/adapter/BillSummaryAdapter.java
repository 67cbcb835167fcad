/*
 * Lists BillItem rows as single lines of text in the platform's simple_list_item_1 row. The parts
 * are joined by three spaces, e.g. Cà phê đen   x3   60000.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.util.ArrayList;

//  moi dong mot mon: ten, so luong, thanh tien
public class BillSummaryAdapter extends ArrayAdapter<BillItem> {

    public BillSummaryAdapter(Context context, ArrayList<BillItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles the row. The cast holds because simple_list_item_1 is
        // a single TextView.
        TextView rv = (TextView) super.getView(position, convertView, parent);
        BillItem item = getItem(position);
        rv.setText(item.name + "   x" + item.count + "   " + item.amount);
        return rv;
    }
}
