/*
 * Shows the bills for today and the day's revenue totals, and hands a clicked bill to the detail
 * screen. showTodayBills loads today's rows from the pays table into the static bills list, binds
 * the list view and fills the count and total views through computeTotal. toggleSummary merges
 * every bill's items into one line per code for the summary list, and buildReport reloads the same
 * day's bills into a request string. Static fields carry the current bill and item data between
 * these methods, so bills must be loaded before the summary or the totals are read.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.AppConfig;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.adapter.BillAdapter;
import com.example.nhat64.bigbuy2009017.adapter.BillSummaryAdapter;
import com.example.nhat64.bigbuy2009017.model.Bill;
import com.example.nhat64.bigbuy2009017.model.BillItem;

import java.text.NumberFormat;
import java.util.ArrayList;

public class frag_bill_today_code extends Fragment {

    TextView billCountView, totalView; //  tong don hom nay va tong tien
    ListView billList;   //  listview danh sach Bill
    /**
     * Static, so every instance of this fragment shares these views and values; a row click
     * overwrites them.
     */
    static TextView codeView, countView, priceView;  //  gia tri bien tam di chuyen
    static TextView tableView, userView, sttView, timeoutView;
    static TextView rawMoneyView, offMoneyView, finalMoneyView;
    /**
     * Scratch values that parseItems overwrites for each item it reads.
     */
    static String currentName = "ten", currentCode, currentCount = "1", currentPrice = "0";
    static String userName, tableName;
    static String rawMoneyValue, finalMoneyValue, offMoneyValue, sttValue, timeoutValue;
    static ArrayList<BillItem> items = new ArrayList<BillItem>();
    //  listview tong ket san pham ban
    ListView summaryList;
    BillSummaryAdapter summaryAdapter;
    /**
     * Set by showTodayBills and buildReport and read by computeTotal and toggleSummary; it stays
     * null until one of the loaders has run.
     */
    static ArrayList<Bill> bills;
    static String[] itemCodes, itemCounts, itemPrices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.frag_bill_today, container, false);
        billList = (ListView) rv.findViewById(R.id.lv_Bill_today);
        summaryList = (ListView) rv.findViewById(R.id.lv_Doanhso_today);
        // The summary list starts hidden; toggleSummary always shows exactly one of the two lists.
        summaryList.setVisibility(View.GONE);
        billCountView = (TextView) rv.findViewById(R.id.tv_soluongbill_today);
        totalView = (TextView) rv.findViewById(R.id.tv_sumtienbill_today);
        return rv;
    }

    /**
     * Counts the loaded bills into the count view and returns their summed amount as a grouped
     * integer string; the caller puts it into totalView.
     */
    public String computeTotal() {
        String rv = "0";
        totalView.setText(rv);
        billCountView.setText("0");
        // Needs bills to be loaded already, since it reads the static list without a null check.
        int billCount = bills.size();
        billCountView.setText("" + billCount);
        int sum = 0;
        //  tinh tong bill
        for (int i = 0; i < billCount; i++) {
            sum += bills.get(i).amount;
        }
        // Grouping follows the default locale, e.g. 1234567 becomes "1,234,567" under an English
        // locale.
        rv = NumberFormat.getIntegerInstance().format(sum);
        return rv;
    }

    public void showTodayBills() {
        // The SQL condition compares the date part of the stored time with today's date string and
        // is passed whole to loadBills.
        bills = loadBills(" date(time)='" + MainActivity.today() + "'");
        BillAdapter billAdapter = new BillAdapter(getActivity(), bills);
        billList.setAdapter(billAdapter);
        //  bat su kien click vao 1 hoa don de xem chi tiet
        billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads the bill's fields from text views inside the clicked row, not from the bills
            // list, then swaps to the detail layout and hands the values over.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  xoa items cu
                items.clear();
                //  show chi tiet hoa don
                tableView = (TextView) view.findViewById(R.id.tv_table_bill);
                tableName = tableView.getText().toString();
                userView = (TextView) view.findViewById(R.id.tv_user_bill);
                userName = userView.getText().toString();
                sttView = (TextView) view.findViewById(R.id.tv_stt_bill);
                sttValue = sttView.getText().toString().trim();
                timeoutView = (TextView) view.findViewById(R.id.tv_timeout_bill);
                timeoutValue = timeoutView.getText().toString().trim();
                // These three views hold comma-separated lists of codes, counts and prices that
                // line up by position.
                codeView = (TextView) view.findViewById(R.id.tv_code_bill); //  items code
                countView = (TextView) view.findViewById(R.id.tv_count_bill);  // items count
                priceView = (TextView) view.findViewById(R.id.tv_price_bill);  // items price
                rawMoneyView = (TextView) view.findViewById(R.id.tv_rawmoney_bill);
                offMoneyView = (TextView) view.findViewById(R.id.tv_ofmoney_bill);
                finalMoneyView = (TextView) view.findViewById(R.id.tv_finalmoney_bill);
                rawMoneyValue = rawMoneyView.getText().toString();
                finalMoneyValue = finalMoneyView.getText().toString();
                offMoneyValue = offMoneyView.getText().toString();
                //  tach items code , items count, items price ra de tai su dung ham parseItems(codes,counts,prices)
                items = parseItems(codeView.getText().toString().trim(), countView.getText().toString().trim(), priceView.getText().toString().trim());
                MainActivity.billTodayLayout.setVisibility(View.GONE);
                MainActivity.billDetailLayout.setVisibility(View.VISIBLE);
                MainActivity.backMenuItem.setVisible(true);
                MainActivity.billDetailFragment.showBill(items, tableName, userName, sttValue, timeoutValue, rawMoneyValue, offMoneyValue, finalMoneyValue);
                // source is set after showBill, so the detail fragment can tell that this bill
                // came from today's list.
                MainActivity.billDetailFragment.source = "billtoday";
            }
        });
        billAdapter.notifyDataSetChanged();
        // computeTotal also resets and fills the bill count view.
        totalView.setText(computeTotal());
    }

    /**
     * Splits the three comma lists and builds one BillItem per position, looking up each name by
     * its code.
     */
    public ArrayList<BillItem> parseItems(String codes, String counts, String prices) {
        ArrayList<BillItem> rv = new ArrayList<BillItem>();
        itemCodes = codes.split("\\,");
        itemCounts = counts.split("\\,");
        itemPrices = prices.split("\\,");
        // Index 0 is skipped, so each list is expected to begin with a comma: ",C1,C2" splits into
        // ["", "C1", "C2"] and gives two items. The count and price lists need at least as many
        // parts as the code list.
        for (int i = 1; i < itemCodes.length; i++) {
            currentCode = itemCodes[i];
            currentCount = itemCounts[i];
            currentPrice = itemPrices[i];
            currentName = lookupItemName(currentCode);
            // Integer.parseInt throws NumberFormatException if a count or price is not a plain
            // integer.
            rv.add(new BillItem(currentCode, currentName, currentPrice, Integer.parseInt(currentPrice), Integer.parseInt(currentCount)));
        }
        return rv;
    }

    public void showBillList() {
        MainActivity.billListFragment.refresh();
        MainActivity.billListLayout.setVisibility(View.VISIBLE);
        if (MainActivity.menuHelper != null) {
            MainActivity.menuHelper.showButtons(true, false, false);
        }
        MainActivity.billTodayLayout.setVisibility(View.GONE);
    }

    //  lookup items name
    String lookupItemName(String code) {
        // Returns the name from the first matching menu row, read before the cursor is closed.
        String rv = "";
        String sql = "select name from menuitems where code=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{code});
        c.moveToPosition(0);
        rv = c.getString(0);
        c.close();
        return rv;
    }

    /**
     * Combines the items of all bills into one entry per code, adding counts and amounts. An empty
     * bill list returns an empty list.
     */
    public ArrayList<BillItem> mergeItems(ArrayList<Bill> sourceBills) {
        ArrayList<BillItem> rv = new ArrayList<BillItem>();
        //  khong co source rv = rong
        for (int i = 0; i < sourceBills.size(); i++) {
            //  tach items ra tu tung bill
            ArrayList<BillItem> billItems = parseItems(sourceBills.get(i).itemCodes, sourceBills.get(i).itemCounts, sourceBills.get(i).itemPrices);
            //  lap qua tung billitem
            for (int j = 0; j < billItems.size(); j++) {
                //  kiem tra co ton tai roi hay chua
                for (int k = 0; k <= rv.size(); k++) {
                    // The inner loop runs up to rv.size() inclusive; k equal to the size is
                    // reached only while rv is empty, and then the item is added as the first
                    // entry.
                    if (k < rv.size()) {
                        if (billItems.get(j).code.equals(rv.get(k).code)) {
                            //  add gia tri vao san pham có roi
                            rv.get(k).count += billItems.get(j).count;
                            // Example: rv holds A with count 2 and the bill has A with count 1 and
                            // B with count 3, so A becomes 3 and B is appended at the end of the
                            // scan.
                            rv.get(k).amount += billItems.get(j).amount;
                            break;
                        } else if (k == rv.size() - 1) { //  len cuoi roi van k co sp nay
                            //  them moi va ket thuc luon
                            rv.add(billItems.get(j));
                            // The break is needed because the add grows rv, and otherwise the loop
                            // would go on to compare the item with itself.
                            break;
                        }
                    } else  //  dang trong rv la rong
                    {
                        rv.add(billItems.get(j));
                        break;
                    }
                }

            }
        }
        return rv;
    }

    /**
     * Switches between the bill list and the merged summary, rebuilding the summary from the
     * current bills each time it is opened.
     */
    public void toggleSummary() {
        if (summaryList.getVisibility() == View.VISIBLE) {
            summaryList.setVisibility(View.GONE);
            billList.setVisibility(View.VISIBLE);
        } else {
            summaryList.setVisibility(View.VISIBLE);
            billList.setVisibility(View.GONE);
            //  merge cac san pham lai khi bam vao nut
            //  lay items tu bill list
            items = mergeItems(bills);
            // A new adapter over the freshly merged list replaces the one from the last toggle.
            summaryAdapter = new BillSummaryAdapter(getActivity(), items);
            summaryList.setAdapter(summaryAdapter);
            summaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * timeFilter is appended directly after "where", so it must be a complete SQL condition. The
     * columns are read by position, so the select list and the getString/getInt indexes must
     * change together.
     */
    public ArrayList<Bill> loadBills(String timeFilter) {
        ArrayList<Bill> rv = new ArrayList<Bill>();
        // time is reformatted to day-month-year with a 24-hour clock and keeps the alias time, so
        // the outer condition on time still applies.
        String sql = "SELECT pay_id,strftime('%d-%m-%Y %H:%M:%S',time)as time,item_codes,item_counts,rawmoney,item_prices,user_code,table_code,offprice, money FROM pays where " + timeFilter;
        Cursor c = frag_login_code.db.rawQuery(sql, null);
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String rv_id = c.getString(0);
            String rv_time = c.getString(1);
            String rv_codes = c.getString(2);
            String rv_counts = c.getString(3);
            int rawMoney = c.getInt(4);
            String rv_prices = c.getString(5);
            // The user code itself serves as the displayed user name.
            String rv_user = c.getString(6), rv_user_name = rv_user;
            String rv_table = c.getString(7), rv_table_name = lookupTableName(rv_table);
            int offPrice = c.getInt(8);
            int money = c.getInt(9);

            rv.add(new Bill(rv_time, rv_id, rv_codes, rv_counts, rv_prices, rawMoney, rv_table_name, rv_user_name, offPrice, money));
        }
        c.close();
        return rv;
    }

    //  lookup table name
    String lookupTableName(String code) {
        // Returns "unknown" when no table row has this code.
        String rv = "unknown";
        String sql = "select name from tables where code=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{code});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            rv = c.getString(0);
        }
        c.close();
        return rv;
    }

    /**
     * Same sum and formatting as computeTotal, but for any list and without touching the views.
     */
    public String formatTotal(ArrayList<Bill> billArray) {
        String res;
        int num = billArray.size(), sum = 0;
        //  tinh tong bill
        for (int i = 0; i < num; i++) {
            sum += billArray.get(i).amount;
        }
        res = NumberFormat.getIntegerInstance().format(sum);
        return res;
    }

    public String buildReport() {
        String res;

        //  loading bill hom nay
        String time_filter = " date(time)='" + MainActivity.today() + "'";
        // Replaces the shared bills list with a fresh load of today's bills.
        bills = loadBills(time_filter);

        //  report, ma_may, tong tien
        res = "report=" + new Gson().toJson(bills) + "&mamay=" + AppConfig.machineCode
                + "&tongtien=" + formatTotal(bills);
        return res;
    }

}
