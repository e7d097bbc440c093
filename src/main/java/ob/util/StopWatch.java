package ob.util;

/**
 * Starts timing when created.
 */
public class StopWatch {
  private long _start = System.currentTimeMillis();

  /**
   * The time since creation, e.g. "1 h 2 min 3.456 s".
   */
  public String getTimeElapsedPretty() {
    long millis = System.currentTimeMillis() - _start;
    long hours = millis / 3600000;
    long minutes = millis / 60000 % 60;
    String seconds = String.format("%.3f s", millis % 60000 / 1000.0);
    return (hours > 0 ? hours + " h " : "") + (hours > 0 || minutes > 0 ? minutes + " min " : "") + seconds;
  }
}
