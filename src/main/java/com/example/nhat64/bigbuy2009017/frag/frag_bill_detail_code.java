/*
 * Shows one bill as a text block of its header fields above a list of its items. showBill is
 * called from outside with every value already turned into text, and it works only after
 * onCreateView has set the two views. source is written by whichever code opens the bill and is
 * read by MainActivity's back item.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.adapter.BillSummaryAdapter;
import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.util.ArrayList;

//  chi tiet mot hoa don
public class frag_bill_detail_code extends Fragment {

    TextView infoView;
    ListView itemList;
    public String source;  //  khung mo hoa don nay, nut quay lai hien lai khung do

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.frag_bill_detail, container, false);
        infoView = (TextView) rv.findViewById(R.id.tv_info_billdetail);
        itemList = (ListView) rv.findViewById(R.id.lv_items_billdetail);
        return rv;
    }

    /**
     * The money values are shown exactly as given. An empty items list gives an empty list view.
     */
    public void showBill(ArrayList<BillItem> items, String table, String user, String number, String time,
                         String rawMoney, String offMoney, String finalMoney) {
        infoView.setText("Hóa đơn số: " + number + "\nBàn: " + table + "\nNhân viên: " + user + "\nGiờ: " + time
                + "\nTiền hàng: " + rawMoney + "\nGiảm giá: " + offMoney + "\nThành tiền: " + finalMoney);
        // A new adapter on each call replaces the previous bill's items.
        itemList.setAdapter(new BillSummaryAdapter(getActivity(), items));
    }
}
