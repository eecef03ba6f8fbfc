/*
 * Scans a class's declared methods and keeps those that have bytecode and a name not in the
 * excluded list, logging each one under the debug label. Results build up across process calls and
 * are never cleared.
 */
package zenmefen.runtime.transform;

import zenmefen.util.logging.Logger;

import java.util.Vector;

import javassist.CtClass;
import javassist.CtMethod;

/**
 * Collects the declared methods of a class that have a body, less the excluded ones.
 */
public class MethodAccumulator
{
  private final Vector excludedMethods;

  private final Vector resultingMethods = new Vector();

  private String debugString = "";

  public MethodAccumulator(Vector excludedMethods)
  {
    this.excludedMethods = excludedMethods;
  }

  /**
   * The label of the log lines.
   */
  public void setDebugString(String debugString)
  {
    this.debugString = debugString;
  }

  public void process(CtClass clz, String classname)
  {
    CtMethod[] methods = clz.getDeclaredMethods();

    for (int i = 0; i < methods.length; i++)
    {
      // A null code attribute marks an abstract or native method, which has no body to copy or
      // trap. Exclusion goes by plain name, so excluding "add" drops every overload of add.
      if (methods[i].getMethodInfo().getCodeAttribute() != null &&
          !excludedMethods.contains(methods[i].getName()))
      {
        Logger.getInstance().showOutput(debugString + ": " + methods[i].getLongName());
        resultingMethods.add(methods[i]);
      }
    }
  }

  public Vector getResultingMethods()
  {
    return resultingMethods;
  }
}
