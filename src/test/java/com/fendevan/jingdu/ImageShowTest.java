/*
 * Opens ImageShow under Robolectric with three image URLs taken from the test site, choosing the
 * second as current and making the third a missing file. The test checks the title and the "n/m"
 * indicator, then pinch zoom on a loaded image, then the fallback drawable for a failed load, then
 * that a page is refitted when the pager returns to it, and finally that the back button finishes
 * the activity.
 */
package com.fendevan.jingdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.TextView;

import com.fendevan.jingdu.imgshow.ImageShow;
import com.fendevan.jingdu.imgshow.ZoomableImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ImageShowTest extends SiteTest {
	private long time;

	/**
	 * With no rotation, MSCALE_X is the zoom factor applied to the image.
	 */
	private static float scale(ZoomableImageView img) {
		float[] values = new float[9];
		img.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	// an event of as many fingers as xy has pairs
	private MotionEvent touch(int action, float... xy) {
		// xy holds x,y pairs, so 4 values make two pointers with ids 0 and 1.
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Each event comes 20 ms after the one before, so the gesture detector sees increasing
		// times.
		time += 20;
		// Down time 0, then the meta, button, precision, device, edge, source and flag arguments
		// are fixed to 0 or 1.
		return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theGalleryShowsEachImageAtItsPlaceAndZooms() throws Exception {
		String a = MyConstants.Config.baseurl + "img/a.png", b = MyConstants.Config.baseurl + "img/b.png", c = MyConstants.Config.baseurl + "missing.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShow.class).putStringArrayListExtra("imgs", new ArrayList<String>(Arrays.asList(a, b, c)))
				.putExtra("cimg", b).putExtra("title", "地铁新线开通");
		ImageShow activity = Robolectric.buildActivity(ImageShow.class, intent).setup().get();
		ViewPager pager = activity.findViewById(R.id.viewpager);
		TextView indicate = activity.findViewById(R.id.indicate);
		assertEquals("地铁新线开通", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// b is the second of three images, so the indicator reads "2/3" and the pager starts at
		// item 1.
		assertEquals("2/3", indicate.getText().toString());
		assertEquals(1, pager.getCurrentItem());

		// Each page can be found through a tag equal to its image URL.
		ZoomableImageView img = pager.findViewWithTag(b);
		// Waits until b's 200-pixel-wide bitmap has been set on the view.
		await(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 200);
		float fitted = scale(img);
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger goes down at pointer index 1, so the fingers start 150 apart on each
		// axis.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 250, 250));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60, 290, 290));
		// The fingers now lie 390 apart on each axis against 150 at the start, a span 2.6 times
		// larger, hence the check for more than 1.5.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 400, 400));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 400, 400));
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
		assertTrue(scale(img) > fitted * 1.5);

		pager.setCurrentItem(2);
		assertEquals("3/3", indicate.getText().toString());
		ZoomableImageView failed = pager.findViewWithTag(c);
		// The missing image ends up showing the logo drawable.
		await(() -> shadowOf(failed.getDrawable()).getCreatedFromResId() == R.drawable.logo);
		pager.setCurrentItem(1);
		// After returning to item 1, the zoom is gone and the scale equals the fitted value again.
		assertEquals(fitted, scale(img), 0.001);

		activity.findViewById(R.id.backbtn).performClick();
		assertTrue(activity.isFinishing());
	}
}
