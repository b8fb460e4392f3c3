package uk.co.beldanor.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;

/**
 * The start command (see README): starts the API server replacement, launches the manifest's launcher
 * activity with the app's own Application, follows it until the screen settles, prints which activity shows
 * and saves a PNG of it under target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            Activity launcher = Screens.open(main);
            System.out.println("start: launched " + launcher.getClass().getName());
            Activity shown = Screens.follow(launcher, 3000, 60000);
            System.out.println("start: showing " + shown.getClass().getName());
            save(shown, new File("target/screenshots/start.png"));
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved " + file.getPath());
    }
}
