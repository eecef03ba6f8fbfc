/*
 * Tests transformBean on nested classes of this test. Each test reads the file written under the
 * output directory, defines it in a child loader and calls its methods. Every Sample method
 * records the frame it ran in, which shows whether a call went through a trap. Further tests check
 * that beans and refused types produce no output, and that a marker field alone makes a bean.
 */
package beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zenmefen.options.Options;
import zenmefen.runtime.ZenmeFenBean;
import zenmefen.tools.BeanTransformerJavassist;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanTransformerJavassistTest
{
  @Rule
  public TemporaryFolder out = new TemporaryFolder();

  public static class Sample
  {
    /** The frame that the last call ran in: a trapped method runs in its original copy. */
    public static String frame;

    private int base = 40;

    public int add(int b)
    {
      // Element 0 of a new Throwable's trace is the running method, so this is "add" when add runs
      // directly and "_Zenmefen_original_add" when the call is reached through the copy.
      frame = new Throwable().getStackTrace()[0].getMethodName();
      return base + b;
    }

    public static String twice(String s)
    {
      frame = new Throwable().getStackTrace()[0].getMethodName();
      return s + s;
    }

    public String kept()
    {
      frame = new Throwable().getStackTrace()[0].getMethodName();
      return "kept";
    }
  }

  public static class AlreadyBean implements ZenmeFenBean
  {
    public void run()
    {
    }
  }

  @Before
  public void setOutputDir()
  {
    // Options are static, so each test points output at its own fresh temporary folder.
    Options.setOutputDir(out.getRoot().getPath());
  }

  @Test
  public void writesTrappedBean() throws Exception
  {
    new BeanTransformerJavassist().transformBean(Sample.class.getName(),
        new Vector(Arrays.asList("kept")));

    byte[] written = Files.readAllBytes(
        new File(out.getRoot(), "beans/BeanTransformerJavassistTest$Sample.class").toPath());
    // A fresh child loader keeps this class apart from the Sample already loaded, while the parent
    // supplies ZenmeFenBean, so isAssignableFrom compares against the same interface.
    Class<?> bean = new ClassLoader(getClass().getClassLoader())
    {
      Class<?> define(byte[] b)
      {
        return defineClass(null, b, 0, b.length);
      }
    }.define(written);

    assertTrue(ZenmeFenBean.class.isAssignableFrom(bean));
    // base is 40, so add(2) returns 42 only if the original body ran against the new instance's
    // field.
    assertEquals(42, bean.getMethod("add", int.class).invoke(bean.getConstructor().newInstance(), 2));
    assertEquals("_Zenmefen_original_add", bean.getField("frame").get(null));
    assertEquals("abab", bean.getMethod("twice", String.class).invoke(null, "ab"));
    assertEquals("_Zenmefen_original_twice", bean.getField("frame").get(null));
    // kept is excluded, so it runs in its own frame with no trap.
    assertEquals("kept", bean.getMethod("kept").invoke(bean.getConstructor().newInstance()));
    assertEquals("kept", bean.getField("frame").get(null));
  }

  @Test
  public void refusesBeansAndIllegalTypes()
  {
    new BeanTransformerJavassist().transformBean(AlreadyBean.class.getName(), new Vector());
    new BeanTransformerJavassist().transformBean("java.util.ArrayList", new Vector());

    // The test expects an empty folder, because AlreadyBean already implements the marker
    // interface and java.util.ArrayList has a refused prefix.
    assertEquals(0, out.getRoot().list().length);
  }

  @Test
  public void tellsBeanByMarkerFieldAlone() throws Exception
  {
    CtClass marked = ClassPool.getDefault().makeClass("beans.Marked");
    marked.addField(new CtField(CtClass.intType, BeanTransformerJavassist.ZENMEFEN_BEAN_FIELD, marked));

    assertTrue(BeanTransformerJavassist.isAZenmefenBean(marked));
    assertFalse(BeanTransformerJavassist.isAZenmefenBean(ClassPool.getDefault().makeClass("beans.Plain")));
  }
}
