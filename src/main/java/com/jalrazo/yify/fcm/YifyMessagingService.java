/*
 * Receives push messages and turns any message with a notification part into a posted notification
 * that opens the browse activity, carrying the message's extras. onMessageReceived posts the
 * text-only notification at once and starts loading the notification's image as a bitmap; when it
 * arrives, showNotification runs again and the notification is replaced under the same id. A
 * notification is posted only when the data has non-empty "page" and "movie_id" values, and
 * movie_id must parse as an int because it is both the notification id and the request code.
 */
package com.jalrazo.yify.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import app.config.AppRequestBuilder;
import app.config.AppRequestManager;
import app.player.PlayerUtils;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import androidx.core.app.NotificationCompat;
import common.util.AppLogger;

public class YifyMessagingService extends FirebaseMessagingService
{
	public static final int NO_ID=0;
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		AppLogger.log("info", "YifyMessagingService", new StringBuilder("Message Received: ").append(remoteMessage.getData()).toString());
		
		// Built on the application context, so the image load is not bound to any activity.
		AppRequestManager manager=PlayerUtils.getGlideRequestManager(getApplicationContext());

		final RemoteMessage message=remoteMessage;

		// A data-only message has no notification part, so there is nothing to post.
		if(message.getNotification()==null)
		{
			return;
		}

		Uri path=message.getNotification().getImageUrl();

		// asBitmap makes the loaded resource a Bitmap, which onResourceReady casts to.
		AppRequestBuilder builder=(AppRequestBuilder) manager.asBitmap().load(path);

		builder.into(new CustomTarget()
		{
			@Override
			public void onResourceReady(Object resource, Transition transition)
			{
				YifyMessagingService.this.showNotification(message, (Bitmap) resource);
			}
			
			// Nothing is kept that needs clearing; the bitmap is handed straight to
			// showNotification.
			@Override
			public void onLoadCleared(Drawable placeholder)
			{
			}
			
		});
		
		// Shown at once without the image, then again under the same id once the image has loaded
		showNotification(message, null);
	}
	
	@Override
	public void onNewToken(String token)
	{
		// The token is only logged.
		AppLogger.log("debug", "YifyMessagingService", "Refreshed token: " + token);
	}
	
	public final void showNotification(RemoteMessage message, Bitmap bitmap)
	{
		String page=message.getData().get("page");
		
		RemoteMessage.Notification notification=message.getNotification();
		
		// Messages without a page value or without intent extras post nothing.
		if(page!=null&&!page.isEmpty()&&notification!=null&&message.toIntent().getExtras()!=null)
		{
			String movie_id=message.getData().get("movie_id");
			
			if(movie_id!=null&&!movie_id.isEmpty())
			{
				// A non-numeric movie_id throws NumberFormatException here, which this method does
				// not catch.
				int id=Integer.parseInt(movie_id);
				
				// The package name is used as the channel id.
				NotificationCompat.Builder notificationBuilder=new NotificationCompat.Builder(this, this.getPackageName());
				
				notificationBuilder.setContentTitle(notification.getTitle());
				notificationBuilder.setContentText(notification.getBody());
				
				
				if(Build.VERSION.SDK_INT> Build.VERSION_CODES.N)
				{
					notificationBuilder.setPriority(3);
				}
				
				Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				
				// A copy of the message's intent, redirected to the browse activity with setClass.
				final Intent intent=new Intent(message.toIntent());
				
				intent.setClass(this, YifyMoviesBrowseActivity.class);
				
				intent.putExtras(message.toIntent().getExtras());
				
				notificationBuilder.setSound(defaultSoundUri);
				
				notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
				notificationBuilder.setSmallIcon(R.drawable.ic_yify_logo_toolbar);
				
				notificationBuilder.setAutoCancel(true);
				
				NotificationCompat.BigPictureStyle bigPictureStyle=new NotificationCompat.BigPictureStyle();
				
				// On the first pass the bitmap is null; the second pass after the image load fills
				// it.
				bigPictureStyle.bigPicture(bitmap);
				notificationBuilder.setStyle(bigPictureStyle);
				
				// The movie id is also the request code, so each movie's notification keeps its own
				// PendingIntent and FLAG_UPDATE_CURRENT only refreshes the extras of that movie's.
				// From Android 12 on a PendingIntent must say whether it is mutable; this one is not.
				notificationBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
				
				notificationBuilder.setShowWhen(true);
				
				NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				
				if(null!=notificationManager)
				{
					// Reusing the movie id replaces this movie's earlier notification instead of
					// adding another.
					notificationManager.notify(id, notificationBuilder.build());
				}
			}
		}
	}
}
