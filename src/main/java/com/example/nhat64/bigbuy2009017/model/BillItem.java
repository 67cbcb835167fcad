/*
 * One line of a bill. amount is computed once in the constructor, e.g. 20000 x 3 = 60000, and does
 * not follow later changes to count.
 */
package com.example.nhat64.bigbuy2009017.model;

public class BillItem {
    public String code, name, priceText;
    public int price, count, amount;  //  amount = price x count

    public BillItem(String code, String name, String priceText, int price, int count) {
        this.code = code;
        this.name = name;
        this.priceText = priceText;
        this.price = price;
        this.count = count;
        this.amount = price * count;
    }
}
