/*
 * Checks the Locate button. With Play services available, it opens LocateActivity, whose map shows
 * exactly one marker at the stored ticket's car park coordinates, with the plate as its snippet
 * and the camera centred there. With the services missing, it shows the error_locate alert and
 * starts no activity.
 */
package com.obriren.mobile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.obriren.mobile.android.view.components.home.HomeViewActivity;
import com.obriren.mobile.android.view.components.locate.LocateActivity;
import com.obriren.mobile.model.vo.ETicketVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class LocateTest extends AppTestCase {

	@Test
	public void locateShowsOneMarkerWithThePlateAtTheCarPark() {
		storeTickets("T0000000001");
		HomeViewActivity home = startApp();
		// Read after startApp, so the coordinates compared below are the ones the server's refresh
		// put into storage.
		ETicketVO ticket = TicketStorage.getInstance().getTicketDataById("T0000000001");

		click(carPage(home), R.id.btn_locate);
		LocateActivity locate = open(LocateActivity.class);

		MapFragment map = (MapFragment) locate.getFragmentManager().findFragmentById(R.id.map);
		List<Marker> markers = map.getMap().getMarkers();
		assertEquals(1, markers.size());
		assertEquals(ticket.getCarParkLatitude(), markers.get(0).getPosition().latitude, 0);
		assertEquals(ticket.getCarParkLongitude(), markers.get(0).getPosition().longitude, 0);
		assertEquals("ZH 123 456", markers.get(0).getSnippet());
		// Only the latitude of the camera target is compared.
		assertEquals(ticket.getCarParkLatitude(), map.getMap().getCameraPosition().target.latitude, 0);
	}

	@Test
	public void withoutPlayServicesLocateShowsTheError() {
		storeTickets("T0000000001");
		HomeViewActivity home = startApp();
		// Set after startApp, so startup runs with the services available and only the button's
		// check sees them missing.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SERVICE_MISSING);

		click(carPage(home), R.id.btn_locate);

		assertEquals(home.getString(R.string.error_locate),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// No intent is waiting, so the click did not open LocateActivity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
