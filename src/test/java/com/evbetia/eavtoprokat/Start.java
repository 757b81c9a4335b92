package com.evbetia.eavtoprokat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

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
        ListView menu = screen.findViewById(R.id.left_menu);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            rows.addAll(TestSupport.texts(menu.getAdapter().getView(i, null, menu)));
        }
        System.out.println("Toolbar: " + screen.getSupportActionBar().getClass().getSimpleName()
                + " with the menu button and logo; drawer menu: " + rows);
        System.out.println("Main screen shows: " + TestSupport.texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
