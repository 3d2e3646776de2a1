package androidx.lifecycle;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/** Puts the screen recorder in the foreground as a media-projection service (Android Q and later). */
public final class G_2 {
  private G_2() {}

  public static void p(Service service, Notification notification) {
    service.startForeground(454, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
  }
}
