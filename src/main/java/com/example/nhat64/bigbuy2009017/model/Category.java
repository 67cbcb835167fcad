/*
 * A categories row. toString returns the name, so an ArrayAdapter can show the object directly.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Category {
    public int id;
    public String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    //  ten hien trong danh sach nhom
    @Override
    public String toString() {
        return name;
    }
}
