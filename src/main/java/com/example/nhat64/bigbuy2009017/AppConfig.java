package com.example.nhat64.bigbuy2009017;

//  cai dat cua may ban hang
public class AppConfig {
    //  ma may, gui kem bao cao va dong bo
    public static String machineCode = "MAY01";
    //  dia chi may chu dong bo thuc don (mac dinh: chinh may nay, stubs/SyncServer.java)
    public static String syncUrl = "http://localhost:8099/sync";
}
