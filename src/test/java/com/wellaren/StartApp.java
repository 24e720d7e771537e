package com.wellaren;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.indian.geography.material.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Starts the app as its users do, with Robolectric as its host: the forum server stand-in on the port
 * that the app's settings name, then the launcher activity. Prints the texts that the account screen
 * shows and writes target/account-screen.png. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		int port = new URL(app.configManager.modules.get(0).serverUrl).getPort();
		ForumServer server = new ForumServer(new File("stubs/forum-data.json"), port);
		try {
			// -Dcookie=... -Dtoken=...: a session of the data file, stored as the sign-in screen would
			if (System.getProperty("cookie") != null) {
				app.forumPreferences.setCookie(app.configManager.modules.get(0), System.getProperty("cookie"));
				app.forumPreferences.setSessionToken(app.configManager.modules.get(0), System.getProperty("token"));
			}
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The account screen's load runs in the background; it has ended when the progress bar is gone.
			View progress = activity.findViewById(R.id.progress);
			for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
				Thread.sleep(50);
				shadowOf(getMainLooper()).idle();
			}
			View window = activity.getWindow().getDecorView();
			for (String text : ForumTestBase.texts(window))
				System.out.println(text);
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/account-screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/account-screen.png");
		} finally {
			server.stop();
		}
	}
}
