/*
 * Keeps the tools' settings in static fields shared by the whole JVM, so a value set once holds
 * for every later transformation until it is set again. The defaults are the current directory for
 * output, an empty class path, the JVM's java.io.tmpdir for temp files, and hooks off.
 */
package zenmefen.options;

import java.io.File;
import java.util.Vector;

/**
 * The tools' global settings.
 */
public class Options
{
  private static String outputDir = ".";

  private static String classPath = "";

  private static File tempDir = new File(System.getProperty("java.io.tmpdir"));

  private static boolean transformHooks = false;

  /**
   * The directory that transformed classes are written to.
   */
  public static String getOutputDir()
  {
    return outputDir;
  }

  public static void setOutputDir(String dir)
  {
    outputDir = dir;
  }

  /**
   * Directories and jars, separated by File.pathSeparator.
   */
  public static String getClassPath()
  {
    return classPath;
  }

  public static void setClassPath(String path)
  {
    classPath = path;
  }

  /**
   * The entries of the class path, empty ones left out.
   */
  public static Vector getClassPathVector()
  {
    Vector result = new Vector();
    // split keeps leading and inner empty strings, so the length test below removes them. For
    // example, "a::b" gives [a, b], and an empty class path gives one empty entry and so an empty
    // vector.
    String[] entries = classPath.split(File.pathSeparator);

    for (int i = 0; i < entries.length; i++)
    {
      if (entries[i].length() > 0)
      {
        result.add(entries[i]);
      }
    }
    return result;
  }

  public static File getTempDir()
  {
    return tempDir;
  }

  public static void setTempDir(File dir)
  {
    tempDir = dir;
  }

  public static boolean transformHooks()
  {
    return transformHooks;
  }

  public static void setTransformHooks(boolean hooks)
  {
    transformHooks = hooks;
  }
}
