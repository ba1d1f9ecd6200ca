/*
 * Turns an alarm broadcast into a status-bar notification. It reads the ticket id and message
 * extras from the intent, builds a notification that cancels itself and opens StartUpActivity when
 * touched, and posts it under an id taken from the ticket.
 */
package com.obriren.mobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obriren.mobile.android.view.components.main.StartUpActivity;

/**
 * Shows the reminder that NotificationController scheduled: the message under kMessage, one
 * notification per ticket, opening the app when touched.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String ticketId = intent.getStringExtra("kTicketId");
		// Request code 0 and no flags, so every reminder reuses the same PendingIntent to
		// StartUpActivity.
		final PendingIntent openApp = PendingIntent.getActivity(context, 0,
				new Intent(context, StartUpActivity.class), 0);

		final Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("kMessage"))
				.setContentIntent(openApp)
				.setAutoCancel(true)
				.build();

		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is the ticket id's hash, so a second alarm for the same ticket replaces the
		// notification already shown instead of adding one. Alarms without kTicketId all share id
		// 0.
		nm.notify(ticketId == null ? 0 : ticketId.hashCode(), notification);
	}
}
