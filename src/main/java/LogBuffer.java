/**
 * Keeps the most recent log messages in a fixed array while logging is enabled; once the array is
 * full, each new message shifts earlier entries down one slot and takes the last.
 */
public final class LogBuffer {
   private static String[] logEntries;
   private static int logCount;
   private static int logCapacity = 10;
   private static boolean loggingEnabled = false;

   public static final void appendLog(String message) {
      if (loggingEnabled) {
         ++logCount;
         if (logCount > logEntries.length) {
            // buffer full: drop the oldest entry
            for(int i = 1; i < logEntries.length; ++i) {
               logEntries[i - 1] = logEntries[i];
            }

            logCount = logEntries.length;
         }

         logEntries[logCount - 1] = message;
      }
   }
}
