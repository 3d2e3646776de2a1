package F3;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU use from /proc/stat, where it is readable: getCpuTotal reads it and gives the time that passed since
 * the last reading, getCpuLoad the busy part of it (0 the whole CPU, n core n-1). Unreadable: total 1, load 0.
 */
public final class CpuUsageHelper {
  private static long[] lastTotal = new long[0], lastBusy = new long[0];
  private static long[] total = new long[0], busy = new long[0];

  private CpuUsageHelper() {}

  public static synchronized float getCpuTotal() {
    long[] nowTotal = new long[64], nowBusy = new long[64];
    int lines = 0;
    try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
      for (String line; (line = reader.readLine()) != null && line.startsWith("cpu") && lines < 64; lines++) {
        String[] fields = line.trim().split("\\s+");
        for (int i = 1; i < Math.min(fields.length, 9); i++) {
          long value = Long.parseLong(fields[i]);
          nowTotal[lines] += value;
          if (i != 4 && i != 5) nowBusy[lines] += value; // idle and iowait are not busy
        }
      }
    } catch (IOException | RuntimeException unreadable) {
      lines = 0;
    }
    total = new long[lines];
    busy = new long[lines];
    for (int i = 0; i < lines; i++) {
      total[i] = nowTotal[i] - (i < lastTotal.length ? lastTotal[i] : 0);
      busy[i] = nowBusy[i] - (i < lastBusy.length ? lastBusy[i] : 0);
    }
    lastTotal = java.util.Arrays.copyOf(nowTotal, lines);
    lastBusy = java.util.Arrays.copyOf(nowBusy, lines);
    return lines == 0 || total[0] <= 0 ? 1f : total[0];
  }

  public static synchronized float getCpuLoad(int cpu) {
    return cpu < busy.length && total[cpu] > 0 ? busy[cpu] : 0f;
  }
}
