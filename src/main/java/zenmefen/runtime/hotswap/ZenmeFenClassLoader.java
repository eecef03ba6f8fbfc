/*
 * Wraps one Javassist pool, shared through the singleton, that starts with the system class path
 * and grows as entries are appended. loadClass returns the pool's model of a class, not a loaded
 * Java class.
 */
package zenmefen.runtime.hotswap;

import java.io.File;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

/**
 * The class pool that beans are read from. It sees the system class path and the entries
 * appended to it.
 */
public class ZenmeFenClassLoader
{
  private static final ZenmeFenClassLoader singleton = new ZenmeFenClassLoader();

  private final ClassPool pool = new ClassPool(true);

  public static ZenmeFenClassLoader getSingleton()
  {
    return singleton;
  }

  /**
   * Appends each entry of a File.pathSeparator separated list.
   */
  public void appendListToClassPath(String list) throws NotFoundException
  {
    String[] entries = list.split(File.pathSeparator);

    for (int i = 0; i < entries.length; i++)
    {
      // Empty entries, as from a leading or doubled separator, are skipped. A failing entry throws
      // out of the loop, and the entries appended before it stay in the pool.
      if (entries[i].length() > 0)
      {
        pool.appendClassPath(entries[i]);
      }
    }
  }

  public CtClass loadClass(String classname) throws NotFoundException
  {
    return pool.get(classname);
  }
}
