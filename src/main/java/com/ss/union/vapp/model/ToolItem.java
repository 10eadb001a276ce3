package com.ss.union.vapp.model;

/**
 * One tool of the V account: its type (1 = ad voucher) and how many are left.
 */
public class ToolItem {
    public int type;
    public int count;
}
