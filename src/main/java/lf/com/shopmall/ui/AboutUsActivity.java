/*
 * Shows the about-us screen by handing the about_us layout to BaseActivity's setView and doing
 * nothing else.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.about_us);
    }

}
