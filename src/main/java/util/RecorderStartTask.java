package util;

/** Starts the recorder (id 0), posted half a second after the consent arrives. */
public class RecorderStartTask implements Runnable {
  public final ScreenRecorder recorder;
  public final int id;

  public RecorderStartTask(ScreenRecorder recorder, int id) {
    this.recorder = recorder;
    this.id = id;
  }

  @Override
  public void run() {
    if (id == 0) recorder.start();
  }
}
