package control;

import android.content.Intent;
import android.util.SparseArray;

import result.ResultLauncher;

/** GvrActivity's registry (Controller(1)): launchers by request code, which the pages launch by code. */
public class Controller {
  public Object host;
  public Object delegate;
  public final SparseArray<ResultLauncher> launchers = new SparseArray<>();

  public Controller(int id) {}

  public void registerLauncher(int requestCode, ResultLauncher launcher) {
    launchers.put(requestCode, launcher);
  }

  public void launch(int requestCode, Intent intent) {
    launchers.get(requestCode).launch(intent);
  }
}
