package com.elnerix.gvortex.Service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import prefs.PrefKeys;

public class VortexNotificationService extends NotificationListenerService {
    @Override
    public final void onNotificationPosted(final StatusBarNotification sbn) {
        if (getSharedPreferences(PrefKeys.fileName(this,""),0).getBoolean("gFocus",false))cancelNotification(sbn.getKey());
    }
    @Override public final void onListenerConnected() {
        Toast.makeText(this,"Game Focus now Ready",Toast.LENGTH_SHORT).show();
    }
}
