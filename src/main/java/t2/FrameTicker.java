package t2;

import android.view.Choreographer;

import com.elnerix.gvortex.service.FInformation;

/** Counts the frames drawn and shows them each second as the panel's FPS. */
public class FrameTicker implements Choreographer.FrameCallback {
  public final FInformation panel;
  public long lastFrameTime;
  public int frameCount;

  public FrameTicker(FInformation panel) {
    this.panel = panel;
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    if (lastFrameTime == 0L) lastFrameTime = frameTimeNanos;
    frameCount++;
    long elapsed = frameTimeNanos - lastFrameTime;
    if (elapsed >= 1_000_000_000L) {
      panel.fpsText.setText(Math.round(frameCount * 1_000_000_000.0 / elapsed) + " FPS");
      frameCount = 0;
      lastFrameTime = frameTimeNanos;
    }
    // the next frame that comes (a delay of 1 ms asks for no frame to be skipped)
    if (FInformation.isRunning) Choreographer.getInstance().postFrameCallbackDelayed(this, 1);
  }
}
