/*
 * Looks up the manifest's launcher activity through the package manager, builds it with the launch
 * Intent and prints its class, title text and the WebView's last loaded URL. It then checks the
 * title and that the portal home page was loaded.
 */
package vallabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdevik.zhiguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: starts the manifest's launcher and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsTitleAndPortal() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name is only known from the manifest at run time, hence the unchecked cast to
		// an Activity class.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		String title = ((TextView) screen.findViewById(R.id.title)).getText().toString();
		String page = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		// The values are printed so that running the test also shows the screen's state on the
		// console.
		System.out.println("screen:  " + launcher.getName() + "\ntitle:   " + title + "\nwebview: " + page);
		assertEquals("智管家", title);
		assertEquals("http://www.portal-a.example/tjksl/mobile/index.html", page);
	}
}
