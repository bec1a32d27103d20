/*
 * Runs when a note's alarm fires and builds a self-cancelling notification from the intent's note
 * and id extras.
 */
package com.gartalin.marwan.grantsgov;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that EditNote.setAlarm schedules and shows the note's heading as a
 * notification under the note's id.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "notes";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel must exist before notify on API 26 and later; creating it on every broadcast
		// is harmless, because re-creating an existing channel does not reset it.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Note alarms", NotificationManager.IMPORTANCE_HIGH));
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(intent.getStringExtra("note"))
				.setAutoCancel(true)
				.build();
		// A missing id extra falls back to 0; posting again under a note's id replaces that note's
		// earlier notification rather than adding a second one.
		manager.notify(intent.getIntExtra("id", 0), notification);
	}
}
