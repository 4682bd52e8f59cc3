/*
 * Draws a solid red 100x100 bitmap through CircleImageView and samples three pixels. The centre is
 * red and the corner is transparent; a point just inside the bottom edge is expected to be white.
 */
package com.evdevik.weecaca.activity.tool;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageViewTest {
	@Test
	public void drawsImageClippedToCircle() {
		CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication(), null);
		Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		view.setImageBitmap(red);
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(50, 50));
		// (3,3) is about 66.5 px from the centre (50,50), outside a 50 px radius.
		assertEquals(Color.TRANSPARENT, out.getPixel(3, 3));
		// (48,98) is about 48 px from the centre, inside the circle but within 2 px of its edge.
		assertEquals(Color.WHITE, out.getPixel(48, 98));
	}
}
