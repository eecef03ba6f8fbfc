/*
 * Tests that the checker returns the name of a method that calls a @Refinable method without being
 * an @Advice, and null when every such call sits inside an advice. Offending inherits refine and
 * calls it from plain, so plain is the name reported.
 */
package zenmefen.tools.aspectparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import zenmefen.runtime.aspect.annotation.Advice;
import zenmefen.runtime.aspect.annotation.Refinable;

import org.junit.Test;

public class RefinableMethodsInvocationCheckerTest
{
  public static class Clean
  {
    @Refinable
    public void refine()
    {
    }

    @Advice
    public void advice()
    {
      refine();
    }
  }

  public static class Offending extends Clean
  {
    public void plain()
    {
      refine();
    }
  }

  @Test
  public void findsCallOutsideAdvice() throws Exception
  {
    assertEquals("plain", new RefinableMethodsInvocationChecker(
        Offending.class.getName(), "target/test-classes").check());
  }

  @Test
  public void passesCallsFromAdvices() throws Exception
  {
    assertNull(new RefinableMethodsInvocationChecker(
        Clean.class.getName(), "target/test-classes").check());
  }
}
