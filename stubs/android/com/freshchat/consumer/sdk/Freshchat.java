// Stand-in for the Freshchat support-chat SDK (not served): keeps the configured user and shows the
// conversation as a plain dialog instead of the vendor's chat service.
package com.freshchat.consumer.sdk;

import android.app.AlertDialog;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class Freshchat {
    private static Freshchat instance;

    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig;
    private FreshchatUser user = new FreshchatUser();
    private Map<String, String> userProperties = new HashMap<>();
    private String pushRegistrationToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) instance = new Freshchat();
        return instance;
    }

    public void init(FreshchatConfig config) { this.config = config; }

    public void setNotificationConfig(FreshchatNotificationConfig config) { this.notificationConfig = config; }

    public FreshchatUser getUser() { return user; }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public Map<String, String> getUserProperties() { return userProperties; }

    public void setUserProperties(Map<String, String> properties) { userProperties = properties; }

    public void setPushRegistrationToken(String token) { pushRegistrationToken = token; }

    /** Opens the conversation: here a dialog that names who is chatting. */
    public static void showConversations(Context context) {
        FreshchatUser u = getInstance(context).user;
        new AlertDialog.Builder(context)
                .setTitle("Support chat")
                .setMessage(u.getFirstName() + " " + u.getPhoneCountryCode() + u.getPhone())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void resetUser(Context context) {
        Freshchat chat = getInstance(context);
        chat.user = new FreshchatUser();
        chat.userProperties = new HashMap<>();
    }

    /** Messages of the chat service carry a "source" of "freshchat_user". */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    /**
     * This stub ignores the message and opens the conversation dialog at once, whereas the
     * Freshchat SDK handles it as a push notification.
     */
    public static void handleFcmMessage(Context context, RemoteMessage message) {
        showConversations(context);
    }
}
