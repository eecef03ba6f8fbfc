/*
 * Keeps one static list of temp files shared by all callers; unregisterAllTempFiles empties the
 * list without touching the files themselves.
 */
package zenmefen.runtime.transform;

import java.util.Vector;

/**
 * Holds the temp files registered as generated.
 */
public class GeneratedFileManager
{
  private static final Vector tempFiles = new Vector();

  public static void unregisterAllTempFiles()
  {
    tempFiles.clear();
  }
}
