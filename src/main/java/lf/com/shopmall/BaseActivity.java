/*
 * Base screen around a shared CustomBar title bar. Subclasses call setView instead of
 * setContentView; it inflates the layout, binds the views and makes the bar's back action end with
 * RESULT_OK. The title, avatar and toast helpers then forward to the bar or to Toast.
 */
package lf.com.shopmall;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import lf.com.shopmall.widget.CustomBar;

public class BaseActivity extends AppCompatActivity {
    @BindView(R.id.customBar)
    CustomBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before setTitle or setAvatar_src, because bar stays null until ButterKnife.bind
     * runs. The layout must also contain a customBar view for the binding to succeed.
     */
    public void setView(int id) {
        setContentView(id);
        ButterKnife.bind(this);
        bar.setOnBack(new CustomBar.OnBack() {
            @Override
            public void onBack(View view) {
                // Set before onBackPressed so that a caller that started this screen for a result
                // receives RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
    }

    public void setTitle(String title) {
        bar.setTitle(title);
    }

    public void setAvatar_src(int id) {
        bar.setAvatar_src(id);
    }

    public void showToast(Object msg) {
        Toast.makeText(this, String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }


}
