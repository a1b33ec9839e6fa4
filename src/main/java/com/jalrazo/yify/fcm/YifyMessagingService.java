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

import e.d.a.k_2;
import e.d.a.t.j.c;
import e.d.a.t.k.b;
import e.d.a.v.e_2;

import g.i.b.i_2;
import g.r.m_2;

/**
 * Turns FCM messages into notifications that open the movie browse activity.
 */
public class YifyMessagingService extends FirebaseMessagingService
{
	public static final int NO_ID=0;
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		m_2.o("info", "YifyMessagingService", new StringBuilder("Message Received: ").append(remoteMessage.c()).toString());
		
		AppRequestManager manager=PlayerUtils.getGlideRequestManager(getApplicationContext());

		final RemoteMessage message=remoteMessage;

		String path=message.d().c;

		AppRequestBuilder builder=(AppRequestBuilder) ((AppRequestBuilder) manager.i(Bitmap.class).G_2(k_2.w)).Q(path!=null?Uri.parse(path):null);

		builder.L(new c()
		{
			@Override
			public void b(Object resource, b transition)
			{
				YifyMessagingService.this.showNotification(message, (Bitmap) resource);
			}
			
			@Override
			public void f(Drawable placeholder)
			{
			}
			
		}, null, builder, e_2.a);
		
		// Shown at once without the image, then again under the same id once the image has loaded
		showNotification(message, null);
	}
	
	@Override
	public void onNewToken(String token)
	{
		m_2.o("debug", "YifyMessagingService", "Refreshed token: " + token);
	}
	
	public final void showNotification(RemoteMessage message, Bitmap bitmap)
	{
		// A notification is shown only when the data has a non-empty "page" and "movie_id", and
		// the message has a notification payload and intent extras.
		String page=(String) message.c().get("page");
		
		RemoteMessage.Notification notification=message.d();
		
		if(page!=null&&!page.isEmpty()&&notification!=null&&message.r().getExtras()!=null)
		{
			String movie_id=(String) message.c().get("movie_id");
			
			if(movie_id!=null&&!movie_id.isEmpty())
			{
				// The movie id doubles as the notification id, so repeat messages for one movie
				// replace each other. A non-numeric id throws NumberFormatException.
				int id=Integer.parseInt(movie_id);
				
				g.i.b.k_2 notificationBuilder=new g.i.b.k_2(this, this.getPackageName());
				
				notificationBuilder.d(notification.a);
				notificationBuilder.c(notification.b);
				
				
				if(Build.VERSION.SDK_INT> 24)
				{
					notificationBuilder.j=3;
				}
				
				Uri defaultSoundUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				
				// Copies the message intent, points it at the browse activity and keeps the
				// original extras.
				final Intent intent=new Intent(message.r());
				
				intent.setClass(this, YifyMoviesBrowseActivity.class);
				
				intent.putExtras(message.r().getExtras());
				
				notificationBuilder.g(defaultSoundUri);
				
				Notification n=notificationBuilder.u;
				
				// -1 turns on all default sound, vibration and light behaviour.
				n.defaults=-1;
				n.flags|=1;
				n.icon=R.drawable.ic_yify_logo_toolbar;
				
				notificationBuilder.e(16, true);
				
				i_2 bigPictureStyle=new i_2();
				
				// Null on the first pass. The second pass, run after the image loads, carries the
				// bitmap.
				bigPictureStyle.b=bitmap;
				notificationBuilder.h(bigPictureStyle);
				
				// Every message uses the same request code. FLAG_UPDATE_CURRENT therefore
				// overwrites the extras of one shared PendingIntent with this message's.
				notificationBuilder.g=PendingIntent.getActivity(getApplicationContext(), 541, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				notificationBuilder.m=true;
				
				NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				
				if(null!=notificationManager)
				{
					notificationManager.notify(id, notificationBuilder.a());
				}
			}
		}
	}
}
