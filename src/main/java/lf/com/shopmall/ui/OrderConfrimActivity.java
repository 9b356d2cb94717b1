/*
 * Shows two order tabs under a sliding tab strip, each an OrderConfrimFragment built from its key.
 * onCreate fills mFragments in the order of doStrs, so page i pairs with title mTitles[i]. The
 * adapter serves pages and titles by that index through the activity's fragment manager. Selecting
 * a page moves the tab strip to the same index, and the screen opens on the first tab.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.fragment.OrderConfrimFragment;

/**
 * Order claiming with two tabs, each an OrderConfrimFragment built from the order type key.
 */
public class OrderConfrimActivity extends BaseActivity {

    @BindView(R.id.sliding_tabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Parallel arrays, as in MineOrderActivity: tab i shows mTitles[i] and loads doStrs[i].
     */
    private String[] mTitles = {"淘宝订单", "商城订单"};
    private String[] doStrs = {"tb", "mall"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.order_confrim);
        // The loop runs to mTitles.length but reads doStrs[i], so both arrays need the same
        // length. For example, i = 1 builds the "mall" fragment, shown under the title 商城订单.
        for (int i = 0; i < mTitles.length; i++) {
            mFragments.add(OrderConfrimFragment.getInstance(doStrs[i]));
        }
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        slidingTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slidingTabLayout.setCurrentTab(position);
            }
        });
        viewPager.setCurrentItem(0);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the list, which is 2 here; getPageTitle needs a title in
            // mTitles for every position below it.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
