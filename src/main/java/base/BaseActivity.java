package base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.elnerix.gvortex.DebugActivity;

/**
 * Base of the app's activities: an AppCompatActivity that sends an uncaught crash to DebugActivity
 * with its stack trace in "errorDetails".
 */
public class BaseActivity extends AppCompatActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
      Intent intent = new Intent(getApplicationContext(), DebugActivity.class);
      intent.putExtra("errorDetails", Log.getStackTraceString(error));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      android.os.Process.killProcess(android.os.Process.myPid());
    });
  }
}
