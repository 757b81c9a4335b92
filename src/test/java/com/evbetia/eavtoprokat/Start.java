package com.evbetia.eavtoprokat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the rental API stand-in on loopback, the app created from its manifest, MainScreen
 * launched; prints the texts the screen shows and writes target/main-screen.png. Run it with
 * mvn test -Dtest=Start (the test command leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.startRentalApi();
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        TestSupport.waitUntil(() -> screen.findViewById(R.id.selected_country_progress).getVisibility() == View.GONE);
        View decor = screen.getWindow().getDecorView();
        System.out.println("Main screen shows: " + TestSupport.texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
