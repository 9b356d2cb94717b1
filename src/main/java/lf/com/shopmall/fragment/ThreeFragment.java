/*
 * Builds a tab page that holds two child pages, the coupon finder and the mall search, under a
 * sliding tab strip bound to a ViewPager. getInstance hands out one shared fragment kept in a
 * static field until onDestroy clears it. onCreateView rebuilds the page list each time the view
 * is created. The adapter then serves pages by position from that list and titles from mTitles,
 * and a page listener keeps the tab strip on the same index as the pager.
 */
package lf.com.shopmall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import lf.com.shopmall.R;
import lf.com.shopmall.utils.StatusBarUtil;

/**
 * Tab three: the coupon finder and the mall search as two pages under a tab strip.
 */
public class ThreeFragment extends BaseFragment {
    private static final String TAG = "ThreeFragment";
    private static ThreeFragment instance = null;

    @BindView(R.id.pop_main)
    LinearLayout pop_main;
    @BindView(R.id.sliding_tabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles line up by index with mFragments: position 0 is the coupon page and 1 the mall page.
     * getPageTitle indexes this array, so any page added to the list needs a title here as well.
     */
    private String[] mTitles = {"领券", "商城"};

    /**
     * Returns the same fragment on every call until onDestroy clears the static field.
     */
    public static ThreeFragment getInstance() {
        if (instance == null)
            instance = new ThreeFragment();
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        ButterKnife.bind(this, view);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), pop_main);

        // The same instance from getInstance can have its view created more than once. Without
        // this clear, a second onCreateView would leave four pages in the list.
        mFragments.clear();
        mFragments.add(TaoFindQuanFragment.getInstance());
        mFragments.add(ShopSearchFragment.getInstance());
        // The pages are children of this tab, so they live in the child fragment manager.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        slidingTabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slidingTabLayout.setCurrentTab(position);
            }
        });
        // The page opens on the coupon page, index 0.
        viewPager.setCurrentItem(0);
        return view;
    }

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

    @Override
    public void onDestroy() {
        // Clearing the static field makes the next getInstance call build a new fragment rather
        // than hand back this destroyed one.
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }
}
