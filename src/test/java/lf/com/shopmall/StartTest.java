package lf.com.shopmall;

import android.support.v4.app.Fragment;

import org.junit.Test;

import lf.com.shopmall.fragment.HomeNewFragment;
import shopmall.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void launcherLeadsToMainScreenWithHomeTab() {
        MainActivity main = startMain();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(HomeNewFragment.class.getName());
        assertTrue(home != null && home.isVisible());
        assertEquals(R.id.tab_one, ((android.widget.RadioGroup) main.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        await(() -> texts(home.getView()).contains("夏季新款雪纺连衣裙"));
        assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains("首页"));
    }
}
