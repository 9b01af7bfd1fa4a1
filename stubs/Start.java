/*
 * Binds the service before building the launcher, so its bindService call finds it; printButtons
 * then walks the views depth-first, printing each Button without looking inside it.
 */
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalmevik.android.igrs.ShareFolderService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its Android host here: launches the manifest's MAIN/LAUNCHER
 * activity and prints the labels of the buttons it shows. Run with: mvn -q test -Dtest=Start
 * The multi-screen service's stand-in serves the share folder -Dshare (default stubs/share) and
 * the TV id -DtvId.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        new ShareFolderService(new File(System.getProperty("share", "stubs/share")),
                System.getProperty("tvId", "living-room-tv")).bindTo(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        printButtons(launcher.getWindow().getDecorView());
    }

    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
