package crash.report;

import java.io.InputStream;

/**
 * Interface to access crash report data
 */
public interface CrashReportFiles {

  /**
   * Get the session id.
   *
   * @return session id
   */
  String getSessionId();

  /**
   * Open a stream of the report data.
   *
   * @return input stream of the report data
   */
  InputStream openStream();

  /**
   * Get File names list.
   *
   * @return file names array
   */
  String[] getFileNames();
}
