package com.norvotro.vpn.ui.adapter;

import com.norvotro.vpn.ui.enumeration.ItemModel;

import java.util.Comparator;

/**
 * Orders items by the first character of their code, highest code first.
 */
public class ItemCodeComparator implements Comparator {
    /**
     * Returns the numeric code of a character.
     */
    public static int charCode(char character) {
        return Integer.parseInt(Integer.toHexString(character), 16);
    }

    /**
     * Returns the numeric code of the character at the given index.
     */
    public static int charCodeAt(String string, int index) {
        return charCode(string.charAt(index));
    }

    @Override
    public int compare(Object a, Object b) {
        ItemModel itemA = (ItemModel) a;
        ItemModel itemB = (ItemModel) b;

        // only the first character is compared
        int len = 1;

        if (itemA.code.length() > itemB.code.length()) {
        }

        for (int i = 0; i < len; i++) {
            int charCodeA = charCodeAt(itemA.code, i);
            int charCodeB = charCodeAt(itemB.code, i);

            // A smaller code sorts after, giving highest-first order.
            if (charCodeA < charCodeB) {
                return 1;
            } else if (charCodeA > charCodeB) {
                return -1;
            }
        }

        return 0;
    }
}
