package lf.com.shopmall;

import android.widget.ImageView;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import lf.com.shopmall.ui.ShareActivity;
import shopmall.host.AppHost;
import android.content.Intent;

public class ExploreTest extends AppTest {
    @Test
    public void legacy() { run(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeMode() { run(); }

    private void run() {
        login();
        Intent i = new Intent(AppHost.app(), ShareActivity.class);
        i.putExtra("extra_id", "5610000001"); i.putExtra("type", "ticket");
        ShareActivity s = (ShareActivity) AppHost.start(i);
        AppHost.settle(4000);
        ImageView v = s.findViewById(R.id.image);
        System.out.println("IMG " + v.getWidth() + "x" + v.getHeight() + " d=" + v.getDrawable() + " lp=" + v.getLayoutParams().width + "," + v.getLayoutParams().height);
        v.requestLayout();
        AppHost.settle(3000);
        System.out.println("IMG2 " + v.getWidth() + "x" + v.getHeight() + " d=" + v.getDrawable());
    }
}
