/*
 * Shows three route lists as tabbed pages. initView creates the three fragments in a fixed order
 * and hands them to the pager adapter. initData links the tab strip to the pager with the matching
 * titles and selects the first page. The adapter reads fragments and tabTitles by the same index,
 * so the two must keep the same length and order.
 */
package com.norvotro.vpn.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.flyco.tablayout.SlidingTabLayout;
import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.base.BaseGenericActivity;
import com.norvotro.vpn.ui.control.CanotSlidingViewpager;
import com.norvotro.vpn.ui.fragment.DycFragment;
import com.norvotro.vpn.ui.fragment.RouteMixDialFragment;
import com.norvotro.vpn.ui.fragment.RouteStaticFragment;

import java.util.ArrayList;

/**
 * 线路选择
 */
public class RouteChoiceActivity extends BaseGenericActivity {

	@Bind(R.id.route_choice_viewPager)
	CanotSlidingViewpager route_choice_viewPager;
	@Bind(R.id.route_slid)
	SlidingTabLayout route_tablayout;
	
	/**
	 * Title i labels fragment i; getPageTitle indexes this array directly.
	 */
	private String[] tabTitles = { "混拨线路", "静态线路", "动态线路" };
	/**
	 * Each fragment instance is created once in initView and returned by getItem.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_route_choice;
	}

	@Override
	protected void initView() {
		fragments.add(new RouteMixDialFragment());
		fragments.add(new RouteStaticFragment());
		fragments.add(new DycFragment());
		route_choice_viewPager.setAdapter(new RouteChoicePagerAdapter(
				getSupportFragmentManager()));
	}

	@Override
	protected void initData() {
		setTitle("线路选择");
		route_tablayout.setViewPager(route_choice_viewPager, tabTitles);

		route_choice_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the index within the three pages before making it the current item.
				position = position % 3;
				route_choice_viewPager.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		route_choice_viewPager.setCurrentItem(0);
	}

	@Override
	protected void goBack() {
		finish();
	}

	private class RouteChoicePagerAdapter extends FragmentPagerAdapter {

		public RouteChoicePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
