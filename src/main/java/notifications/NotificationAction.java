/*
 * Holds one notification button's icon resource, title and the PendingIntent it fires;
 * NotificationBuilder adds each one to the built notification.
 */
package notifications;

import android.app.PendingIntent;

/** A button of a service's notification. */
public class NotificationAction {
  public final int icon;
  public final CharSequence title;
  public final PendingIntent intent;

  public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
    this.icon = icon;
    this.title = title;
    this.intent = intent;
  }
}
