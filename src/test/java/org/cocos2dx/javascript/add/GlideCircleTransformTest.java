/*
 * Checks that GlideCircleTransform crops the centre square of a 200 by 120 bitmap and masks it to
 * a circle.
 */
package org.cocos2dx.javascript.add;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.cocos2dx.javascript.AppHarness;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE mode makes Robolectric draw real pixels, which getPixel needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideCircleTransformTest extends AppHarness {

    @Test
    public void cropsTheCentreSquareOfANonSquareBitmapToACircle() {
        Bitmap source = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        // The 40-pixel red bands lie just outside the centre square (x 40 to 159), so any red in
        // the result would show a misplaced crop.
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 40; x++) {
                source.setPixel(x, y, Color.RED);
                source.setPixel(199 - x, y, Color.RED);
            }
        }
        Bitmap result = new GlideCircleTransform(app()).transform(new BitmapPoolAdapter(), source, 200, 120);

        assertEquals(120, result.getWidth());
        assertEquals(120, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(60, 60));
        // Pixels two in from either edge on the middle row are inside the circle and must be blue;
        // the corners fall outside and are transparent.
        assertEquals(Color.BLUE, result.getPixel(2, 60));
        assertEquals(Color.BLUE, result.getPixel(117, 60));
        assertEquals(0, Color.alpha(result.getPixel(2, 2)));
        assertEquals(0, Color.alpha(result.getPixel(117, 117)));
    }
}
