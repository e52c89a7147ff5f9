/*
 * Holds one eagerly created instance behind a private constructor and hands it out through
 * getInstance.
 */
package com.norvotro.vpn.ui.control;

/**
 * 条目列表排序器（单例）
 */
public class ItemListSorter {
    private static final ItemListSorter instance = new ItemListSorter();

    private ItemListSorter() {
    }

    public static ItemListSorter getInstance() {
        return instance;
    }
}
