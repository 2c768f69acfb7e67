/*
 * Launches the app under Robolectric with native graphics against the local portal, goes from the
 * splash to the home screen, and prints the titles listed under the news column and then the
 * public column. It then switches back to news and draws the window into a PNG file.
 */
package com.evdalix.caac.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * The start command (README): the stand-in portal, then the splash as the launcher opens it, on to
 * the home screen, whose column lists it prints; the screen goes to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startPortal() {
        System.out.println("portal stand-in at " + PortalServer.start());
    }

    @Test
    public void start() throws Exception {
        MainActivity main = AppHarness.startToHome();
        System.out.println("home screen, 新闻: " + AppHarness.shownTitles(main));
        main.findViewById(com.evdalix.caac.R.id.main_public_btn).performClick();
        System.out.println("home screen, 公开: " + AppHarness.shownTitles(main));
        main.findViewById(com.evdalix.caac.R.id.main_news_btn).performClick();

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's current size; PNG ignores the quality argument of 100,
        // so the saved image is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory the tests run from.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
