/*
 * Cancels every posted notification while the game-focus flag saved for the selected package is
 * set, and shows a toast once the listener connects.
 */
package com.elnerix.gvortex.Service;

import android.content.SharedPreferences;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import storage.PrefKeys;

public class VortexNotificationService extends NotificationListenerService {
    @Override
    public final void onNotificationPosted(final StatusBarNotification sbn) {
        // game focus is the flag SpaceVortex's switch writes for the selected app ("sPkg")
        SharedPreferences prefs = getSharedPreferences(PrefKeys.fileName(this,""),0);
        // Preferences are reread on each post, so a changed flag applies to the next notification.
        if (prefs.getBoolean(prefs.getString("sPkg","") + ":gFocus",false))cancelNotification(sbn.getKey());
    }
    @Override public final void onListenerConnected() {
        Toast.makeText(this,"Game Focus now Ready",Toast.LENGTH_SHORT).show();
    }
}
