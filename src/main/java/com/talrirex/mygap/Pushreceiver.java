/*
 * Receives push broadcasts and turns question, issue and post pushes into local notifications; a
 * logFile push also uploads the user's log file. onReceive hands the base receiver's dispatch to a
 * serial background executor, so onPushReceive can make blocking network calls. onPushReceive
 * parses the JSON payload, resolves a user, clears push pins, then fetches and pins the referenced
 * object. It builds an intent for that object's single page and calls sendNotification. Failures
 * while fetching are logged locally and remotely, not thrown.
 */
package com.talrirex.mygap;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.talrirex.mygap.model.AppHelper;
import com.talrirex.mygap.model.Issue;
import com.talrirex.mygap.model.Logger;
import com.talrirex.mygap.model.Post;
import com.talrirex.mygap.model.Question;
import com.parse.ParseACL;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Pushreceiver extends ParsePushBroadcastReceiver {

	String logTag = "MA_push";
	NotificationCompat.Builder notificationBuilder;

	SharedPreferences preferences = null;

	/**
	 * Builds one notification with the default notification sound, a light blinking 700 ms on and
	 * 2200 ms off, and a vibration pattern of wait 300, buzz 300, wait 300, buzz 300. The big-text
	 * style holds the message unless a picture is given, in which case the big-picture style
	 * replaces it.
	 */
	public void sendNotification(Intent intent, String title, String message, Bitmap largeIcon, Context context) {

		Logger.log(logTag, "sendNotif: starts");
		notificationBuilder = new NotificationCompat.Builder(context)
				.setContentTitle(title)
				.setContentText(message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLights(0xff0000ff, 700, 2200)
				.setVibrate(new long[]{300, 300, 300, 300})
				.setOnlyAlertOnce(true)

				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		;

		if (largeIcon != null)
			notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
					.bigPicture(largeIcon))
			;


		// FLAG_UPDATE_CURRENT with request code 0 reuses an existing matching PendingIntent and
		// swaps in this intent's extras.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder.setContentIntent(pIntent);
		notificationBuilder.setAutoCancel(true);
		// Get an instance of the NotificationManager service
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.

		int notificationId = 1;
		// The fixed id of 1 makes each push replace the previous notification instead of stacking.
		Notification notification = notificationBuilder.build();
		notifyMgr.notify(notificationId, notification);
		Logger.log(logTag, "sendNotif: ends");

	}


	/**
	 * The push's fetches, saves and uploads run off the main thread; goAsync keeps the broadcast
	 * alive until they end.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// finish tells the system the broadcast is done, once the base handling has returned on
		// the executor.
		final PendingResult result = goAsync();
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Calling the base onReceive here makes its dispatch, including onPushReceive, run
				// on the executor thread.
				Pushreceiver.super.onReceive(context, intent);
				result.finish();
			}
		});
	}

	@Override
	public void onPushReceive(Context context, Intent intent) {
		Logger.log(logTag, "pushReceive: starts");
		// The fields are read in order, so the first missing key stops parsing and leaves the
		// later fields null. A payload missing any of type, message or objectID therefore skips
		// the notification block.
		String pushString = intent.getExtras().getString("com.parse.Data");
		String type = null;
		String message = null;
		String objectID = null;
		JSONObject jo;
		try {
			jo = new JSONObject(pushString);
			type = jo.getString("type");
			message = jo.getString("message");
			objectID = jo.getString("objectID");
			Logger.log("push", type + message + objectID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ParseUser user = resolveUser(context);
		// Uploading needs a logFile push, a user and Logger's approval. The file is saved first so
		// the UserLog row can reference it. The row's ACL is limited to that user, and the upload
		// is marked done only after both saves succeed.
		if ("logFile".equals(type) && user != null && Logger.shouldUploadLog(context)) {
			ParseObject logObj = new ParseObject("UserLog");
			ParseFile logFile = Logger.readLogFile(context);
			if (logFile != null) {
				try {
					logFile.save();
					logObj.put("user", user);
					logObj.put("logFile", logFile);
					logObj.setACL(new ParseACL(user));
					logObj.save();
					Logger.markLogUploaded(context);
				} catch (ParseException e) {
					Logger.log("Pushreceiver", "logFile upload exception", context, e);
				}

			}
		}

		if (type != null && user != null && objectID != null) {
			try {
				Intent appIntent = null;
				Bitmap pushIcon = null;
				String title = "TalriRex";
				if (type.equals("question")) {
					// Drops objects pinned under the push label before the new object is fetched
					// and pinned.
					ParseObject.unpinAll("push");
					Question push_question = Question.fetchById(context, user, objectID);
					push_question.pinForPush();
					appIntent = new Intent("com.talrirex.mygap.Single_Question_Page");
				} else if (type.equals("issue")) {

					ParseObject.unpinAll("push");
					Issue pushissue = Issue.loadByObjectId(context, user, objectID);
					pushissue.pinLocally();

					// The id and title are joined with no space; for example, id 42 and title
					// Pothole give #42Pothole.
					title = "#" + pushissue.getIssueId() + pushissue.getTitle();

					appIntent = new Intent("com.talrirex.mygap.Single_Issue_Page");

					if (pushissue.hasPicture()) {

						pushIcon = pushissue.getPicture();
					}
				} else if (type.equals("post")) {
					ParseObject.unpinAll("push");
					Post pushPost = Post.fetch(context, user, objectID);
					pushPost.pinLocally();

					// For posts, the title is the capitalised user name of the post's neta.
					title = AppHelper.capitalizeWords(pushPost.getNeta().getUserName());
					if (pushPost.hasNetaPhoto()) {
						pushPost.getNetaPhotoUrl();

					}
					appIntent = new Intent("com.talrirex.mygap.Single_Post_Page");

					if (pushPost.hasPhoto()) {
						pushIcon = pushPost.getPhoto();
					}
				}

				// Only the three known types build an intent; any other type shows no custom
				// notification.
				if (appIntent != null) {

					// The app-open event is recorded when the notification is built, not when it
					// is tapped.
					ParseAnalytics.trackAppOpenedInBackground(appIntent);
					appIntent.putExtra("push", true);
					sendNotification(appIntent, title, message, pushIcon, context);
				}
			} catch (Exception e) {
				Logger.logErrorRemote(context, e);
				Logger.log(logTag, e.getMessage());
			}
		}
		// The base push handling runs last, after the custom notification.
		super.onPushReceive(context, intent);
		Logger.log(logTag, "pushReceive: ends");
	}

	/**
	 * Returns the current user. If there is none, it tries a synchronous login with the first
	 * com.google account name and a fixed password string. With no account the name is empty, and
	 * a failed login is logged remotely and yields null. The blocking login is why this runs on
	 * the executor thread.
	 */
	private ParseUser resolveUser(Context context) {
		ParseUser parseUser = ParseUser.getCurrentUser();
		if (parseUser == null) {
			String accountName = "";
			try {
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				accountName = accountName + accounts[0].name;
			} catch (Exception e1) {

			}
			try {
				parseUser = ParseUser.logIn(accountName, "password");
			} catch (ParseException e) {

				Logger.logErrorRemote(context, e);
				e.printStackTrace();
				parseUser = null;
			}
		}
		return parseUser;
	}


}
