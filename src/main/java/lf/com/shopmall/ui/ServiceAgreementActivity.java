/*
 * Shows the fixed service agreement layout through BaseActivity.setView and does nothing else.
 */
package lf.com.shopmall.ui;

import android.os.Bundle;

import lf.com.shopmall.BaseActivity;
import lf.com.shopmall.R;

public class ServiceAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.service_ag);
    }
}
