package com.elnerix.gvortex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The README's start command: starts the app under Robolectric from its launcher activity (or the class in
 * -Dstart, with -Dextras="key=value;key=value"), follows it the way it goes on, and prints what each screen
 * shows (visible texts, overlay windows, notifications, toasts), saving a PNG of each in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  private final List<Activity> activities = new ArrayList<>();
  private final List<Service> services = new ArrayList<>();
  private int screen;

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    LocalServers.start(app);
    Intent intent = new Intent();
    intent.setClassName(app, System.getProperty("start", "com.elnerix.gvortex.InitActivity"));
    for (String pair : System.getProperty("extras", "").split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
    }
    open(intent);
    long quietUntil = System.currentTimeMillis() + Long.getLong("follow.ms", 8000);
    while (System.currentTimeMillis() < quietUntil) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next == null) next = shadowOf(app).getNextStartedService();
      if (next != null && next.getComponent() != null
          && next.getComponent().getPackageName().equals(app.getPackageName())) {
        open(next);
        quietUntil = System.currentTimeMillis() + Long.getLong("follow.ms", 8000);
      } else if (next != null) {
        System.out.println("== leaves the app: " + next);
      }
      Thread.sleep(50);
    }
    for (Activity activity : activities) {
      if (!activity.isFinishing()) show(activity, activity.getClass().getSimpleName() + "-at-end");
    }
    if (activities.isEmpty()) show(app, "end of run");
    LocalServers.stop();
  }

  private void open(Intent intent) throws Exception {
    Class<?> cls = Class.forName(intent.getComponent().getClassName());
    System.out.println("== start " + cls.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
    if (Activity.class.isAssignableFrom(cls)) {
      @SuppressWarnings("unchecked")
      Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
      activities.add(activity);
      shadowOf(Looper.getMainLooper()).idle();
      show(activity, cls.getSimpleName());
    } else if (Service.class.isAssignableFrom(cls)) {
      @SuppressWarnings("unchecked")
      Service service = Robolectric.buildService((Class<Service>) cls, intent).create().startCommand(0, 1).get();
      services.add(service);
      shadowOf(Looper.getMainLooper()).idle();
      show(service, cls.getSimpleName());
    }
  }

  private void show(Context context, String name) throws Exception {
    screen++;
    System.out.println("-- screen " + screen + ": " + name);
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      System.out.println("   finished: " + activity.isFinishing());
      View root = activity.getWindow().getDecorView();
      printTexts(root, "   ");
      save(root, screen + "-" + name);
    }
    WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int n = 0;
    for (View overlay : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
      if (overlay.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) overlay.getLayoutParams()).type
              != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) continue;
      System.out.println("   overlay window " + (++n) + ": " + overlay.getClass().getSimpleName()
          + (overlay.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
      printTexts(overlay, "     ");
      save(overlay, screen + "-" + name + "-overlay" + n);
    }
    NotificationManager notifications = context.getSystemService(NotificationManager.class);
    for (StatusBarNotification posted : notifications.getActiveNotifications()) {
      System.out.println("   notification " + posted.getId() + ": "
          + posted.getNotification().extras.getCharSequence("android.title") + " / "
          + posted.getNotification().extras.getCharSequence("android.text"));
    }
    for (android.widget.Toast toast : shadowOf((Application) context.getApplicationContext()).getShownToasts()) {
      System.out.println("   toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : "custom"));
    }
  }

  private static void printTexts(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
  }

  private static void save(View view, String name) throws Exception {
    if (view.getWidth() == 0 || view.getHeight() == 0) {
      view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    if (view.getWidth() == 0 || view.getHeight() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File("target/screens", name + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   saved " + file);
  }
}
