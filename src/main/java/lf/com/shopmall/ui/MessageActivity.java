package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;
import lf.com.shopmall.fragment.MessageFragment;

/**
 * Messages with two tabs, each a MessageFragment built from its key (the "do" of the message list
 * and the "type" of its clear-all). The send button opens SendMessageActivity; a successful send
 * reloads the tabs.
 */
public class MessageActivity extends BaseActivity {

    private static final int REQUEST_SEND = 100;

    @BindView(R.id.sliding_tabLayout)
    SlidingTabLayout slidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ArrayList<MessageFragment> mFragments = new ArrayList<>();
    /**
     * Parallel arrays: tab i shows mTitles[i] and loads doStrs[i]. "in" holds the messages the
     * user received, "out" the ones the user left.
     */
    private String[] mTitles = {"收到的消息", "我的留言"};
    private String[] doStrs = {"in", "out"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.message);
        for (int i = 0; i < mTitles.length; i++) {
            mFragments.add(MessageFragment.getInstance(doStrs[i]));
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

    @OnClick(R.id.send)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                startActivityForResult(new Intent(this, SendMessageActivity.class), REQUEST_SEND);
                break;
        }
    }

    /**
     * SendMessageActivity answers RESULT_OK after a successful send; every tab whose list exists
     * then reloads its first page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEND && resultCode == RESULT_OK) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (mFragments.get(i).getView() != null) {
                    mFragments.get(i).initData(doStrs[i]);
                }
            }
        }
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
}
