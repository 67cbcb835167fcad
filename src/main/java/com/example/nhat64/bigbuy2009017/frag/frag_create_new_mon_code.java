/*
 * Creates a new menu item, or restores a deleted one, from a form with a chosen main category and
 * a subcategory tag. Two toggle buttons fill grids with categories from dbHelper and with the
 * distinct tags of the chosen category, and opening one grid closes the other. saveItem checks
 * price, name and code in turn, builds a search word, then either writes the item through
 * insertOrUpdateItem or asks first when no tag was given. After a successful write the form is
 * cleared and the menu fragment reloads that category. The chosen category is kept in static
 * fields, so it survives recreation of the view.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.Library.DbSync;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.model.Category;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class frag_create_new_mon_code extends Fragment {

    GridLayout categoryLayout, subCategoryLayout;
    EditText nameEdit, unitEdit, codeEdit, categoryEdit, subCategoryEdit, priceEdit;
    Button showCategoryButton, showSubCategoryButton, saveButton;
    /**
     * Set by a category click or by selectCategory; categoryCode is placed directly into the SQL
     * text in insertOrUpdateItem.
     */
    static String categoryName = "", categoryCode = "";
    LinearLayout categoryItemLayout, subCategoryItemLayout;
    String itemName, itemUnit, itemCode, categoryText, itemTag, itemPrice, title = "Tạo món mới";
    /**
     * existingName is also assigned inside a condition in saveItem and again in
     * insertOrUpdateItem.
     */
    String existingName = "", searchWord = "";
    static String[] subCategories; //  mang nhom con

    //  bo dau tieng Viet
    public static String removeDiacritics(String str) {
        // NFD splits letters such as "à" into a base letter plus a combining mark, and the regex
        // removes those marks, so "Cà phê" becomes "Ca phe". "đ" has no decomposition and stays as
        // it is.
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.frag_create_new_mon, container, false);
        //  nhom chinh va nhom con
        categoryLayout = (GridLayout) rv.findViewById(R.id.Layout_Ten_nhom_chinh1);
        subCategoryLayout = (GridLayout) rv.findViewById(R.id.Layout_sub_cate);
        nameEdit = (EditText) rv.findViewById(R.id.edt_ten_mon_themmoi);
        unitEdit = (EditText) rv.findViewById(R.id.edt_donvi_themmoi);
        codeEdit = (EditText) rv.findViewById(R.id.edt_mamon_moi);
        categoryEdit = (EditText) rv.findViewById(R.id.edt_readonly_tennhomchinh);
        // Restores the last chosen category name, since categoryName is static.
        categoryEdit.setText(categoryName);
        subCategoryEdit = (EditText) rv.findViewById(R.id.edt_nhomcon);
        priceEdit = (EditText) rv.findViewById(R.id.edt_price);
        //  button an hien list nhom chinh
        showCategoryButton = (Button) rv.findViewById(R.id.btn_show_selectCate);
        // The text ":" marks an open category grid and "..." a closed one; the subcategory grid is
        // always cleared first so only one grid is open.
        showCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  neu show_subCate dang an, cho nay van phai xu ly
                showSubCategoryButton.setText("...");
                subCategoryLayout.removeAllViews();

                if (showCategoryButton.getText() == ":") {
                    categoryLayout.removeAllViews();
                    showCategoryButton.setText("...");
                } else {
                    populateCategories();
                    showCategoryButton.setText(":");
                }
            }
        });
        //  button an hien nhom con
        showSubCategoryButton = (Button) rv.findViewById(R.id.btn_show_subCate);
        // Mirrors the category button and closes the category grid before toggling the tag grid.
        showSubCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  neu show_category dang an, cho nay van phai xu ly
                showCategoryButton.setText("...");
                categoryLayout.removeAllViews();
                if (showSubCategoryButton.getText() == ":") {
                    subCategoryLayout.removeAllViews();
                    showSubCategoryButton.setText("...");
                } else {
                    populateSubCategories();
                    showSubCategoryButton.setText(":");
                }
            }

        });
        //  button luu mon-moi
        saveButton = (Button) rv.findViewById(R.id.btn_save_new_mon);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItem();
            }
        });
        return rv;
    }

    //  kiem tra va luu mathang moi
    private void saveItem() {
        // The code is upper-cased before any check, so lookups and stored codes are in upper case.
        itemName = nameEdit.getText().toString().trim();
        itemCode = codeEdit.getText().toString().trim().toUpperCase();
        itemPrice = priceEdit.getText().toString().trim();
        String mess;
        int price;
        try {
            // Input like "12.5", "", or a number above the int range throws, and the catch sets
            // the price to 0.
            price = Integer.parseInt(itemPrice);
        } catch (NumberFormatException e) {
            price = 0;  //  gia co dau cham hoac qua lon: bao kiem tra lai gia ban
        }
        // A price of zero, a negative price or an unparsable price all end with the "check the
        // price" message.
        if (price > 0) {
            itemUnit = unitEdit.getText().toString().trim();
            categoryText = categoryEdit.getText().toString().trim();

            // Checks run in order and stop at the first failure: empty name, name used by an item
            // with del=0, empty code, then code used by an item with del=0.
            if (itemName.trim().length() == 0) {
                mess = "Chưa có tên món";
            } else if (findCodeByName(itemName).length() > 0) { //  kiem tra xem ten mon da ton tai hay chua
                mess = "Tên này đã tồn tại";
            } else if (itemCode.trim().length() == 0) { //  kiem tra co ma mon chua
                mess = "Chưa có mã món";
            } else if ((existingName = findItemName(itemCode).trim()).length() > 0) {
                mess = "Mã món " + itemCode + " đã được dùng cho " + existingName + ".";
            } else {
                // The tag is read only after all checks have passed.
                itemTag = subCategoryEdit.getText().toString().trim();
                // Builds the search text, e.g. code "CF01" and name "Cà phê" give "CF01|Ca phe".
                searchWord = itemCode.toUpperCase() + "|" + removeDiacritics(itemName);
                if (itemTag.trim().length() > 0) {
                    insertOrUpdateItem();  //  ham xu ly them hoac khoi phuc mon
                } else {
                    // With no tag, the write waits for the dialog, and only its negative button
                    // goes on to insertOrUpdateItem.
                    showNoSubCategoryDialog("Nhập tên phân nhóm cho món mới", title);
                }
                // Returns so the shared message dialog at the end is not shown after a valid form.
                return;
            }
        } else {
            mess = "Kiểm tra lại giá bán";
        }
        // Reached only when a check failed, with mess holding the reason.
        showMessage(mess, title);
    }

    //  xu ly them san pham hoac tai kich hoat san pham delete=0
    void insertOrUpdateItem() {
        //  check mã đã có chưa
        existingName = findNameByCode(itemCode).trim();
        // findNameByCode does not filter on del, so it also finds rows that saveItem's del=0 check
        // let through, and those are restored rather than inserted again.
        String sql;
        String mess;
        if (existingName.length() > 0) {
            //  ma da co: update
            mess = "Không thêm được";
            try {
                // The price and category code are placed into the SQL text; the price has already
                // parsed as a positive int. An empty categoryCode leaves "category=," in the
                // statement, so execSQL throws and the error message is shown.
                sql = "update menuitems set name=?,unit=?,price1=" + itemPrice +
                        ",price2=0,price3=0,kind=1,category=" + categoryCode + ",tag=?,word=?" +
                        ",del=0,sync=0 where code=?";
                frag_login_code.db.execSQL(sql, new Object[]{itemName, itemUnit, itemTag, searchWord, itemCode});
                // Called only after a successful write, before the form is reset and the menu is
                // reloaded.
                DbSync.onDataChanged();
                showMessage("Đã thêm (phục hồi) món", title);
                clearForm();
                MainActivity.menuFragment.loadCategory(categoryCode);
            } catch (Exception err) {
                showMessage(mess, title);
                // On failure the form is kept as it is so the user can try again.
                return;
            }
        } else {
            //  ma chua co: insert
            sql = "insert into menuitems (code,name,unit,price1,price2,price3,kind,category,tag,word) values " +
                    "(?,?,?," + itemPrice + ",0,0,1," + categoryCode + ",?,?)";
            // The insert leaves del and sync to the table's defaults, while the update sets both
            // to 0 explicitly.
            mess = "Lỗi thêm (phục hồi) món";
            try {
                frag_login_code.db.execSQL(sql, new Object[]{itemCode, itemName, itemUnit, itemTag, searchWord});

                DbSync.onDataChanged();
                showMessage("Thêm thành công.", title);
                clearForm();
                MainActivity.menuFragment.loadCategory(categoryCode);
            } catch (Exception err) {
                showMessage(mess, title);
            }
        }
    }

    //<editor-fold desc="show category list function">
    private void populateCategories() {
        // Adds one clickable row per category to the grid, holding the id in the stt view and the
        // name in the name view.
        final ArrayList<Category> categories = MainActivity.dbHelper.getCategories();
        for (int i = 0; i < categories.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_category1, null);
            final TextView tv_Ten_cate = (TextView) view.findViewById(R.id.tv_ten_Category1);
            final TextView tv_stt_cate = (TextView) view.findViewById(R.id.tv_stt_category1);
            // The field is overwritten on each loop; each listener reads through its own final
            // text views, so clicks still get the right category.
            categoryItemLayout = (LinearLayout) view.findViewById(R.id.layout_button_Category);
            // event click item nhom
            categoryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  lay ten nhom chinh (search text)
                    categoryName = tv_Ten_cate.getText().toString().trim();
                    //  lay ma nhom chinh (search text)
                    categoryCode = tv_stt_cate.getText().toString().trim();
                    categoryEdit.setText(categoryName);
                    // clear all view
                    categoryLayout.removeAllViews();
                    showCategoryButton.setText("...");
                }
            });
            //  ket thuc tao event click item nhom
            tv_stt_cate.setText("" + categories.get(i).id);
            tv_Ten_cate.setText(categories.get(i).name);
            categoryLayout.addView(view);
        }
    }
    //</editor-fold>

    //<editor-fold desc="show subcategory list function">
    private void populateSubCategories() {
        // Clears the grid first so repeated calls do not add the rows twice.
        subCategoryLayout.removeAllViews();
        //  lay ma category, lap danh sach nhom con
        subCategories = loadSubCategoryTags(categoryCode);
        // Uses whichever categoryCode was last chosen; with no tags the array is [""] and one
        // empty row appears.
        for (int i = 0; i < subCategories.length; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_templet_subcate, null);
            final TextView tv_Name_subCate = (TextView) view.findViewById(R.id.tv_ten_subCate);
            tv_Name_subCate.setText(subCategories[i]);
            subCategoryItemLayout = (LinearLayout) view.findViewById(R.id.layout_button_subCategory);
            // event click item nhom con
            subCategoryItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subCategoryEdit.setText(tv_Name_subCate.getText());
                    showSubCategoryButton.setText("...");
                    subCategoryLayout.removeAllViews();
                }
            });
            subCategoryLayout.addView(view);
        }
    }

    //</editor-fold>

    //<editor-fold desc="functions">

    public void showMenuPanel() {
        // Shows the menu layout and hides the new-item layout on MainActivity.
        MainActivity.menuLayout.setVisibility(View.VISIBLE);
        MainActivity.newItemLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the category from outside, e.g. from the menu screen, and clears the text fields but
     * not the tag field.
     */
    public void selectCategory(String name, String code) {
        categoryName = name;
        categoryCode = code;
        categoryEdit.setText(name);
        clearForm();
    }

    void clearForm() {
        nameEdit.setText("");
        unitEdit.setText("");
        // "000" parses to 0, so saving without entering a price brings up the price message.
        priceEdit.setText("000");
        codeEdit.setText("");
    }

    /**
     * Shows a message dialog whose only button closes it.
     */
    void showMessage(String mess, String messTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mess);
        builder.setTitle(messTitle);
        builder.setCancelable(true);
        builder.setPositiveButton("Đồng ý",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    //  lay nhom con theo ma nhom chinh
    public String[] loadSubCategoryTags(String mainCategoryCode) {
        // Joins the non-blank distinct tags of one category with "|" and splits them again.
        String sql = "SELECT distinct tag FROM menuitems " + "where category=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{mainCategoryCode});
        String tmp = "";
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            String item = c.getString(0);
            if (item.trim().length() > 0) {
                tmp += item + "|";
            }
        }
        c.close();
        // split drops the trailing empty part, so "Hot|Cold|" gives ["Hot", "Cold"], while an
        // empty string gives [""].
        return tmp.split("\\|");
    }

    //  tim ten mon bang code
    public String findItemName(String code) {
        // Finds the name of an item with del=0 for a code, returning "" when there is none;
        // saveItem uses it to reject codes that are in use.
        String rv = "";
        String sql;
        sql = "select name from menuitems where del=0 and " +
                " code=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{code});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            rv = c.getString(0);
        }
        c.close();
        return rv;
    }

    //  hoi ten nhom con, hoac them / kich hoat lai mon khong dung nhom con
    void showNoSubCategoryDialog(String mess, String messTitle) {
        // The positive button only closes the dialog so a tag can still be entered; the negative
        // button saves the item with an empty tag.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mess);
        builder.setTitle(messTitle);
        builder.setCancelable(true);
        builder.setPositiveButton("Đồng ý",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("Không dùng nhóm con",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        insertOrUpdateItem();  //  xu ly them hoac khoi phuc mon
                        dialog.dismiss();
                    }
                });
        AlertDialog alert1 = builder.create();
        alert1.show();
    }

    //  tim ma mon bang ten
    public String findCodeByName(String name) {
        // Returns the code of the first item with del=0 and this exact name, or "" if none; a
        // non-empty result means the name is taken.
        String rv = "";
        String sql;
        sql = "select code from menuitems where del=0 and " + " name=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{name});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            rv = c.getString(0);
        }
        c.close();
        return rv;
    }

    //  tim ten mathang bang ma
    public String findNameByCode(String code) {
        // Unlike findItemName, this also matches rows whatever their del value, which lets
        // insertOrUpdateItem choose between update and insert.
        String rv = "";
        String sql;
        sql = "select name from menuitems where " + " code=?";
        Cursor c = frag_login_code.db.rawQuery(sql, new String[]{code});
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            rv = c.getString(0);
        }
        c.close();
        return rv;
    }

    //</editor-fold>

}
