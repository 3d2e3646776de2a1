/*
 * Records the screen into an MP4 using a consent result code and intent obtained elsewhere. The
 * constructor only picks the output file. start builds the projection, the encoders, the virtual
 * display, optional playback-capture audio and the muxer, then runs drain rounds on a background
 * thread every 10 ms. Each round feeds audio, pulls encoded output and writes it to the muxer. The
 * muxer starts only after every active encoder has reported its output format. The loop continues
 * while recording is true and ends quietly once the codecs are released.
 */
package util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the screen (and the sound that apps play, where audio recording is allowed) into an MP4 file:
 * MediaProjection feeds a virtual display drawing into an H.264 encoder's surface, AudioRecord feeds an AAC
 * encoder, and a MediaMuxer writes both. The encoders are drained on handlerThread while recording is true;
 * RecorderService.onDestroy stops everything and finishes the file.
 */
public class ScreenRecorder {
  public static final int SAMPLE_RATE = 44100;

  public final Context context;
  public final int resultCode;
  public final Intent data;
  /**
   * Volatile because it is read on the drain thread and can be cleared from another thread.
   */
  public volatile boolean recording;
  public AudioRecord audioRecord;
  public VirtualDisplay virtualDisplay;
  public MediaProjection mediaProjection;
  public MediaCodec videoEncoder;
  public MediaCodec audioEncoder;
  public MediaMuxer muxer;
  public HandlerThread handlerThread;
  public File outputFile;
  /**
   * Stay -1 until the matching encoder reports its format; the muxer's start waits on them.
   */
  private int videoTrack = -1, audioTrack = -1;
  private boolean muxerStarted;
  private long audioStartNanos;

  public ScreenRecorder(Context context, int resultCode, Intent data) {
    this.context = context;
    this.resultCode = resultCode;
    this.data = data;
    File folder = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    // Falls back to internal files when no external movies folder is available.
    outputFile = new File(folder == null ? context.getFilesDir() : folder, "GVortex_" + System.currentTimeMillis() + ".mp4");
  }

  public void start() {
    try {
      MediaProjectionManager manager = context.getSystemService(MediaProjectionManager.class);
      mediaProjection = manager.getMediaProjection(resultCode, data);
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Rounded down to even sizes, which H.264 encoders commonly need: 1081 x 2341 becomes 1080 x
      // 2340.
      int width = metrics.widthPixels / 2 * 2, height = metrics.heightPixels / 2 * 2;

      MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
      // Surface input: frames arrive through the input surface created below, not through queued
      // buffers.
      video.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
      video.setInteger(MediaFormat.KEY_BIT_RATE, 6_000_000);
      video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
      // One key frame per second.
      video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
      videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
      videoEncoder.configure(video, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      // The virtual display draws into the encoder's input surface, which must be created after
      // configure and before start; the code keeps that order.
      virtualDisplay = mediaProjection.createVirtualDisplay("GvrRecorder", width, height, metrics.densityDpi,
          DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, videoEncoder.createInputSurface(), null, null);

      // Audio is recorded only from Android 10, where playback capture exists, and only with the
      // record-audio permission. Otherwise audioEncoder stays null and the file holds video alone.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
          && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        AudioFormat pcm = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_IN_MONO).build();
        // Captures the sound other apps play with media or game usage, not the microphone.
        audioRecord = new AudioRecord.Builder().setAudioFormat(pcm)
            .setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(android.media.AudioAttributes.USAGE_GAME).build())
            .build();
        // Mono AAC at the same 44.1 kHz rate as the PCM input, so the samples need no conversion.
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        audio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audio.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        audioEncoder.configure(audio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      }

      // Created before the encoders start; tracks are added later, as each encoder reports its
      // format.
      muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
      videoEncoder.start();
      if (audioEncoder != null) {
        audioEncoder.start();
        audioRecord.startRecording();
        // The zero point for the audio timestamps set in feedAudio.
        audioStartNanos = System.nanoTime();
      }
      recording = true;
      handlerThread = new HandlerThread("GvrRecorder");
      handlerThread.start();
      // The drain loop runs on its own looper, which keeps blocking audio reads off the caller's
      // thread.
      new Handler(handlerThread.getLooper()).post(this::drain);
    } catch (IOException | RuntimeException e) {
      // A failure leaves recording false, so no drain round ever runs; any fields set before the
      // failure keep their values.
      Log.e("GVortex", "the recorder could not start", e);
    }
  }

  /** One round of the encoding loop; it posts itself again while recording. */
  private void drain() {
    // Once recording clears, this round returns without posting the next one, which ends the loop.
    if (!recording) return;
    try {
      if (audioEncoder != null) feedAudio();
      drainEncoder(videoEncoder, true);
      if (audioEncoder != null) drainEncoder(audioEncoder, false);
      // The next round is posted only after this one completes; an exception skips this line and
      // ends the loop.
      new Handler(handlerThread.getLooper()).postDelayed(this::drain, 10);
    } catch (IllegalStateException stopped) {
      // the service released the codecs: the recording is over
    }
  }

  private void feedAudio() {
    // A timeout of 0 means that when no input buffer is free, this round skips audio.
    int index = audioEncoder.dequeueInputBuffer(0);
    if (index < 0) return;
    ByteBuffer buffer = audioEncoder.getInputBuffer(index);
    // Reads up to the buffer's free bytes of PCM; a negative result is an error code and is queued
    // as an empty buffer.
    int read = audioRecord.read(buffer, buffer.remaining());
    // The timestamp comes from elapsed time since startRecording: 0.5 s later gives 500000
    // microseconds.
    long presentationUs = (System.nanoTime() - audioStartNanos) / 1000;
    audioEncoder.queueInputBuffer(index, 0, Math.max(read, 0), presentationUs, 0);
  }

  private void drainEncoder(MediaCodec encoder, boolean isVideo) {
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    // Takes every ready output buffer without waiting, until the codec reports that none is ready.
    for (int index; (index = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
      if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
        // Each encoder reports its format once, before its first data; the returned track index is
        // kept for writes.
        if (isVideo) videoTrack = muxer.addTrack(encoder.getOutputFormat());
        else audioTrack = muxer.addTrack(encoder.getOutputFormat());
        // With audio present, both tracks must exist first, so the muxer starts on whichever
        // format report comes second.
        if (videoTrack >= 0 && (audioEncoder == null || audioTrack >= 0)) {
          muxer.start();
          muxerStarted = true;
        }
      } else if (index >= 0) {
        boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
        // Samples that arrive before the muxer starts are dropped, as are codec config buffers
        // (already carried in the format) and empty ones.
        if (muxerStarted && !config && info.size > 0) {
          muxer.writeSampleData(isVideo ? videoTrack : audioTrack, encoder.getOutputBuffer(index), info);
        }
        // Every dequeued buffer is returned, written or not; otherwise the encoder would run out
        // of output buffers.
        encoder.releaseOutputBuffer(index, false);
      }
    }
  }
}
