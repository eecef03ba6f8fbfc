/*
 * A Vector whose addCutpoint simply appends, so the ordinary Vector methods read the cutpoints
 * back in order.
 */
package zenmefen.tools.aspectparser;

import java.util.Vector;

/**
 * An aspect's cutpoints, in the order added.
 */
public class PCutpoints extends Vector
{
  public void addCutpoint(PCutpoint aCutpoint)
  {
    add(aCutpoint);
  }
}
