/*
 * Holds one pays row for display: the id and item strings as text, and the three money values as
 * ints. The constructor's argument order differs from the field order: rawMoney comes before
 * tableName and userName, and offPrice and amount come last.
 */
package com.example.nhat64.bigbuy2009017.model;

public class Bill {
    public String time, id, itemCodes, itemCounts, itemPrices, tableName, userName;
    public int rawMoney, offPrice, amount;  //  amount: tien cuoi cung cua hoa don

    public Bill(String time, String id, String itemCodes, String itemCounts, String itemPrices, int rawMoney,
                String tableName, String userName, int offPrice, int amount) {
        this.time = time;
        this.id = id;
        this.itemCodes = itemCodes;
        this.itemCounts = itemCounts;
        this.itemPrices = itemPrices;
        this.rawMoney = rawMoney;
        this.tableName = tableName;
        this.userName = userName;
        this.offPrice = offPrice;
        this.amount = amount;
    }
}
