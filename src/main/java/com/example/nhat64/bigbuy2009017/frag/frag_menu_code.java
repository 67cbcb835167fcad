/*
 * Menu panel with two lists: the categories, read through MainActivity.dbHelper, and the names of
 * the live items in the tapped category. A tap stores that category's name and id as text in
 * public fields, which MainActivity passes to the new-item form, and then reloads the item list.
 * loadCategory is public, so code outside this fragment can also refill the item list.
 */
package com.example.nhat64.bigbuy2009017.frag;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.nhat64.Tbigbuy90.R;
import com.example.nhat64.bigbuy2009017.MainActivity;
import com.example.nhat64.bigbuy2009017.model.Category;

import java.util.ArrayList;

//  thuc don: chon nhom chinh, xem cac mon cua nhom
public class frag_menu_code extends Fragment {

    ListView categoryList, itemList;
    /**
     * Both start empty, so opening the form before any tap passes two empty strings.
     */
    public String categoryName = "", categoryCode = "";  //  nhom dang chon, form them mon dung

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.frag_menu, container, false);
        categoryList = (ListView) rv.findViewById(R.id.lv_category_menu);
        itemList = (ListView) rv.findViewById(R.id.lv_items_menu);
        // The list is final so the click listener can read it. It is read only once, so a category
        // added later appears only after the view is created again.
        final ArrayList<Category> categories = MainActivity.dbHelper.getCategories();
        categoryList.setAdapter(new ArrayAdapter<Category>(getActivity(), android.R.layout.simple_list_item_1, categories));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryName = categories.get(position).name;
                // The int id becomes text because the item query binds its arguments as strings.
                // SQLite applies the INTEGER affinity of the category column, so '1' still matches
                // 1.
                categoryCode = "" + categories.get(position).id;
                loadCategory(categoryCode);
            }
        });
        return rv;
    }

    //  cac mon chua xoa cua nhom
    public void loadCategory(String code) {
        ArrayList<String> names = new ArrayList<String>();
        // del=0 leaves out deleted rows, e.g. the OLD item in the test data.
        Cursor c = frag_login_code.db.rawQuery("select name from menuitems where del=0 and category=?", new String[]{code});
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        // Only the names are listed, so the rows carry no item code, and no item click handler is
        // set here.
        itemList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
