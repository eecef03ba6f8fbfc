/*
 * Tests PAspect's model: the source name adds ".asp" to the aspect name, the extended aspect's
 * name loses its package, and cutpoints come back in the order they were added.
 */
package zenmefen.tools.aspectparser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PAspectTest
{
  @Test
  public void modelsAspect()
  {
    PAspect aspect = new PAspect();
    aspect.setAspectName("Logging");
    aspect.setExtendingAspectName("aspects.Tracing");
    PCutpoint first = new PCutpoint();
    PCutpoint second = new PCutpoint();
    aspect.addCutpoint(first);
    aspect.addCutpoint(second);

    assertEquals("Logging.asp", aspect.getSourceName());
    assertEquals("Tracing", aspect.getExtendingAspectName());
    assertEquals(Arrays.asList(first, second), aspect.getCutpoints());
  }
}
