package fps;

import android.view.Choreographer;

/** Counts frames since startTime (the booster's FPS figure). */
public class FrameTimer {
  public Choreographer.FrameCallback frameCallback;
  public long startTime;
  public int frameCount;
}
