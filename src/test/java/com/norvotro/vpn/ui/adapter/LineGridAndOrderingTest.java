/*
 * Checks three pieces of list logic on plain objects. LineGridAdapter.selectLine flags every
 * GridBean whose name matches and clears all the others. ItemCodeComparator and ItemNameComparator
 * order ItemModel values by their first character, highest first. ListPackageGirdBeans finds a
 * group by its LID. Each test builds fresh inputs, and two helpers turn the results into list
 * strings so that each check fits in one assertion.
 */
package com.norvotro.vpn.ui.adapter;

import com.norvotro.vpn.ui.bean.GridBean;
import com.norvotro.vpn.ui.bean.ListGridBean;
import com.norvotro.vpn.ui.bean.ListPackageGirdBeans;
import com.norvotro.vpn.ui.enumeration.ItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The line grid's selection, the two item orders and the group lookup by LID.
 */
@RunWith(RobolectricTestRunner.class)
public class LineGridAndOrderingTest {

    @Test
    public void selectLineMarksEveryLineOfThatNameOnly() {
        // Positions 0 and 2 share the name "A", so selecting by name must flag both of them.
        List<GridBean> lines = Arrays.asList(new GridBean("A", "1"), new GridBean("B", "2"), new GridBean("A", "3"));
        LineGridAdapter adapter = new LineGridAdapter(RuntimeEnvironment.getApplication(), lines);
        adapter.selectLine("B");
        // Selecting "B" first shows that a later selection clears the earlier one, so B's flag
        // ends false.
        adapter.selectLine("A");
        assertEquals("[true, false, true]", selected(lines));
        // A name with no match clears every flag instead of keeping the previous selection.
        adapter.selectLine("C");
        assertEquals("[false, false, false]", selected(lines));
    }

    @Test
    public void comparatorsOrderByFirstCharacterHighestFirst() {
        List<ItemModel> items = new ArrayList<>();
        for (String text : new String[]{"19", "3", "2b", "2a"}) {
            ItemModel item = new ItemModel();
            item.code = text;
            item.description = text;
            items.add(item);
        }
        // Collections.sort is stable, so ties on the first character keep their input order: "2b"
        // stays ahead of "2a". "19" sorts last because only '1' is compared, not the number 19.
        Collections.sort(items, new ItemCodeComparator());
        assertEquals("[3, 2b, 2a, 19]", codes(items));
        // Reversing turns the input into [19, 2a, 2b, 3], so the tie now comes out as 2a before
        // 2b. This shows the name comparator also looks no further than the first character.
        Collections.reverse(items);
        Collections.sort(items, new ItemNameComparator());
        assertEquals("[3, 2a, 2b, 19]", codes(items));
    }

    @Test
    public void groupLookupTakesLastMatchOrAnEmptyGroup() {
        ListPackageGirdBeans groups = new ListPackageGirdBeans();
        ListGridBean first = new ListGridBean();
        first.setLID("广东");
        ListGridBean second = new ListGridBean();
        second.setLID("广东");
        groups.addListGridBean(first);
        groups.addListGridBean(second);
        // Both groups carry the same LID, and the lookup returns the one added last.
        assertSame(second, groups.getGridBeanList("广东"));
        // An unknown LID yields a new empty group rather than null.
        ListGridBean missing = groups.getGridBeanList("北京");
        assertNull(missing.getLID());
        assertTrue(missing.getGridBeanList().isEmpty());
        // Adding a second group with the same LID still keeps both entries.
        assertEquals(2, groups.getGridList().size());
    }

    /**
     * Renders the isSelect flags in list order, for example "[true, false, true]".
     */
    private static String selected(List<GridBean> lines) {
        List<Boolean> flags = new ArrayList<>();
        for (GridBean line : lines) {
            flags.add(line.isSelect());
        }
        return flags.toString();
    }

    private static String codes(List<ItemModel> items) {
        List<String> codes = new ArrayList<>();
        for (ItemModel item : items) {
            codes.add(item.code);
        }
        return codes.toString();
    }
}
