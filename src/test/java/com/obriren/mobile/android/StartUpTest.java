/*
 * Robolectric tests of what home shows at start-up, based on the stored tickets. Home shows the
 * start view when no ticket remains and the car pager when some do. A ticket the server does not
 * know is dropped and the shorter list is written back. Pages are rebuilt out of edit mode when
 * the activity is made anew, and the connection error shows when the server is down.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obriren.mobile.android.view.components.home.CarSelectionPager;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class StartUpTest extends AppTestCase {

	@Test
	public void withoutTicketsHomeShowsTheStartView() {
		HomeViewActivity home = startApp();

		assertEquals(View.VISIBLE, home.findViewById(R.id.home_start).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.carPagerView).getVisibility());
	}

	@Test
	public void storedTicketsAreRefreshedAndTheUnknownOneDropped() {
		// T0000000099 is unknown to the server, and it sits between two known tickets.
		storeTickets("T0000000001", "T0000000099", "T0000000002");

		HomeViewActivity home = startApp();

		CarSelectionPager pager = (CarSelectionPager) home.findViewById(R.id.carPager);
		assertEquals(2, pager.getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.titles).getVisibility());
		View page = pager.getCurrentCarSelectionView().getView();
		assertEquals("ZH 123 456", ((TextView) page.findViewById(R.id.numberPlateLabel)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.id.manage_layout)).getChildCount());
		// The stored file now holds two tickets, so the drop is saved and not only hidden.
		assertEquals(2, ((List<?>) ServaApplication.loadFromPath(ServaApplication.ticketStoragePath())).size());
		// the second page, made for the dropped ticket, now shows the ticket after it
		pager.setCurrentItem(1);
		drain();
		// BE 45 118 is the plate of T0000000002.
		assertEquals("BE 45 118", ((TextView) carPage(home).findViewById(R.id.numberPlateLabel)).getText().toString());
	}

	@Test
	public void aHomeMadeAnewRebuildsItsCarPagesOutOfEditMode() {
		storeTickets("T0000000001", "T0000000007");
		HomeViewActivity home = startApp();
		// Edit mode is entered before recreating, and the checks below show that it is not carried
		// into the new home.
		click(carPage(home), R.id.btn_setTime);

		homeController.recreate();
		drain();

		home = homeController.get();
		assertEquals("ZH 123 456", ((TextView) carPage(home).findViewById(R.id.numberPlateLabel)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) carPage(home).findViewById(R.id.manage_layout)).getChildCount());
		assertNotNull(carPage(home).findViewById(R.id.btn_setTime));
		assertEquals(View.VISIBLE, home.findViewById(R.id.titles).getVisibility());
	}

	@Test
	public void whenTheOnlyStoredTicketIsDroppedHomeShowsTheStartView() {
		// When no ticket is left, the start view shows just as with none stored.
		storeTickets("T0000000099");

		HomeViewActivity home = startApp();

		assertEquals(View.VISIBLE, home.findViewById(R.id.home_start).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.carPagerView).getVisibility());
	}

	@Test
	public void withTheServerDownTheServiceErrorShowsAndTheProgressIsGone() throws Exception {
		storeTickets("T0000000001");
		// The server is stopped before start so the first refresh fails. The finally block
		// restarts it so the tests after this one find it running, even when an assertion fails.
		stopServerNow();
		try {
			HomeViewActivity home = startApp();

			AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(home.getString(R.string.error_connection), shadowOf(alert).getMessage().toString());
			// Every dialog shown except the alert must be closed, so the progress dialog was
			// dismissed.
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				assertEquals(dialog == alert, dialog.isShowing());
			}
		} finally {
			restartServer();
		}
	}
}
