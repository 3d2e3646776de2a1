package timing;

import android.view.Choreographer;

import fps.FrameTimer;

/** Counts each drawn frame into the timer (id 1) and asks for the next one while it is the timer's callback. */
public class FrameTick implements Choreographer.FrameCallback {
  public final FrameTimer timer;
  public final int id;

  public FrameTick(FrameTimer timer, int id) {
    this.timer = timer;
    this.id = id;
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    timer.frameCount++;
    // the next frame that comes (a delay of 1 ms asks for no frame to be skipped)
    if (timer.frameCallback == this) Choreographer.getInstance().postFrameCallbackDelayed(this, 1);
  }
}
