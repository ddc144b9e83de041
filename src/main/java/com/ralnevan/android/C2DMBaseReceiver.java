/*
 * Receives C2DM broadcasts: a REGISTRATION intent stores the registration ID in private shared
 * preferences, and a RECEIVE intent posts a tray notification when RalnevanSdk reports no context.
 * The static appContext captured by onReceive is what getRegistrationId reads, so that method
 * returns an empty string until a broadcast has arrived in the process. For a notification,
 * parseNotification turns the intent extras into a RemoteNotificationPayload, then
 * showNotification resolves icon, layout and view ids by name, picks a custom RemoteViews layout
 * or the default one, optionally downloads an icon, and posts it tagged with the collapse key.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralnevan.android.social.api.MarkerInterface;
import com.ralnevan.android.social.api.RemoteNotificationPayload;
import com.ralnevan.android.util.Logger;

/**
 * Receiver for Cloud To Device Messaging (C2DM) registrations and messages.
 */
public class C2DMBaseReceiver extends BroadcastReceiver {
	@SuppressWarnings("unused")
	private static MarkerInterface pendingRequest = null;

	/**
	 * Last context passed to onReceive; stays null until the first broadcast, and
	 * getRegistrationId then logs and returns an empty string.
	 */
	private static Context appContext = null;

	/**
	 * Stores the C2DM registration ID, or shows a notification for a received
	 * message while no Ralnevan activity is running.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("C2DMBaseReceiver", "Received Intent: "
				+ intent.toString());

		// Saved before branching so the static getRegistrationId can open the same preferences
		// later, even for broadcasts that store nothing.
		appContext = context;

		// Registration by the C2DM service as part of the setup
		if (intent.getAction().equals(
				"com.google.android.c2dm.intent.REGISTRATION")) {
			String registrationId = intent.getStringExtra("registration_id");
			// An error extra wins over unregistered, and a registration ID is stored only when
			// neither is present.
			if (intent.getStringExtra("error") != null) {
				// Registration failed
				Logger.error(
						"C2DMBaseReceiver",
						"Error on registration:"
								+ intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				// Unregister done
				Logger.verbose("C2DMBaseReceiver", "Unregistered.");
			} else if (registrationId != null) {
				// Store the registration ID locally
				// The file name and key must match the pair read back in getRegistrationId.
				SharedPreferences prefs = context.getSharedPreferences(
						"com.google.android.c2dm", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("dm_registration", registrationId);
				editor.commit();
				Logger.verbose("C2DMBaseReceiver",
						"C2DM registration key set");
				Logger.debug("C2DMBaseReceiver",
						"Registration ID set: " + registrationId);
			}
		}
		// Handle C2DM notifications
		else if (intent.getAction().equals(
				"com.google.android.c2dm.intent.RECEIVE")) {
			// Check if Ralnevan application is running
			Activity activity = (Activity) RalnevanSdk.getContext();

			// A tray notification is posted only when RalnevanSdk reports no context, meaning no
			// Ralnevan activity is running.
			if (activity == null) {
				showNotification(context, intent);
			}
			else if (pendingRequest != null) {
				MarkerInterface extras = pendingRequest;
			}
		}
	}

	/**
	 * Static helper method to get the locally stored C2DM assigned Registration
	 * ID.
	 * 
	 * @return C2DM Registration ID
	 */
	public static String getRegistrationId() {
		String registrationId = "";
		if (appContext != null) {
			SharedPreferences prefs = appContext.getSharedPreferences(
					"com.google.android.c2dm", 0);
			registrationId = prefs.getString("dm_registration", "");
			if (registrationId.length() > 0) {
				Logger.verbose("C2DMBaseReceiver",
						"Got stored C2DM registration key.");
			} else {
				Logger.verbose("C2DMBaseReceiver",
						"No stored C2DM registration key to be recovered.");
			}
		} else {
			Logger.verbose("C2DMBaseReceiver", "Context == null");
		}

		return registrationId;
	}

