/*
 * Drives car pages through ordering and status display against the server's data for particular
 * ticket ids. Each test stores tickets, starts the app, moves the pager with page(index), clicks,
 * and then checks both TicketStorage and the page's views. The tests cover ordering now through
 * the confirm and progress dialogs, the overtime choice, the returning, released and delayed
 * panels, and the delayed ticket's code button with no valid stored code and the server stopped.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriren.mobile.android.view.components.home.CarSelectionPager;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;
import com.obriren.mobile.model.vo.ETicketVO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderAndStatusTest extends AppTestCase {
	/**
	 * 128 NUL characters replaced by 'c' give a string of 128 'c's, used as the last part of a
	 * stored code.
	 */
	private static final String CHECKSUM = new String(new char[128]).replace('\0', 'c');
	private HomeViewActivity home;

	private View page(int index) {
		CarSelectionPager pager = (CarSelectionPager) home.findViewById(R.id.carPager);
		pager.setCurrentItem(index);
		// drain runs whatever the page change posts or requests before the view is read.
		drain();
		return carPage(home);
	}

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void assertRequested(View page, String ticketId) {
		assertEquals("REQUESTED", TicketStorage.getInstance().getTicketDataById(ticketId).getCarReturnStatus());
		assertEquals(home.getString(R.string.lbl_return_in_progress), text(page, R.id.returnLabel));
		// The panel is the first child of manage_layout, read as a TextView; a requested ticket
		// must show the status in storage and on both labels.
		View panel = ((ViewGroup) page.findViewById(R.id.manage_layout)).getChildAt(0);
		assertEquals(home.getString(R.string.info_requested), ((TextView) panel).getText().toString());
	}

	@Test
	public void orderNowFromTheSheetShowsTheRequestedPanel() {
		storeTickets("T0000000002");
		home = startApp();
		View page = page(0);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		// Starting with exactly one scheduled alarm gives meaning to the count of zero checked at
		// the end.
		assertEquals(1, alarms.getScheduledAlarms().size());

		click(page, R.id.btn_orderNow);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the main looper is idled and the queue is left alone, so the request is still
		// pending and its progress dialog is still showing. The drain that follows delivers the
		// answer and closes the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(home.getString(R.string.request_orderNow), shadowOf(progress).getMessage().toString());
		drain();
		assertFalse(progress.isShowing());

		// Once the car is requested, the set-time button is gone from the page, not merely hidden.
		assertNull(page.findViewById(R.id.btn_setTime));
		assertRequested(page, "T0000000002");
		// a car on its way needs no reminder
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void anOvertimeCarOffersOrderNowOrANewReturnTime() {
		storeTickets("T0000000005");
		home = startApp();
		View page = page(0);

		// Dismissing the order-now offer opens the date picker for a new time. Back returns to the
		// offer, where confirming orders the car.
		click(page, R.id.btn_orderNowDismiss);
		assertNotNull(page.findViewById(R.id.time_datePicker));
		home.onBackPressed();
		drain();
		click(page, R.id.btn_orderNowConfirm);

		assertRequested(page, "T0000000005");
	}

	@Test
	public void theStatusPanelsShowTheServersTimesAndTheDelayedCode() {
		// The stored code carries T0000000009 between colons, the ticket whose page is checked
		// third.
		String code = "ticket:0123abcd-4567-89ef-0123-456789abcdef:T0000000009:" + CHECKSUM;
		storeTickets("T0000000007", "T0000000008", "T0000000009");
		storeCodes(code);
		home = startApp();
		TicketStorage storage = TicketStorage.getInstance();

		ETicketVO returning = storage.getTicketDataById("T0000000007");
		View page = page(0);
		// Built with the same format string the app uses, so the server's time text is what gets
		// compared.
		assertEquals(home.getString(R.string.format_returnTime, returning.getEstimatedReturnTime()), text(page, R.id.info_returnTime));
		assertEquals(home.getString(R.string.format_returnStation, "Station B2"), text(page, R.id.info_returnStation));

		page = page(1);
		assertEquals(home.getString(R.string.format_releasedTime, storage.getTicketDataById("T0000000008").getReleasedTime()),
				text(page, R.id.info_releasedTime));

		page = page(2);
		click(page, R.id.btn_generateQrCode);
		ImageView qrCode = (ImageView) page.findViewById(R.id.img_qrCode);
		assertEquals(View.VISIBLE, qrCode.getVisibility());
		assertNotNull(((BitmapDrawable) qrCode.getDrawable()).getBitmap());
		// Once the code image is shown, delayed_info is hidden.
		assertEquals(View.GONE, page.findViewById(R.id.delayed_info).getVisibility());
	}

	@Test
	public void aDelayedTicketsCodeButtonNeedsAValidStoredCode() throws Exception {
		storeTickets("T0000000009");
		home = startApp();
		// With no stored code, the delayed ticket's code button stays hidden.
		assertEquals(View.GONE, page(0).findViewById(R.id.btn_generateQrCode).getVisibility());
		home.finish();

		// Read before resetApp clears TicketStorage's instance, then written back as the only
		// stored ticket for the second run.
		ETicketVO delayed = TicketStorage.getInstance().getTicketDataById("T0000000009");
		List<ETicketVO> stored = new ArrayList<ETicketVO>();
		stored.add(delayed);
		resetApp();
		ServaApplication.saveToPath(ServaApplication.ticketStoragePath(), stored);
		// A code that contains the ticket id but not in the form of the full code used above.
		storeCodes("broken:T0000000009");
		// With the server stopped, startup cannot refresh the ticket, so the page is built from
		// the stored copy alone.
		stopServerNow();
		try {
			home = startApp();
			click(page(0), R.id.btn_generateQrCode);
			assertEquals(home.getString(R.string.lbl_code_error),
					shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		} finally {
			// Restarted in finally so the later tests of the class still reach the server.
			restartServer();
		}
	}
}
