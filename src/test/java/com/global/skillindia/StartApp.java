package com.global.skillindia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.global.skillindia.Activities.LauncherActivity;
import com.global.skillindia.Activities.OnBoardingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app under Robolectric against the stub backend from
 * LauncherActivity on, follows the screens it opens and saves each one in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppSupport {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().visible().get();
        save(activity, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LauncherActivity.SPLASH_DISPLAY_LENGTH));
        int shot = 2;
        Intent next = nextStarted();
        while (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            String name = activity.getClass().getSimpleName();
            save(activity, shot++ + "-" + name);
            next = nextStarted();
            while (activity instanceof OnBoardingActivity && next == null) {
                activity.findViewById(R.id.next_btn).performClick();
                next = nextStarted();
                if (next == null) {
                    save(activity, shot++ + "-" + name);
                }
            }
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png");
    }
}
