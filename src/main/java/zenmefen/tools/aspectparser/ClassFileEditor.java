/*
 * Reads classes from a private Javassist pool in which saveDir comes before the system class path,
 * so a class file there wins over others of the same name. If saveDir cannot be added, the error
 * is logged and lookups use only the system path.
 */
package zenmefen.tools.aspectparser;

import zenmefen.util.logging.Logger;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

/**
 * Edits a class read from saveDir, which is searched before the system class path.
 */
public class ClassFileEditor
{
  private final ClassPool pool = new ClassPool(true);

  private final String classname;

  public ClassFileEditor(String classname, String saveDir)
  {
    try
    {
      pool.insertClassPath(saveDir);
    }
    catch (NotFoundException e)
    {
      Logger.getInstance().showError(e);
    }

    this.classname = classname;
  }

  public CtClass getMainClass() throws NotFoundException
  {
    return pool.get(classname);
  }

  public CtClass loadClass(String name) throws NotFoundException
  {
    return pool.get(name);
  }
}
