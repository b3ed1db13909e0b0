package com.bradaria.peoplesearch.appui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.bradaria.peoplesearch.R;
import com.bradaria.peoplesearch.customview.CircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The avatar view of the people screens draws its photo in a circle inside a ring of the app's
 * border colour: the app's R, the resource table in resources.ap_ and the library classes
 * (AppCompatImageView) on the class path all meet in it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CircularImageViewTest {

    @Test
    public void drawsPhotoInsideRingOfBorderColour() {
        Context context = RuntimeEnvironment.getApplication();
        CircularImageView view = new CircularImageView(context);
        view.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        int exactly120 = MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY);
        view.measure(exactly120, exactly120);
        view.layout(0, 0, 120, 120);

        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        ShadowCanvas.CirclePaintHistoryEvent ring = drawn.getDrawnCircle(0);
        assertEquals(context.getColor(R.color.image_border_color), ring.paint.getColor());
        // 120px wide with a 10px border: centre 60, ring radius (50 + 10) - 4, photo radius 50 - 4
        assertEquals(60f, ring.centerX, 0f);
        assertEquals(56f, ring.radius, 0f);
        assertEquals(46f, drawn.getDrawnCircle(1).radius, 0f);
    }
}
