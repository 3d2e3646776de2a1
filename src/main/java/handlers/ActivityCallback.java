package handlers;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import callback.OnCheckedChangeListener;

import com.elnerix.gvortex.GvrActivity;

/**
 * GvrActivity's callbacks. Ids 0-2: results of the launchers under 1111 (screen capture consent: the recorder
 * starts), 2222 (the setup page's permission screens: the preferences are announced, and the setup page
 * reloads) and 3333 (a game opened from the games page: the modules are announced, and the games page reloads).
 * Ids 3-5: a checked tab (tabButton0, 1, 2) shows its page (0, 1, 2).
 */
public class ActivityCallback implements ActivityResultCallback<ActivityResult>, OnCheckedChangeListener {
  public final GvrActivity activity;
  public final int id;

  public ActivityCallback(GvrActivity activity, int id) {
    this.activity = activity;
    this.id = id;
  }

  @Override
  public void onActivityResult(ActivityResult result) {
    switch (id) {
      case 0:
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
          Intent recorder = new Intent().setClassName(activity, "com.elnerix.gvortex.service.RecorderService")
              .putExtra("RESULT_CODE", result.getResultCode()).putExtra("DATA", result.getData());
          ContextCompat.startForegroundService(activity, recorder);
        }
        break;
      case 1:
        activity.sendBroadcast(new Intent("axcore.broadcast.PREFERENCES").setPackage(activity.getPackageName()));
        break;
      case 2:
        activity.sendBroadcast(new Intent("axcore.broadcast.MODULES").setPackage(activity.getPackageName()));
        break;
    }
  }

  @Override
  public void onCheckedChanged(boolean checked) {
    if (checked) activity.pager.setCurrentItem(id - 3);
  }
}
