/*
 * Tests ContextPropertySetter on aspect classes read through ClassFileEditor. The first test sets
 * a property, defines the edited bytes in a child loader and reads back what the rewritten
 * property method returns. The second test computes the property for an aspect that calls invoke.
 */
package zenmefen.tools.aspectparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.ZenmefenMethod;
import zenmefen.runtime.aspect.HookContextProperty;

import javassist.NotFoundException;

import org.junit.Test;

public class ContextPropertySetterTest
{
  private static final String PROPERTY = "new zenmefen.runtime.aspect.HookContextProperty(";

  public static class SampleAspect
  {
    public Object around(ZenmefenMethod jp)
    {
      return proceed(jp.getArgumentsArray());
    }

    public Object proceed(Object args)
    {
      return args;
    }

    public HookContextProperty _Zenmefen_getHookContextPropertyForAdvice(String advice)
    {
      return null;
    }

    public HookContextProperty
      _Zenmefen_getLocalHookContextProperty_zenmefen_tools_aspectparser_ContextPropertySetterTest_SampleAspect(
        String advice, HookContextProperty property)
    {
      return property;
    }
  }

  public static class InvokeAspect
  {
    public Object around(MethodJoinpoint jp) throws Throwable
    {
      return jp.invoke();
    }
  }

  @Test
  public void rewritesPropertyMethod() throws Exception
  {
    // The directory is searched first, so the editor reads this compiled test class from it.
    ClassFileEditor editor =
      new ClassFileEditor(SampleAspect.class.getName(), "target/test-classes");
    new ContextPropertySetter(editor).setProperty(
      new HookContextProperty(false, true, false, true, true, false));

    byte[] edited = editor.getMainClass().toBytecode();
    Class<?> aspect = new ClassLoader(getClass().getClassLoader())
    {
      Class<?> define(byte[] b)
      {
        return defineClass(null, b, 0, b.length);
      }
    }.define(edited);
    HookContextProperty property = (HookContextProperty)
      aspect.getMethod("_Zenmefen_getHookContextPropertyForAdvice", String.class)
        .invoke(aspect.getConstructor().newInstance(), "around");

    // The expected result differs from the property passed in: reflectiveArgs and nonEmptyProceed
    // become true and reflectiveCalledObject becomes false, while the other three flags stay as
    // they were set.
    assertEquals(PROPERTY + "true, true, false, true, false, true)", property.toSourceCode());
  }

  @Test
  public void invokeSetsBothReflectiveFlags() throws Exception
  {
    ClassFileEditor editor =
      new ClassFileEditor(InvokeAspect.class.getName(), "target/test-classes");
    ContextPropertySetter setter = new ContextPropertySetter(editor);
    HookContextProperty none = new HookContextProperty(false, false, false, false, false, false);

    // Starting from all false, the aspect's call to invoke is expected to set both reflectiveArgs
    // and reflectiveCalledObject.
    assertEquals(PROPERTY + "true, false, false, false, true, false)",
      setter.computeContextProperty(editor.getMainClass(), none).toSourceCode());
    // The property can be computed for this class, yet setProperty on the same class is expected
    // to throw NotFoundException.
    assertThrows(NotFoundException.class, () -> setter.setProperty(none));
  }
}
