package control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.activity.result.ActivityResultLauncher;

import callback.CrosshairListener;

import crosshair.CrosshairColor;
import crosshair.CrosshairShape;

import storage.KeyValueStore;

import java.util.ArrayList;

/**
 * Two roles. GvrActivity's registry (Controller(1)): launchers by request code, which the pages launch by
 * code. The crosshair's (Controller(context, listener)): its store ("Crosshair"), service, handler, colours
 * and shapes.
 */
public class Controller {
  public Object host;
  public Object delegate;
  public Handler handler;
  public ArrayList<CrosshairColor> colors;
  public ArrayList<CrosshairShape> crosses;
  public final SparseArray<ActivityResultLauncher<Intent>> launchers = new SparseArray<>();

  public Controller(int id) {}

  public Controller(Context context, CrosshairListener listener) {
    host = new KeyValueStore(context, "Crosshair");
    delegate = listener;
    handler = new Handler(Looper.getMainLooper());
    colors = new ArrayList<>();
    crosses = new ArrayList<>();
  }

  public void registerLauncher(int requestCode, ActivityResultLauncher<Intent> launcher) {
    launchers.put(requestCode, launcher);
  }

  public void launch(int requestCode, Intent intent) {
    launchers.get(requestCode).launch(intent);
  }
}
