/*
 * Collects a notification's parts in public fields and setters, then build turns them into a
 * NotificationCompat notification on the given channel, adding each action in list order.
 */
package notifications;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/** Builds a service's notification on its channel: title, text, small icon, flags, priority and actions. */
public class NotificationBuilder {
  /**
   * Texts longer than 5120 characters are cut: a 6000-character text keeps its first 5120; null
   * passes through.
   */
  public static final int MAX_TEXT_LENGTH = 5 * 1024;

  public final Context context;
  public final String channelId;
  /**
   * The title is stored as given; unlike the text, it is not cut.
   */
  public CharSequence contentTitle;
  public CharSequence contentText;
  /** Holds the small icon (notification.icon) and the flags until build. */
  public final Notification notification = new Notification();
  public final ArrayList<NotificationAction> actions = new ArrayList<>();
  /**
   * Starts at 0, the default notification priority, unless setPriority is called.
   */
  public int priority;

  public NotificationBuilder(Context context, String channelId) {
    this.context = context;
    this.channelId = channelId;
  }

  /** A text cut to the length a notification keeps. */
  public static CharSequence text(CharSequence text) {
    return text != null && text.length() > MAX_TEXT_LENGTH ? text.subSequence(0, MAX_TEXT_LENGTH) : text;
  }

  public static CharSequence limitLength(CharSequence text) {
    return text(text);
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * Flags accumulate by OR and are never cleared; of them, build reads only FLAG_ONGOING_EVENT.
   */
  public void setFlag(int flag) {
    notification.flags |= flag;
  }

  public void setContentText(CharSequence text) {
    contentText = text(text);
  }

  public Notification build() {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setPriority(priority)
        .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    for (NotificationAction action : actions) builder.addAction(action.icon, action.title, action.intent);
    return builder.build();
  }
}
