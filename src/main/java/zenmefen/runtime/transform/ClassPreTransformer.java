/*
 * Duplicates each method set through setProcessMethods into the same class under the prefixed
 * name. This runs before traps replace the bodies of the originals, so the original code stays
 * callable through MethodJoinpoint.
 */
package zenmefen.runtime.transform;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.util.logging.Logger;

import java.util.Vector;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;

/**
 * Adds to a class a copy of each method to process, named with MethodJoinpoint.ORIGINAL_PREFIX,
 * that keeps the original body.
 */
public class ClassPreTransformer
{
  private Vector processMethods = new Vector();

  public void setProcessMethods(Vector methods)
  {
    this.processMethods = methods;
  }

  /**
   * Returns false, with the error logged, when a copy cannot be added.
   */
  public boolean process(CtClass clz, String classname)
  {
    // Stops at the first failure, and copies added before it remain in clz. For example, a class
    // that already has a method named _Zenmefen_original_add fails here with a duplicate member.
    for (int i = 0; i < processMethods.size(); i++)
    {
      CtMethod method = (CtMethod) processMethods.get(i);
      try
      {
        clz.addMethod(CtNewMethod.copy(method,
            MethodJoinpoint.ORIGINAL_PREFIX + method.getName(), clz, null));
      }
      catch (CannotCompileException ex)
      {
        Logger.getInstance().showError("Preprocessing class failed: " + classname);
        Logger.getInstance().showError(ex);
        return false;
      }
    }
    return true;
  }
}
