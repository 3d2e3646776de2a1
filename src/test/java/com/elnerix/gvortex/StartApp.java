/*
 * Runs the app under Robolectric and prints each screen it reaches. start() clears old PNGs and
 * sets up games, permissions and taps from system properties, then opens the first screen. It then
 * polls the main looper in 50 ms steps. Each activity or service the app starts in its own package
 * goes to open(), and any other start goes to answer(). Finished activities and stopped services
 * are torn down. When no new screen has opened for follow.ms, the next tap is fired. All helpers
 * share the activities list, which is kept in start order, plus the controller maps and the print
 * counters that show() advances.
 */
package com.elnerix.gvortex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: starts the app under Robolectric from its launcher activity (or the class in
 * -Dstart, with -Dextras="key=value;key=value"), follows it the way it goes on, and prints what each screen
 * shows (visible texts, dialogs, overlay windows, notifications, the toasts and broadcasts since the screen
 * before), saving a PNG of each in target/screens. A screen that finishes is ended, handing its result first to
 * the screen that started it for one. A screen outside the app that the app starts for a result is answered as a
 * user who accepts would (a permission screen grants its permission). Input of one's own: -Dgames="package:Label,..."
 * installs games, -Dgrant=overlay,usage,policy grants those permissions (none is granted otherwise),
 * -Dtaps="Label;id:view_id;..." taps, one after the other once the screens settle, a view showing that text or
 * having that id (on a dialog, the screen or an overlay window), and -Dcall=package.Class.method calls that
 * static method with the started screen (or the app) as its Context.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * Every activity opened, in start order; entries are never removed, so top() and the final print
   * skip finished ones by checking isFinishing.
   */
  private final List<Activity> activities = new ArrayList<>();
  /**
   * An entry is removed when its activity is ended, so endFinishedScreens handles each finished
   * activity only once.
   */
  private final Map<Activity, ActivityController<Activity>> controllers = new HashMap<>();
  /** For a screen of the app started for a result: the screen that started it. */
  private final Map<Activity, Activity> startedBy = new HashMap<>();
  /**
   * Keyed by service class name, giving one controller per class.
   */
  private final Map<String, ServiceController<Service>> services = new HashMap<>();
  /**
   * screen numbers each show() call and prefixes the PNG names; the other two are indexes into the
   * application's growing toast and broadcast lists, so each item prints once.
   */
  private int screen, toastsPrinted, broadcastsPrinted;
  /**
   * The latest dialog at the last show() call; the loop compares against it to print a new dialog
   * once.
   */
  private Dialog lastDialog;

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // listFiles returns null when the directory does not exist yet, so nothing is deleted on a
    // first run.
    File[] old = new File("target/screens").listFiles();
    if (old != null) for (File screen : old) screen.delete();
    LocalServers.start(app);
    // Entries without a colon, including the empty default, are skipped. The split is at the first
    // colon, so "a.b:My:Game" installs package "a.b" with the label "My:Game".
    for (String game : System.getProperty("games", "").split(",")) {
      if (game.contains(":")) {
        install(app, game.substring(0, game.indexOf(':')), game.substring(game.indexOf(':') + 1), ApplicationInfo.CATEGORY_GAME);
      }
    }
    // Usage access is reset to MODE_DEFAULT first, so it stays ungranted unless -Dgrant lists it;
    // unknown names in -Dgrant do nothing.
    grant(app, "usage", false);
    for (String permission : System.getProperty("grant", "").split(",")) grant(app, permission, true);
    ArrayDeque<String> taps = new ArrayDeque<>();
    // Empty segments from an unset property or ";;" are dropped.
    for (String tap : System.getProperty("taps", "").split(";")) if (!tap.isEmpty()) taps.add(tap);
    Intent intent = new Intent();
    intent.setClassName(app, System.getProperty("start", "com.elnerix.gvortex.InitActivity"));
    // The split is at the first '=', so a value may contain '='. Pairs with no '=' or a leading
    // '=' are skipped. Only the key is trimmed: "a = b" gives key "a" and value " b". Every extra
    // is a String.
    for (String pair : System.getProperty("extras", "").split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
    }
    open(intent);
    // Runs once, after the first screen is open and before following starts.
    if (System.getProperty("call") != null) call(app, System.getProperty("call"));
    // A wall-clock quiet window, 8000 ms by default; opening a screen of the app or tapping
    // restarts it.
    long quietUntil = System.currentTimeMillis() + Long.getLong("follow.ms", 8000);
    // The loop ends only when the window has passed and no taps remain, so each tap waits out a
    // full quiet window.
    while (System.currentTimeMillis() < quietUntil || !taps.isEmpty()) {
      if (System.currentTimeMillis() >= quietUntil) {
        tap(app, taps.poll());
        quietUntil = System.currentTimeMillis() + Long.getLong("follow.ms", 8000);
      }
      // Advances the simulated clock by 50 ms, so delayed posts in the app run while the run
      // follows it.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      // Ending finished screens here delivers their results to their starters before this pass
      // takes a newly started intent.
      endStoppedServices(app);
      endFinishedScreens();
      // a dialog that opened since the last screen was printed
      if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != lastDialog) {
        // show() records this dialog as lastDialog, so the same dialog is not printed again on the
        // next pass.
        show(ShadowDialog.getLatestDialog().getContext(), "dialog");
      }
      // Only one intent is taken per pass, with activities before services; the rest stay queued
      // for later passes.
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next == null) next = shadowOf(app).getNextStartedService();
      // Implicit intents (no component) and other packages' components go to answer() instead.
      if (next != null && next.getComponent() != null
          && next.getComponent().getPackageName().equals(app.getPackageName())) {
        open(next);
        quietUntil = System.currentTimeMillis() + Long.getLong("follow.ms", 8000);
      } else if (next != null) {
        answer(app, next);
      }
      // The loop is timed by wall clock while the looper runs on simulated time; this sleep lets
      // real time pass toward quietUntil.
      Thread.sleep(50);
    }
    for (Activity activity : activities) {
      if (!activity.isFinishing()) show(activity, activity.getClass().getSimpleName() + "-at-end");
    }
    // Covers a run whose start class was a service, so the app-wide state is still printed.
    if (activities.isEmpty()) show(app, "end of run");
    LocalServers.stop();
  }

  /**
   * Unknown names match nothing and change nothing. Denying usage sets MODE_DEFAULT rather than an
   * explicit refusal.
   */
  private static void grant(Application app, String permission, boolean granted) {
    if (permission.equals("overlay")) ShadowSettings.setCanDrawOverlays(granted);
    if (permission.equals("policy")) shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(granted);
    if (permission.equals("usage")) shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
        Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
  }

  /** Answers a screen outside the app that the top screen started for a result, as a user who accepts would. */
  private void answer(Application app, Intent next) throws Exception {
    Activity top = top();
    // An intent started without a result (request code below 0), or with no screen in front, is
    // only reported.
    if (top == null || requestCode(next) < 0) {
      System.out.println("== leaves the app: " + next);
      return;
    }
    // The matching permission is granted before the result is delivered, so the screen's result
    // handling already sees it granted.
    if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) grant(app, "overlay", true);
    if (Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(next.getAction())) grant(app, "usage", true);
    if (Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(next.getAction())) grant(app, "policy", true);
    // The result is always RESULT_OK with an empty data intent, whatever was asked.
    shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent());
    System.out.println("== answered " + next + ": RESULT_OK");
    // Lets work posted from onActivityResult run before the screen is printed.
    shadowOf(Looper.getMainLooper()).idle();
    show(top, "after answer");
  }

  /** The request code that the intent was started with (below 0 when no result was asked). */
  private static int requestCode(Intent started) {
    // Looks up, through Robolectric's instrumentation shadow, the target and request code recorded
    // when this intent was started.
    Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
        "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, started));
    return ReflectionHelpers.getField(asked, "requestCode");
  }

  /** Calls a static method that takes a Context, as other code would. */
  private void call(Application app, String method) throws Exception {
    // The split is at the last dot: "a.b.C.run" calls method run on class a.b.C. The value must
    // contain a dot.
    int dot = method.lastIndexOf('.');
    Context context = top() == null ? app : top();
    System.out.println("== call " + method);
    // getMethod finds only public methods taking exactly one Context; invoke with a null target
    // requires a static method.
    Class.forName(method.substring(0, dot)).getMethod(method.substring(dot + 1), Context.class).invoke(null, context);
    shadowOf(Looper.getMainLooper()).idle();
    show(context, "after call " + method.substring(dot + 1));
  }

  /** The screen in front: the last one started that has not finished, or null. */
  private Activity top() {
    Activity top = null;
    // The last unfinished activity in start order wins, so an earlier screen becomes the top again
    // once the later ones finish.
    for (Activity activity : activities) if (!activity.isFinishing()) top = activity;
    return top;
  }

  /** Ends the screens that finished, as a device does, first handing a result back to the screen that asked. */
  private void endFinishedScreens() throws Exception {
    for (Activity activity : activities) {
      // Skips activities that are still running and ones already ended, whose controller is gone.
      if (!activity.isFinishing() || !controllers.containsKey(activity)) continue;
      ActivityController<Activity> controller = controllers.remove(activity);
      // The finished screen is paused before its result goes out, and stopped and destroyed only
      // afterwards.
      controller.pause();
      Activity asked = startedBy.remove(activity);
      // A result goes back only to a starter that has not finished itself.
      if (asked != null && !asked.isFinishing()) {
        // The finished screen's own starting intent lets Robolectric match the request code; the
        // code and data are what that screen passed to setResult.
        shadowOf(asked).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        System.out.println("== result of " + activity.getClass().getSimpleName() + " to " + asked.getClass().getSimpleName()
            + ": code " + shadowOf(activity).getResultCode() + ", data " + shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        show(asked, "after result");
      }
      controller.stop().destroy();
      System.out.println("== end " + activity.getClass().getSimpleName());
    }
  }

  /** Ends the services that stopped themselves or were stopped. */
  private void endStoppedServices(Application app) {
    // Drains the queue of stopService calls and turns each into stopSelf, so the loop below ends
    // both kinds of stop alike; classes never started here are ignored.
    for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
      ServiceController<Service> controller = services.get(stop.getComponent().getClassName());
      if (controller != null) controller.get().stopSelf();
    }
    for (Iterator<ServiceController<Service>> it = services.values().iterator(); it.hasNext(); ) {
      ServiceController<Service> controller = it.next();
      // Destroying and removing the controller means a later start of the class builds a fresh
      // instance.
      if (shadowOf(controller.get()).isStoppedBySelf()) {
        System.out.println("== stop " + controller.get().getClass().getSimpleName());
        controller.destroy();
        it.remove();
      }
    }
  }

  /** Installs an app with a launcher activity in the run. */
  static void install(Application app, String packageName, String label, int category) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    info.applicationInfo.category = category;
    shadowOf(app.getPackageManager()).installPackage(info);
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
  }

  /** Taps the view with that text (or "id:name") on the last screen or an overlay window. */
  private void tap(Application app, String target) throws Exception {
    // The front screen is captured before the tap, so the print after it shows the screen that was
    // tapped even if the tap opens another.
    Context shown = top() == null ? app : top();
    List<View> roots = new ArrayList<>();
    // Search order: dialogs still showing, then unfinished activities newest first, then every
    // window-manager view; the first match wins.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) if (showing(dialog)) roots.add(dialog.getWindow().getDecorView());
    for (int i = activities.size() - 1; i >= 0; i--) {
      if (!activities.get(i).isFinishing()) roots.add(activities.get(i).getWindow().getDecorView());
    }
    roots.addAll(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews());
    View found = null;
    for (View root : roots) if (found == null) found = find(root, target, app);
    System.out.println("== tap " + target + (found == null ? ": not found" : ""));
    if (found == null) return;
    // Uses a click when the view has a listener; otherwise it sends a down/up touch pair at (1,1)
    // for views that react only to touch.
    if (found.hasOnClickListeners()) {
      found.performClick();
    } else {
      long now = SystemClock.uptimeMillis();
      found.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
      found.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
    // Lets work posted by the tap run before printing.
    shadowOf(Looper.getMainLooper()).idle();
    show(shown, "after tap " + target);
  }

  private static View find(View view, String target, Application app) {
    // "id:name" is resolved against the app package's id resources. Otherwise the text must match
    // exactly, and the search is depth-first in child order.
    boolean byId = target.startsWith("id:");
    if (byId && view.getId() == app.getResources().getIdentifier(target.substring(3), "id", app.getPackageName())) return view;
    if (!byId && view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
      View clickable = view;
      while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
      return clickable.hasOnClickListeners() ? clickable : view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), target, app);
        if (found != null) return found;
      }
    }
    return null;
  }

  private void open(Intent intent) throws Exception {
    // Class.forName needs the component class on the test classpath.
    Class<?> cls = Class.forName(intent.getComponent().getClassName());
    System.out.println("== start " + cls.getSimpleName() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
    if (Activity.class.isAssignableFrom(cls)) {
      // The starter is read before the new activity is added, because afterwards top() would
      // return the new one.
      Activity starter = top();
      @SuppressWarnings("unchecked")
      ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
      Activity activity = controller.get();
      controllers.put(activity, controller);
      // Only activities started for a result remember their starter, so only those hand a result
      // back when they finish.
      if (starter != null && requestCode(intent) >= 0) startedBy.put(activity, starter);
      activities.add(activity);
      shadowOf(Looper.getMainLooper()).idle();
      show(activity, cls.getSimpleName());
    } else if (Service.class.isAssignableFrom(cls)) {
      // one instance a service class, as on a device: a second start is a new command to it
      ServiceController<Service> controller = services.get(cls.getName());
      if (controller == null) {
        @SuppressWarnings("unchecked")
        ServiceController<Service> created = Robolectric.buildService((Class<Service>) cls, intent).create();
        services.put(cls.getName(), controller = created);
      }
      controller.withIntent(intent).startCommand(0, services.size());
      shadowOf(Looper.getMainLooper()).idle();
      show(controller.get(), cls.getSimpleName());
    }
  }

  private void show(Context context, String name) throws Exception {
    // The counter also advances for dialog, answer and tap prints, so the PNG numbers follow print
    // order.
    screen++;
    System.out.println("-- screen " + screen + ": " + name);
    // Only activities get texts and a PNG of their own window; services and the app print just the
    // shared parts below.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      System.out.println("   finished: " + activity.isFinishing());
      View root = activity.getWindow().getDecorView();
      printTexts(root, "   ");
      save(root, screen + "-" + name);
    }
    int n = 0;
    lastDialog = ShadowDialog.getLatestDialog();
    // Lists every dialog still showing across all screens, not only those of this context.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (!showing(dialog)) continue;
      System.out.println("   dialog " + (++n) + ":");
      printTexts(dialog.getWindow().getDecorView(), "     ");
      save(dialog.getWindow().getDecorView(), screen + "-" + name + "-dialog" + n);
    }
    WindowManager windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    n = 0;
    for (View overlay : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
      // Views whose params are WindowManager.LayoutParams of another type are skipped; views with
      // other params are listed.
      if (overlay.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) overlay.getLayoutParams()).type
              != WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) continue;
      System.out.println("   overlay window " + (++n) + ": " + overlay.getClass().getSimpleName()
          + (overlay.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
      printTexts(overlay, "     ");
      save(overlay, screen + "-" + name + "-overlay" + n);
    }
    NotificationManager notifications = context.getSystemService(NotificationManager.class);
    // Title and text come from the notification's extras under the standard EXTRA_TITLE and
    // EXTRA_TEXT keys.
    for (StatusBarNotification posted : notifications.getActiveNotifications()) {
      System.out.println("   notification " + posted.getId() + ": "
          + posted.getNotification().extras.getCharSequence("android.title") + " / "
          + posted.getNotification().extras.getCharSequence("android.text"));
      if (posted.getNotification().actions != null) {
        for (android.app.Notification.Action action : posted.getNotification().actions) System.out.println("     action: " + action.title);
      }
    }
    List<Intent> broadcasts = shadowOf((Application) context.getApplicationContext()).getBroadcastIntents();
    // The list holds every broadcast of the run; the counter continues from where the last print
    // stopped.
    for (; broadcastsPrinted < broadcasts.size(); broadcastsPrinted++) {
      System.out.println("   broadcast: " + broadcasts.get(broadcastsPrinted).getAction());
    }
    List<android.widget.Toast> toasts = shadowOf((Application) context.getApplicationContext()).getShownToasts();
    for (; toastsPrinted < toasts.size(); toastsPrinted++) {
      android.widget.Toast toast = toasts.get(toastsPrinted);
      // A toast without a view of its own has its text read from Robolectric's shadow field.
      if (toast.getView() == null) {
        System.out.println("   toast: \"" + ReflectionHelpers.getField(Shadow.extract(toast), "text") + "\"");
      } else {
        System.out.println("   toast with its own view:");
        printTexts(toast.getView(), "     ");
      }
    }
  }

  /** A dialog shows until it is dismissed or its screen ends. */
  private static boolean showing(Dialog dialog) {
    Context owner = dialog.getContext();
    while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
    return dialog.isShowing() && !(owner instanceof Activity && ((Activity) owner).isFinishing());
  }

  private static void printTexts(View view, String indent) {
    // A view that is INVISIBLE or GONE hides its whole subtree. The indent does not grow with
    // depth.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
    }
  }

  private static void save(View view, String name) throws Exception {
    // A view never laid out is measured to at most 1080×1920 and placed at the origin; if it is
    // still empty, no PNG is written.
    if (view.getWidth() == 0 || view.getHeight() == 0) {
      view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
    if (view.getWidth() == 0 || view.getHeight() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    File file = new File("target/screens", name + ".png");
    // The directory may have been emptied or never made, so it is created before each write.
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   saved " + file);
  }
}
