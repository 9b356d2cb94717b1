/*
 * Splash screen that fades its image in over one second and, two seconds after creation, opens
 * MainActivity and finishes itself. The delayed start is posted on the handler field, and
 * onDestroy cancels it.
 */
package lf.com.shopmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lf.com.shopmall.MainActivity;
import lf.com.shopmall.R;

public class TransparentFlashActivity extends AppCompatActivity {

    @BindView(R.id.avatar)
    ImageView imageView;

    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclom);
        ButterKnife.bind(this);
        // The image goes from alpha 0 to 1 in 1000 ms, so it stays fully shown for one second
        // before the switch at 2000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        imageView.startAnimation(alphaAnimation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TransparentFlashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash, so Back from the main screen does not return here.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (Back) drops the pending start of the main screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
