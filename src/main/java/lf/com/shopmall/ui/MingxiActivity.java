/*
 * Shows account detail records in three swipeable tabs. onCreate creates a MingxiFragment for each
 * key in doStrs, and a FragmentPagerAdapter serves them with titles from mTitles. A
 * SlidingTabLayout bound to the pager switches between them, starting at the first tab.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.fragment.MingxiFragment;

public class MingxiActivity extends BaseActivity {

    @BindView(R.id.sliding_tabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.order_linear)
    LinearLayout order_linear;

    /**
     * Built once in onCreate. Its size, three, is what getCount reports.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles and keys are parallel arrays: tab i shows mTitles[i] and loads doStrs[i]. The loop
     * runs over mTitles.length, so doStrs must be at least as long.
     */
    private String[] mTitles = {"收入明细", "退款明细", "扣除明细"};
    private String[] doStrs = {"in", "tui", "kou"};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.mingxi);
        for (int i = 0; i < mTitles.length; i++) {
            mFragments.add(MingxiFragment.getInstance(doStrs[i]));
        }
        viewPager.setAdapter(new MingxiActivity.MyPagerAdapter(getSupportFragmentManager()));
        // Bound after the adapter is set, so the tabs are made from the adapter's page titles.
        slidingTabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to the page the user swiped to.
                slidingTabLayout.setCurrentTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);


    }


    /**
     * Returns the fragments created in onCreate rather than making new ones. FragmentPagerAdapter
     * asks getItem only for positions whose fragment is not already in the FragmentManager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {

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
