package shopmall.host;

import android.Manifest;
import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, in Robolectric as the Android host: the backend stand-in, the launcher
 * activity (the splash), two seconds on to the main screen, whose texts are printed and whose
 * window is written to target/start.png. Run: bash start.sh
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @BeforeClass
    public static void backend() {
        // Before the application is created, so that its site address is the stand-in's too.
        AppHost.backend();
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + AppHost.backend().url());
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = AppHost.launch();
        System.out.println("launched " + splash.getClass().getName());
        AppHost.idle(2100);
        Activity main = AppHost.follow();
        AppHost.settle(3000);
        System.out.println("now showing " + main.getClass().getName() + ":");
        for (String text : AppHost.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start.png");
        AppHost.png(main, png);
        System.out.println("screen written to " + png.getPath());
    }
}
