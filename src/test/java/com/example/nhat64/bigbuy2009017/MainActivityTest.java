/*
 * Robolectric tests that drive MainActivity through its options menu, list taps and form fields
 * against a seeded bigbuy.db, then check panel visibility, list contents, dialog messages and
 * database rows. start writes sample categories, a table, four menu items and three bills before
 * the activity is built, so the activity's own DbHelper opens those same rows. The helpers wrap
 * menu clicks, list population, text fields and single-value queries. The last test starts
 * SyncServer on a free port and points AppConfig.syncUrl at it.
 */
package com.example.nhat64.bigbuy2009017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.frag.frag_login_code;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;

    //  du lieu mau: 2 hoa don hom nay (chung mon CF1, mot ban khong co), 1 hoa don hom qua
    @Before
    public void start() {
        // Seeding through a separate DbHelper makes onCreate build the tables. Closing the handle
        // afterwards leaves the file for the activity to open.
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String today = MainActivity.today();
        // Yesterday is now minus 86400000 ms, which is one day, so bill 3 falls outside today and
        // only bills 1 and 2 count as today's.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        insert(db, "categories", 1, "Cà phê");
        insert(db, "categories", 2, "Trà");
        insert(db, "tables", "B1", "Bàn 1");
        // Values follow the create statement's column order: code, name, unit, price1 to price3,
        // kind, category, tag, word, del, sync. CF1 and CF2 are in category 1, with tags Nóng and
        // Đá.
        insert(db, "menuitems", "CF1", "Cà phê đen", "ly", 20000, 0, 0, 1, 1, "Nóng", "CF1|Ca phe den", 0, 0);
        insert(db, "menuitems", "CF2", "Bạc xỉu", "ly", 25000, 0, 0, 1, 1, "Đá", "CF2|Bac xiu", 0, 0);
        // OLD has del=1, so category 1 lists only CF1 and CF2, and saving code old later brings
        // this row back.
        insert(db, "menuitems", "OLD", "Cà phê cũ", "ly", 10000, 0, 0, 1, 1, "Nóng", "OLD|Ca phe cu", 1, 1);
        insert(db, "menuitems", "T1", "Trà đào", "ly", 15000, 0, 0, 1, 2, "", "T1|Tra dao", 0, 0);
        // Bill 1 is 2 x 20000 + 1 x 25000 = 65000, less 5000 off, giving 60000. Adding bill 2's
        // 20000 makes today's total 80000.
        insert(db, "pays", 1, today + " 08:00:00", ",CF1,CF2", ",2,1", ",20000,25000", 65000, 5000, 60000, "thu", "B1");
        // Table B9 has no row in tables, and the detail test expects it to appear as unknown.
        insert(db, "pays", 2, today + " 23:30:00", ",CF1", ",1", ",20000", 20000, 0, 20000, "lan", "B9");
        insert(db, "pays", 3, yesterday + " 12:00:00", ",T1", ",1", ",15000", 15000, 0, 15000, "thu", "B1");
        db.close();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds one placeholder per value, e.g. 3 values give (?,?,?). Because no column names are
     * given, the values must match the table's columns in count and order.
     */
    static void insert(SQLiteDatabase db, String table, Object... values) {
        db.execSQL("insert into " + table + " values (?" + ",?".repeat(values.length - 1) + ")", values);
    }

    void menu(int id) {
        // Clicks through Robolectric's activity shadow, which reaches onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(id);
    }

    ListView list(int id) {
        ListView rv = (ListView) activity.findViewById(id);
        // populateItems makes the ListView create its child rows, so getChildAt works without a
        // real layout pass.
        shadowOf(rv).populateItems();
        return rv;
    }

    void tap(int listId, int position) {
        ListView lv = list(listId);
        // The position also serves as the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void setText(int id, String s) {
        ((TextView) activity.findViewById(id)).setText(s);
    }

    boolean shown(View panel) {
        return panel.getVisibility() == View.VISIBLE;
    }

    String query(String sql, String... args) {
        Cursor c = frag_login_code.db.rawQuery(sql, args);
        // Returns the first column of the first row as text, or null when no row matches.
        String rv = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return rv;
    }

    //  mo form them mon cho nhom "Cà phê" tu khung thuc don
    void openForm() {
        // Position 0 is Cà phê. Tapping it sets menuFragment's category, which menu_new_item then
        // hands to the form.
        tap(R.id.lv_category_menu, 0);
        menu(R.id.menu_new_item);
    }

    String save(String name, String code, String price, String tag) {
        setText(R.id.edt_ten_mon_themmoi, name);
        setText(R.id.edt_mamon_moi, code);
        setText(R.id.edt_price, price);
        setText(R.id.edt_nhomcon, tag);
        activity.findViewById(R.id.btn_save_new_mon).performClick();
        // Every save is expected to raise an alert. The newest alert's message is returned, so
        // each call reads its own dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startShowsMenuPanelAloneWithDatabaseOpen() {
        assertTrue(frag_login_code.db.isOpen());
        assertTrue(shown(MainActivity.menuLayout));
        for (View v : new View[]{MainActivity.newItemLayout, MainActivity.billTodayLayout, MainActivity.billDetailLayout, MainActivity.billListLayout}) {
            assertEquals(View.GONE, v.getVisibility());
        }
    }

    @Test
    public void todayBillsListsOnlyTodayWithCountAndTotal() {
        menu(R.id.menu_bill_today);
        assertTrue(shown(MainActivity.billTodayLayout) && !shown(MainActivity.menuLayout));
        // Bills 1 and 2 are today's. Their 60000 + 20000 appears with a thousands comma, as
        // 80,000.
        assertEquals(2, list(R.id.lv_Bill_today).getAdapter().getCount());
        assertEquals("2", text(R.id.tv_soluongbill_today));
        assertEquals("80,000", text(R.id.tv_sumtienbill_today));
    }

    @Test
    public void tappingBillShowsDetailAndBackReturns() {
        menu(R.id.menu_bill_today);
        // Position 1 is bill 2 (table B9, 23:30:00, 0 off), so the text must contain unknown and
        // Giảm giá: 0.
        tap(R.id.lv_Bill_today, 1);
        assertTrue(shown(MainActivity.billDetailLayout) && !shown(MainActivity.billTodayLayout));
        assertTrue(MainActivity.backMenuItem.isVisible());
        String info = text(R.id.tv_info_billdetail);
        for (String s : new String[]{"unknown", "lan", "2", "23:30:00", "20000", "Giảm giá: 0"}) {
            assertTrue(info, info.contains(s));
        }
        ListView items = list(R.id.lv_items_billdetail);
        assertEquals(1, items.getAdapter().getCount());
        // Bill 2 holds one item: CF1 x1 at 20000.
        assertEquals("Cà phê đen   x1   20000", ((TextView) items.getChildAt(0)).getText().toString());
        menu(R.id.menu_back);
        assertTrue(shown(MainActivity.billTodayLayout) && !shown(MainActivity.billDetailLayout));
        assertTrue(!MainActivity.backMenuItem.isVisible());
    }

    @Test
    public void summaryMergesItemsByCodeAndTogglesBack() {
        menu(R.id.menu_bill_today);
        menu(R.id.menu_summary);
        ListView summary = list(R.id.lv_Doanhso_today);
        assertTrue(shown(summary) && !shown(activity.findViewById(R.id.lv_Bill_today)));
        assertEquals(2, summary.getAdapter().getCount());
        // CF1 appears in both of today's bills, 2 + 1 = 3 cups, and 3 x 20000 = 60000. Yesterday's
        // T1 is left out, so the summary has two rows.
        assertEquals("Cà phê đen   x3   60000", ((TextView) summary.getChildAt(0)).getText().toString());
        assertEquals("Bạc xỉu   x1   25000", ((TextView) summary.getChildAt(1)).getText().toString());
        // A second summary click switches back to the bill list.
        menu(R.id.menu_summary);
        assertTrue(!shown(summary) && shown(activity.findViewById(R.id.lv_Bill_today)));
    }

    @Test
    public void billListShowsAllBillsAndSetsActions() {
        menu(R.id.menu_bill_today);
        menu(R.id.menu_bill_list);
        assertTrue(shown(MainActivity.billListLayout) && !shown(MainActivity.billTodayLayout));
        // The list fragment's view is the ListView itself, so it is the panel's first child. All
        // three bills are counted, including yesterday's.
        assertEquals(3, ((ListView) ((ViewGroup) MainActivity.billListLayout).getChildAt(0)).getAdapter().getCount());
        // After the list opens, only the today button stays visible.
        assertTrue(MainActivity.menuHelper.menu.findItem(R.id.menu_bill_today).isVisible());
        assertTrue(!MainActivity.menuHelper.menu.findItem(R.id.menu_summary).isVisible());
        assertTrue(!MainActivity.menuHelper.menu.findItem(R.id.menu_bill_list).isVisible());
    }

    @Test
    public void reportCarriesTodayBillsMachineAndTotal() {
        // No menu click comes first, so buildReport must read today's bills by itself.
        String report = MainActivity.billTodayFragment.buildReport();
        assertTrue(report, report.startsWith("report=[{\"time\":"));
        assertTrue(report.contains("\"id\":\"1\"") && report.contains("\"id\":\"2\"") && !report.contains("\"id\":\"3\""));
        // The report ends with the machine code and the same 80,000 total that the screen shows.
        assertTrue(report, report.endsWith("}]&mamay=" + AppConfig.machineCode + "&tongtien=80,000"));
    }

    @Test
    public void menuPanelListsLiveItemsAndOpensAndLeavesForm() {
        // Two categories are seeded. The item count of 2 after openForm leaves out the deleted OLD
        // row.
        assertEquals(2, list(R.id.lv_category_menu).getAdapter().getCount());
        openForm();
        assertEquals(2, list(R.id.lv_items_menu).getAdapter().getCount());
        assertTrue(shown(MainActivity.newItemLayout) && !shown(MainActivity.menuLayout));
        assertEquals("Cà phê", text(R.id.edt_readonly_tennhomchinh));
        menu(R.id.menu_menu);
        assertTrue(shown(MainActivity.menuLayout) && !shown(MainActivity.newItemLayout));
    }

    @Test
    public void categoryPickerOpensClosesAndFills() {
        // No category is tapped first, so the name has to come from the picker grid.
        menu(R.id.menu_new_item);
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.Layout_Ten_nhom_chinh1);
        View button = activity.findViewById(R.id.btn_show_selectCate);
        // The button toggles. The first click adds one button per category (2), the second clears
        // them, and choosing one clears them and resets the button text to ...
        button.performClick();
        assertEquals(2, grid.getChildCount());
        button.performClick();
        assertEquals(0, grid.getChildCount());
        button.performClick();
        grid.getChildAt(1).performClick();
        assertEquals("Trà", text(R.id.edt_readonly_tennhomchinh));
        assertEquals(0, grid.getChildCount());
        assertEquals("...", text(R.id.btn_show_selectCate));
    }

    @Test
    public void subGroupPickerListsCategoryTagsAndFills() {
        openForm();
        ViewGroup grid = (ViewGroup) activity.findViewById(R.id.Layout_sub_cate);
        activity.findViewById(R.id.btn_show_subCate).performClick();
        // Category 1's live items carry the tags Nóng and Đá, which gives two buttons. The second
        // button fills in Đá.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        assertEquals("Đá", text(R.id.edt_nhomcon));
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void saveChecksInOrderThenInsertsClearsAndReloadsMenu() {
        openForm();
        // The checks run in this order: price, empty name, name already used, empty code, code
        // already used. Each call breaks only one field, so only one check fails; 000 and 30000.5
        // both fail on price.
        assertEquals("Kiểm tra lại giá bán", save("Cà phê sữa", "cf3", "000", "Đá"));
        assertEquals("Kiểm tra lại giá bán", save("Cà phê sữa", "cf3", "30000.5", "Đá"));
        assertEquals("Chưa có tên món", save("", "cf3", "30000", "Đá"));
        assertEquals("Tên này đã tồn tại", save("Bạc xỉu", "cf3", "30000", "Đá"));
        assertEquals("Chưa có mã món", save("Cà phê sữa", "", "30000", "Đá"));
        // Codes are compared in upper case, so cf1 matches CF1, and the message names that code's
        // item.
        assertEquals("Mã món CF1 đã được dùng cho Cà phê đen.", save("Cà phê sữa", "cf1", "30000", "Đá"));
        assertEquals("Thêm thành công.", save("Cà phê sữa", "cf3", "30000", "Đá"));
        // The saved row has its code upper-cased, the tapped category 1, and word built as
        // CODE|name without accents.
        assertEquals("CF3|Ca phe sua", query("select word from menuitems where code='CF3' and category=1 and tag='Đá' and price1=30000 and del=0"));
        // After a successful save the price goes back to 000 and the name is cleared. The menu
        // list then shows 3 items.
        assertEquals("000", text(R.id.edt_price));
        assertEquals("", text(R.id.edt_ten_mon_themmoi));
        assertEquals(3, list(R.id.lv_items_menu).getAdapter().getCount());
    }

    @Test
    public void noSubGroupDialogSavesWithEmptyTag() {
        openForm();
        // An empty tag first brings a dialog asking for one, and its negative button saves the
        // item anyway.
        assertEquals("Nhập tên phân nhóm cho món mới", save("Cà phê muối", "cf4", "35000", ""));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the button before the next dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thêm thành công.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", query("select tag from menuitems where code='CF4'"));
    }

    @Test
    public void deletedCodeIsRestoredInsteadOfInserted() {
        openForm();
        // Code old matches the deleted OLD row, so that row is updated and undeleted instead of a
        // second one being added. Both counts are therefore 1.
        assertEquals("Đã thêm (phục hồi) món", save("Cà phê phin", "old", "22000", "Nóng"));
        assertEquals("1", query("select count(*) from menuitems where code='OLD' and del=0 and name='Cà phê phin'"));
        assertEquals("1", query("select count(*) from menuitems where code='OLD'"));
    }

    @Test
    public void savedItemReachesSyncServerAndIsMarkedSynced() throws Exception {
        // Port 0 lets the system pick a free port. syncUrl is pointed at it before the save
        // triggers DbSync.
        com.sun.net.httpserver.HttpServer server = SyncServer.start(0);
        AppConfig.syncUrl = "http://localhost:" + server.getAddress().getPort() + "/sync";
        try {
            openForm();
            save("Cà phê trứng", "cf5", "40000", "Nóng");
            // DbSync sends on a thread of its own, so the test polls up to 100 times at 50 ms,
            // about 5 seconds, for sync=1.
            for (int i = 0; i < 100 && !"1".equals(query("select sync from menuitems where code='CF5'")); i++) {
                Thread.sleep(50);
            }
            assertEquals("1", query("select sync from menuitems where code='CF5'"));
            // The newest body received must contain the new row's word field in its JSON.
            assertTrue(SyncServer.received.get(SyncServer.received.size() - 1).contains("\"word\":\"CF5|Ca phe trung\""));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
