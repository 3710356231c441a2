/*
 * Checks that DrawTextBounds sizes "ALERT" to a 200-pixel width and then paints it. The width must
 * land between 180 and 210 and the height must be positive but smaller than the width.
 */
package com.telvatro.claptofindmyphone.customviews;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTextBoundsTest {
    @Test
    public void textIsFittedToTheWidthAndDrawn() {
        DrawTextBounds view = new DrawTextBounds(RuntimeEnvironment.getApplication(), "ALERT");
        view.setWidth(200);
        assertTrue(view.getTheWidth() + " wide", view.getTheWidth() > 180 && view.getTheWidth() <= 210);
        assertTrue(view.getTheHeight() > 0 && view.getTheHeight() < view.getTheWidth());

        Bitmap bitmap = Bitmap.createBitmap(220, 100, Bitmap.Config.ARGB_8888);
        view.setX(0);
        // The scan below looks at row 60, 20 pixels above this y, for any painted pixel.
        view.setY(80);
        view.draw(new Canvas(bitmap));
        boolean painted = false;
        for (int x = 0; x < 220 && !painted; x++) {
            // 0 is fully transparent in ARGB_8888, so any other value means something was drawn in
            // that row.
            painted = bitmap.getPixel(x, 60) != 0;
        }
        assertTrue(painted);
    }
}
