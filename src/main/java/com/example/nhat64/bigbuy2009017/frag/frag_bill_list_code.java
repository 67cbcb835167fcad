/*
 * Shows every bill in a plain ListView built in code, with the rows loaded through
 * billTodayFragment.loadBills.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.BillAdapter;

//  danh sach tat ca hoa don
public class frag_bill_list_code extends Fragment {

    ListView billList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        billList = new ListView(getActivity());
        return billList;
    }

    public void refresh() {
        // The condition " 1=1" is true for every row, so all bills are listed, not only today's.
        // refresh must run after onCreateView, which sets billList.
        billList.setAdapter(new BillAdapter(getActivity(), MainActivity.billTodayFragment.loadBills(" 1=1")));
    }
}
