package util;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

/** When the finished recording is in the media store, the main screen shows where it went. */
public class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
  public final ScreenRecorder recorder;

  public MediaScanCallback(ScreenRecorder recorder) {
    this.recorder = recorder;
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    recorder.context.sendBroadcast(new Intent("gvr.broadcast.TOAST")
        .setPackage(recorder.context.getPackageName()).putExtra("text", "Recording saved: " + path));
  }
}
