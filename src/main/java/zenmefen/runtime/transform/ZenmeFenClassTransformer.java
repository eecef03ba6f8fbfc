/*
 * Rewrites a class that already holds ORIGINAL_PREFIX copies. For each copy it finds the method
 * with the same name and parameters and replaces its body with source that wraps the call in a
 * MethodJoinpoint and returns what invoke returns. The copies keep the old bodies, so they must be
 * added before this runs.
 */
package zenmefen.runtime.transform;

import zenmefen.runtime.MethodJoinpoint;

import java.util.Vector;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;

/**
 * Inserts the traps into a preprocessed class.
 */
public class ZenmeFenClassTransformer
{
  private final CtClass clz;

  public ZenmeFenClassTransformer(CtClass clz)
  {
    this.clz = clz;
  }

  /**
   * Gives each method that has its original copy and is not excluded a body that builds a
   * MethodJoinpoint for the call and returns what its invoke returns.
   */
  public void insertTrapsAtRuntime(Vector excludedmethods, Object unused, ClassLoader loader)
    throws CannotCompileException, NotFoundException
  {
    CtMethod[] methods = clz.getDeclaredMethods();

    for (int i = 0; i < methods.length; i++)
    {
      String name = methods[i].getName();

      // The copies drive this loop, so a method without a copy is never trapped even when it is
      // not excluded.
      if (name.startsWith(MethodJoinpoint.ORIGINAL_PREFIX))
      {
        name = name.substring(MethodJoinpoint.ORIGINAL_PREFIX.length());
        if (!excludedmethods.contains(name))
        {
          CtClass[] params = methods[i].getParameterTypes();
          clz.getDeclaredMethod(name, params).setBody(trap(name, params,
              Modifier.isStatic(methods[i].getModifiers())));
        }
      }
    }
  }

  private String trap(String name, CtClass[] params, boolean isStatic)
  {
    String types = "";

    for (int i = 0; i < params.length; i++)
    {
      types += (i > 0 ? ", " : "") + params[i].getName() + ".class";
    }
    // In Javassist source, $0 is the receiver, $args the boxed arguments and ($r) a cast to the
    // return type. For a static add(int) in p.C this yields: return ($r) new
    // zenmefen.runtime.MethodJoinpoint(null, p.C.class, "add", new Class[] {int.class},
    // $args).invoke();
    return "return ($r) new zenmefen.runtime.MethodJoinpoint(" + (isStatic ? "null" : "$0") + ", "
      + clz.getName() + ".class, \"" + name + "\", new Class[] {" + types + "}, $args).invoke();";
  }
}
