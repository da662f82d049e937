/*
 * Launches the launcher activity under Robolectric, prints the class and shown text of each
 * visible text view on its window, then renders the whole window into a bitmap and writes it as a
 * PNG file. The printing walk and the drawing both start from the same decor view.
 */
package com.velletor.shotous;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start (scripts/start.sh), not a test: Robolectric plays the host, launching the
 * launcher activity, printing what its screen shows and saving a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();

        System.out.println("SCREEN " + activity.getTitle());
        print(screen);

        // Bitmap.createBitmap throws if the width or height is zero, so this relies on
        // setupActivity having laid out the decor view.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("SCREEN saved target/start-screen.png");
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is a TextView, so it is caught here: its hint in brackets is printed rather
            // than its typed text, and an unset hint prints as [null].
            String shown = view instanceof EditText ? "[" + text.getHint() + "]" : text.getText().toString();
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so the output follows the layout's
            // drawing order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