	/**
	 * Returns def only when the key is missing or maps to null; a present empty value is returned
	 * unchanged, e.g. a message of "" stays "" while a missing style becomes "normal".
	 */
	private static String getStringOrDefault(Bundle bundle, String key,
			String def) {
		String value = bundle.getString(key);
		if (value != null) {
			return value;
		}
		return def;
	}

	/*
	 * Builds a notification from the intent extras
	 */
	private static RemoteNotificationPayload parseNotification(Intent intent) {
		Bundle extras = intent.getExtras();

		String message = getStringOrDefault(extras, "message", "");
		// Only "largeIcon" changes the layout later; any other value, including this default,
		// takes the normal layout.
		String style = getStringOrDefault(extras, "style", "normal");
		String sound = getStringOrDefault(extras, "sound", "");
		String collapseKey = getStringOrDefault(extras, "collapseKey", "");
		String iconUrl = getStringOrDefault(extras, "iconUrl", "");

		Map<String, String> extrasMap = new HashMap<String, String>();

		RemoteNotificationPayload notification = new RemoteNotificationPayload(message);

		notification.setStyle(style);
		notification.setCollapseKey(collapseKey);
		notification.setIconUrl(iconUrl);
		notification.setSound(sound);		
		
		JSONObject extrasJson = null;
		try {
			// The extras extra is itself a JSON object string; the "{}" default yields an empty
			// map, and malformed JSON is caught below, leaving the map empty.
			extrasJson = new JSONObject(getStringOrDefault(extras, "extras", "{}"));			
			for (Iterator<String> iterator = extrasJson.keys(); iterator
					.hasNext();) {
				String key = iterator.next();
				// optString renders non-string values as text, so {"level":5} becomes the entry
				// level -> "5".
				String value = extrasJson.optString(key);
				if (value != null) {
					extrasMap.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs on every path, including after a parse failure, with a non-null map.
		notification.setExtras(extrasMap);

		return notification;
	}

	/**
	 * Returns the package's application label, or an empty name if the lookup throws, for example
	 * when the package info cannot be found.
	 */
	private static CharSequence getApplicationName(Context context) {
		CharSequence name = "";
		try {
			if (context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 0) != null) {
				name = context.getPackageManager().getApplicationLabel(
						context.getPackageManager().getApplicationInfo(
								context.getPackageName(), 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return name;
	}

	/**
	 * Fetches the URL over HttpURLConnection and decodes the body with BitmapFactory; yields null
	 * on a malformed URL, any other exception, or data decodeStream cannot decode, and the caller
	 * then shows the app icon.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		try {
			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			Logger.error("C2DMBaseReceiver", "Image URL is malformed: "
					+ url);
			bitmap = null;
			e.printStackTrace();
		} catch (Exception e) {
			Logger.error("C2DMBaseReceiver", "Image not found at URL: "
					+ url);
			bitmap = null;
			e.printStackTrace();
		}

		return bitmap;
	}

	/*
	 * Creates and shows the in-tray notification
	 */
	private static void showNotification(Context context, Intent intent) {
		CharSequence appName = getApplicationName(context);

		RemoteNotificationPayload payload = parseNotification(intent);

		String contentMessage = payload.getMessage();
		String tickerText = payload.getMessage();

		// getIdentifier returns 0 when no drawable named icon exists, and then nothing is posted
		// at all.
		int res = context.getResources().getIdentifier("icon", "drawable",
				context.getPackageName());
		if (res > 0) {
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification n = new Notification(res, tickerText,
					System.currentTimeMillis());

			// Tapping the notification relaunches the app with the message and the extras
			// re-encoded as a JSON string under the same keys parseNotification read.
			Intent newintent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			newintent.putExtra("message", payload.getMessage());
			Map<String, String> extras = payload.getExtras();

			try {
				JSONObject extrasJson = new JSONObject();
				for (String keys : extras.keySet()) {
					extrasJson.put(keys, extras.get(keys));
				}
				newintent.putExtra("extras", extrasJson.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Using the current time as request code gives each notification its own
			// PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
			// one.
			PendingIntent contentIntent = PendingIntent.getActivity(
					context,
					(int) System.currentTimeMillis(), newintent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Message Notification
			n.defaults = 0;

			int notificationImageResId = 0;
			int notificationTitleResId = 0;
			int notificationTextResId = 0;
			int notificationTimeResId = 0;
			int notificationLayoutResId = 0;
			CharSequence notificationTime;
			// Each view id is resolved by name in the app's resources; 0 means the id is missing
			// and rules out the custom layout below.
			notificationImageResId = context.getResources().getIdentifier(
					"notification_image", "id", context.getPackageName());
			notificationTitleResId = context.getResources().getIdentifier(
					"notification_title", "id", context.getPackageName());
			notificationTextResId = context.getResources().getIdentifier(
					"notification_text", "id", context.getPackageName());
			notificationTimeResId = context.getResources().getIdentifier(
					"notification_time", "id", context.getPackageName());

			// largeIcon uses the locale's default date-and-time format; the normal style shows the
			// time only, e.g. 3:05 PM for h:mm a.
			if ("largeIcon".equals(payload.getStyle())) { // large image
				notificationLayoutResId = context
						.getResources()
						.getIdentifier("notification_largeicon", "layout",
								context.getPackageName());
				notificationTime = DateFormat.getInstance().format(new Date());
			} else {
				notificationLayoutResId = context
						.getResources()
						.getIdentifier("notification_normal", "layout",
								context.getPackageName());
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
				notificationTime = sdf
						.format(new Date(System.currentTimeMillis()));
			}

			// Custom layout requires API 9 or later, every resource id found, and either a
			// non-empty iconUrl or the largeIcon style; e.g. a normal style with no iconUrl always
			// falls to setLatestEventInfo.
			if (Build.VERSION.SDK_INT >= 9
					&& notificationLayoutResId > 0
					&& notificationImageResId > 0
					&& notificationTitleResId > 0
					&& notificationTextResId > 0
					&& notificationTimeResId > 0
					&& ((payload.getIconUrl() != null
							&& payload.getIconUrl().length() > 0) || ("largeIcon"
							.equals(payload.getStyle())))) {
				// New Android version, custom layout
				RemoteViews notificationView = new RemoteViews(
						context.getPackageName(), notificationLayoutResId);

				if (payload.getIconUrl() != null
						&& payload.getIconUrl().length() != 0) { // there's iconUrl
															// in message
					Bitmap bitmap = downloadBitmap(payload.getIconUrl());

					// A failed download keeps the notification but shows the app icon res instead.
					if (bitmap != null) { // set bitmap
						notificationView.setImageViewBitmap(
								notificationImageResId, bitmap);
					} else { // set default application icon
						Logger.error("C2DMBaseReceiver",
								"Invalid icon URL: " + payload.getIconUrl());
						notificationView.setImageViewResource(
								notificationImageResId, res);
					}
				} else { // no iconUrl
					notificationView.setImageViewResource(
							notificationImageResId, res);
				}

				notificationView.setTextViewText(notificationTitleResId,
						appName);
				notificationView.setTextViewText(notificationTextResId,
						contentMessage);
				notificationView.setTextViewText(notificationTimeResId,
						notificationTime);

				n.contentView = notificationView;
			} else { // old Android version, use default layout
				n.setLatestEventInfo(context, appName,
						contentMessage, contentIntent);
			}

			// Dismiss the notification when it is clicked
			n.flags |= Notification.FLAG_AUTO_CANCEL;

			// Set here rather than relying on setLatestEventInfo, because the custom contentView
			// branch never passes contentIntent anywhere else.
			n.contentIntent = contentIntent;

			// The collapse key is the tag and the id is fixed at 1, so a new message with the same
			// collapse key replaces the shown one while different keys stack.
			nm.notify(payload.getCollapseKey(), 1, n);
		}
	}

}
