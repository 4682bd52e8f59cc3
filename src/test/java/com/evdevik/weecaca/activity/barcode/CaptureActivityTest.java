/*
 * Robolectric tests of the scanner and of the two card screens that launch it. Frames are made by
 * drawing a ZXing QR code into the luminance plane of an otherwise white NV21 buffer. They are
 * then pushed through the shadow camera's preview callback. The camera is read from
 * CaptureActivity's private field by reflection. One test checks that a scanned address ends up
 * loaded in the launching screen's WebView. The other checks that a blank frame keeps scanning,
 * that back cancels, and that teardown releases the camera.
 */
package com.evdevik.weecaca.activity.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.webkit.WebView;

import com.evdevik.weecaca.activity.tool.GsonHelper;
import com.evdevik.zhiguanjia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import vallabex.AllCardActivity;
import vallabex.firstAllCardActivity;
import weikaka_static.Constance;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	/** A camera preview frame (NV21) of the given size, showing a QR code of text, or white. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width*height luma bytes followed by half as many chroma bytes, e.g. 640x480
		// gives 460800 bytes.
		byte[] yuv = new byte[size.width * size.height * 3 / 2];
		// Luma 255 is white; the chroma bytes are filled too, but the decoder reads only luma.
		java.util.Arrays.fill(yuv, (byte) 255);
		if (text != null) {
			// The code is square, sized to the shorter side, and drawn in the top-left corner.
			int side = Math.min(size.width, size.height);
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					// Rows are size.width bytes apart, so pixel (x, y) is at y*width+x; dark
					// modules become 0.
					yuv[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		return yuv;
	}

	private static Camera camera(CaptureActivity scanner) throws Exception {
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return (Camera) field.get(scanner);
	}

	/** Taps add on a screen, scans a code of address there, and hands the result back. */
	private static void scanFrom(Activity screen, String address) throws Exception {
		screen.findViewById(R.id.add).performClick();
		IntentForResult toScan = shadowOf(screen).getNextStartedActivityForResult();
		// setup runs create, start and resume, so onResume has already opened the camera.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScan.intent).setup().get();
		Camera camera = camera(scanner);
		shadowOf(camera).invokePreviewCallback(frame(camera, address));
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are delivered to the launching screen, as the
		// platform would deliver them.
		shadowOf(screen).receiveResult(toScan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals(address, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void scannedAddressLoadsOnBothScreens() throws Exception {
		// Points the backend at local port 1 so that background calls made by the card screens do
		// not reach any real server.
		Constance.server_url = "http://127.0.0.1:1/";
		// One signed-in site, enough for both card screens to build.
		Constance.userInfo = new GsonHelper().parseStrToUserInfo("[{\"userid\":\"1\",\"siteid\":\"2\"}]");
		Constance.userInfo_my = Constance.userInfo.get(0);
		scanFrom(Robolectric.buildActivity(firstAllCardActivity.class).setup().get(), "http://scanned.example/p?id=1");
		scanFrom(Robolectric.buildActivity(AllCardActivity.class).setup().get(), "http://scanned.example/card/2");
	}

	@Test
	public void frameWithoutCodeKeepsScanningAndBackCancels() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity scanner = controller.get();
		Camera camera = camera(scanner);
		assertTrue(shadowOf(camera).isPreviewing());
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scanner.isFinishing());

		scanner.onBackPressed();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		// Destroying goes through onPause, which is where the camera is released.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
