/*
 * Robolectric tests of the QR scan flow. Each test opens the scan screen, feeds its camera a
 * made-up preview frame holding a ticket code, then checks the check-in screen, or the alert for a
 * bad code and the restart of the preview after it. openScan acts as the window system to give the
 * preview a surface, scan encodes the code with ZXing and paints it into a frame, and ticketCode
 * builds the layout that TicketValidatorTest checks. The home controller is paused before scanning
 * and resumed afterwards, so home shows the result when it comes back.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obriren.mobile.android.view.components.home.CarSelectionPager;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;
import com.obriren.mobile.android.view.components.scan.CheckInActivity;
import com.obriren.mobile.android.view.components.scan.ScanViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class ScanTest extends AppTestCase {
	/**
	 * The car park id put into every ticket code. It is the same value as the UUID in
	 * TicketValidatorTest.
	 */
	private static final String CAR_PARK = "5f0c2a9e-7d41-4b8e-9c3a-2e6f1d8b4a70";

	@Test
	public void scanningANewTicketChecksTheCarInAndHomeShowsIt() throws Exception {
		HomeViewActivity home = startApp();
		((ViewGroup) home.findViewById(R.id.home_start)).getChildAt(1).performClick();
		// Pausing stands for home going to the background while the scan screen is up.
		homeController.pause();
		ScanViewActivity scan = openScan();

		scan(scan, ticketCode("T0000000003"));

		// A new ticket finishes the scan screen and starts the check-in screen, which open then
		// builds.
		assertTrue(scan.isFinishing());
		CheckInActivity checkIn = open(CheckInActivity.class);
		assertEquals("AG 300 721", text(checkIn, R.id.numberPlateLabel));
		assertTrue(text(checkIn, R.id.returnLabel).startsWith(checkIn.getString(R.string.lbl_return_scheduled)));
		assertEquals(checkIn.getString(R.string.lbl_checkin), text(checkIn, R.id.textView));
		assertNotNull(((ImageView) checkIn.findViewById(R.id.carImageView)).getDrawable());
		// The car image is written under the files dir, in a file named after the ticket id.
		assertTrue(new File(checkIn.getFilesDir(), "car_image_T0000000003.png").isFile());

		// btn_checkin finishes the check-in. Resuming home and draining then makes the pager show
		// the one checked-in car.
		click(checkIn.findViewById(R.id.manage_layout), R.id.btn_checkin);
		assertTrue(checkIn.isFinishing());
		homeController.resume();
		drain();
		CarSelectionPager pager = (CarSelectionPager) home.findViewById(R.id.carPager);
		assertEquals(ViewGroup.VISIBLE, home.findViewById(R.id.carPagerView).getVisibility());
		assertEquals(1, pager.getCount());
		assertEquals("AG 300 721", ((TextView) pager.getCurrentCarSelectionView().getView()
				.findViewById(R.id.numberPlateLabel)).getText().toString());
	}

	@Test
	public void aPaperTicketAsksToConfirmThePaper() throws Exception {
		HomeViewActivity home = startApp();
		home.onScanButtonTab(null);
		homeController.pause();

		scan(openScan(), ticketCode("T0000000004"));

		// The check-in screen is built from the intent the scan started. setup brings it to
		// resumed, and recreate checks that the plate and the paper prompt survive a rebuild.
		ActivityController<CheckInActivity> controller = Robolectric.buildActivity(CheckInActivity.class,
				nextStarted(CheckInActivity.class)).setup();
		// turning the device makes the check-in screen anew
		controller.recreate();
		drain();
		CheckInActivity checkIn = controller.get();
		assertEquals("SG 88 412", text(checkIn, R.id.numberPlateLabel));
		assertEquals(checkIn.getString(R.string.confirm_paper), text(checkIn, R.id.textView));
		// A paper ticket leaves one control in manage_layout.
		assertEquals(1, ((ViewGroup) checkIn.findViewById(R.id.manage_layout)).getChildCount());
	}

	@Test
	public void badCodesShowTheirAlertAndOkRestartsThePreview() throws Exception {
		HomeViewActivity home = startApp();
		home.onScanButtonTab(null);
		homeController.pause();
		ScanViewActivity scan = openScan();

		// The same scan screen takes three bad codes in a row: text that is not a ticket code, a
		// well-formed code for an unknown id, and a ticket that counts as already scanned. Each
		// alert is dismissed before the next scan.
		assertAlertAndRestart(scan, "hello", R.string.error_scan_illegalCode);
		assertAlertAndRestart(scan, ticketCode("T0000000099"), R.string.error_scan_notFound);
		assertAlertAndRestart(scan, ticketCode("T0000000001"), R.string.error_scan_twice);
		assertFalse(scan.isFinishing());
		// None of the bad codes started an activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aStoredTicketClosesTheScanWithoutAskingTheServer() throws Exception {
		// T0000000003 is stored before start, so scanning it again only closes the scan.
		storeTickets("T0000000003");
		HomeViewActivity home = startApp();
		shadowOf(home).clickMenuItem(R.id.action_scan);
		homeController.pause();
		ScanViewActivity scan = openScan();

		scan(scan, ticketCode("T0000000003"));

		assertTrue(scan.isFinishing());
		// the server would confirm this unconfirmed ticket and open the check-in
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Scans a bad code, checks the alert text and that the preview stopped, then checks that OK
	 * restarts both the preview and autofocus.
	 */
	private void assertAlertAndRestart(ScanViewActivity scan, String code, int message) throws Exception {
		scan(scan, code);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(scan.getString(message), shadowOf(alert).getMessage().toString());
		// _camera is a private field read by reflection, so renaming it breaks these helpers.
		Camera camera = ReflectionHelpers.getField(scan, "_camera");
		assertFalse(shadowOf(camera).isPreviewing());
		// the focus in progress ends while the alert shows
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// Advancing the main looper one second lets any delayed autofocus run; none may be
		// requested while the alert shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		drain();
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	/** Opens the scan screen and, acting as the window system, gives its preview a surface. */
	private ScanViewActivity openScan() {
		ScanViewActivity scan = open(ScanViewActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.scan_camera);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, 640, 480);
		}
		return scan;
	}

	/** Shows the camera a QR code of the given text, as a Y800 frame of its preview size. */
	private void scan(ScanViewActivity scan, String code) throws Exception {
		// The frame must match the camera's preview size, which comes from its parameters, not
		// from the 640 by 480 passed to surfaceChanged.
		Camera camera = ReflectionHelpers.getField(scan, "_camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400);
		// A YUV 4:2:0 frame holds width × height luminance bytes followed by half as many chroma
		// bytes. For 640 by 480 that is 460,800 bytes, of which only the first 307,200 are
		// painted.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 255 makes the background white.
		Arrays.fill(frame, (byte) 255);
		// The code is centred. For a 640 by 480 preview and a 400-square matrix, left is 120 and
		// top is 40. A preview smaller than the matrix would give negative offsets.
		int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// A dark module becomes luminance 0, at row (top + y) and column (left + x) of
					// the luminance plane.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// The frame goes to the screen's preview callback as the camera would deliver it, and
		// drain runs what the decode then does.
		shadowOf(camera).invokePreviewCallback(frame);
		drain();
	}

	private static String ticketCode(String id) {
		// The layout is "ticket:", the car park UUID, the ticket id, then 16 hex characters
		// repeated 8 times, which makes a 128-character checksum, each part joined by a colon.
		return "ticket:" + CAR_PARK + ":" + id + ":" + "0123456789abcdef".repeat(8);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
