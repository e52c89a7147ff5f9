/*
 * Checks when LazyLoadBaseFragment calls loadData, using a subclass that counts the calls and lets
 * each test choose isLazyLoad. A fragment loads only once its view exists and its user-visible
 * hint is true, whichever of the two comes last. A non-lazy fragment loads only that first time,
 * while a lazy one loads again each time it is shown again.
 */
package com.norvotro.vpn.ui.fragment;

import android.support.v4.app.FragmentActivity;

import com.norvotro.blackhole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LazyLoadBaseFragmentTest {
    /**
     * Public and static, because the fragment framework re-creates fragments through a public
     * no-argument constructor.
     */
    public static class CountingFragment extends LazyLoadBaseFragment {
        int loads;
        boolean lazy;

        @Override
        public int getLayoutId() {
            return R.layout.layout_emty;
        }

        @Override
        public void loadData() {
            loads++;
        }

        @Override
        protected boolean isLazyLoad() {
            return lazy;
        }
    }

    /**
     * The hint is set before the fragment is added, which covers a fragment that is visible before
     * its view exists. commitNow runs the transaction at once, so the view exists when this
     * returns.
     */
    private static CountingFragment add(boolean visible, boolean lazy) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        fragment.lazy = lazy;
        fragment.setUserVisibleHint(visible);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loadsOnlyWhenVisibleAndCreatedThenOnce() {
        // Created hidden, so nothing loads until the hint turns true.
        CountingFragment hidden = add(false, false);
        assertEquals(0, hidden.loads);
        hidden.setUserVisibleHint(true);
        assertEquals(1, hidden.loads);
        // Hiding and showing a non-lazy fragment again does not reload it.
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(1, hidden.loads);

        CountingFragment visible = add(true, false);
        assertEquals("visible before its view existed: loads once created", 1, visible.loads);
    }

    @Test
    public void lazyFragmentsLoadEachTimeTheyShow() {
        CountingFragment fragment = add(true, true);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        // One load when created visible, plus one for showing it again.
        assertEquals(2, fragment.loads);
    }
}
