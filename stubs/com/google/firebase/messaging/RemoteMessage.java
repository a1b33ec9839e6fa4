/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, not served to this
 * build): a message as delivered in the extras of a com.google.firebase.MESSAGING_EVENT intent.
 * Keys starting with "google." or "gcm." are transport keys ("gcm.n.title", "gcm.n.body" and
 * "gcm.n.image" carry the notification); the remaining keys, other than "from", "message_type"
 * and "collapse_key", are the data payload.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> values = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    values.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(values);
        }
        return data;
    }

    /**
     * The notification payload, or null when the message carries none.
     */
    public Notification getNotification() {
        if (notification == null) {
            for (String key : bundle.keySet()) {
                if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                    notification = new Notification(bundle);
                    break;
                }
            }
        }
        return notification;
    }

    /**
     * An intent whose extras are the whole message.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Only the title, body and image are read here; the Firebase Notification also gives the icon,
     * sound, tag, color, click action, channel and localization keys.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(Bundle bundle) {
            title = read(bundle, "title");
            body = read(bundle, "body");
            imageUrl = read(bundle, "image");
        }

        // The short "gcm.n." form is read first, the older "gcm.notification." form after it.
        private static String read(Bundle bundle, String name) {
            String value = bundle.getString("gcm.n." + name);
            return value != null ? value : bundle.getString("gcm.notification." + name);
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }
}
