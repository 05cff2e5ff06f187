/*
 * The host's part of a start (not a test): Robolectric stands in for the phone. It starts the
 * numbers server's replacement on loopback, points the app at it (lotto645.server), starts the
 * launcher activity as a launcher would, writes a picture of its screen to target/screen.png,
 * prints the screen's texts and ends. Run: mvn -q test -Dtest=StartApp
 */
package com.garrirex.lotto645.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = new NumbersServer(Paths.get("src/main/assets/draws.txt"), 2, 2, 5).start(0);
        System.setProperty("lotto645.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(context, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().visible().get();

            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + launcher.activityInfo.name + " (picture: target/screen.png)");
            printTexts(screen);
        } finally {
            server.stop(0);
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
