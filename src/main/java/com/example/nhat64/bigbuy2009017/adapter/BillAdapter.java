/*
 * Shows one Bill per list row using the item_bill layout, copying each field into its own
 * TextView. Money is written as plain digits without grouping, and the three item strings are
 * shown exactly as stored.
 */
package com.example.nhat64.bigbuy2009017.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.model.Bill;

import java.util.ArrayList;

//  moi dong mot hoa don
public class BillAdapter extends ArrayAdapter<Bill> {

    public BillAdapter(Context context, ArrayList<Bill> bills) {
        // Resource 0 is never used, because getView inflates item_bill itself instead of calling
        // super.getView.
        super(context, 0, bills);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every TextView is set again below, so nothing from an
        // earlier bill is left behind.
        View rv = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_bill, parent, false);
        Bill bill = getItem(position);
        ((TextView) rv.findViewById(R.id.tv_table_bill)).setText(bill.tableName);
        ((TextView) rv.findViewById(R.id.tv_user_bill)).setText(bill.userName);
        ((TextView) rv.findViewById(R.id.tv_stt_bill)).setText(bill.id);
        ((TextView) rv.findViewById(R.id.tv_timeout_bill)).setText(bill.time);
        ((TextView) rv.findViewById(R.id.tv_rawmoney_bill)).setText("" + bill.rawMoney);
        ((TextView) rv.findViewById(R.id.tv_ofmoney_bill)).setText("" + bill.offPrice);
        ((TextView) rv.findViewById(R.id.tv_finalmoney_bill)).setText("" + bill.amount);
        //  giu nguyen chuoi da luu cho parseItems
        ((TextView) rv.findViewById(R.id.tv_code_bill)).setText(bill.itemCodes);
        ((TextView) rv.findViewById(R.id.tv_count_bill)).setText(bill.itemCounts);
        ((TextView) rv.findViewById(R.id.tv_price_bill)).setText(bill.itemPrices);
        return rv;
    }
}
