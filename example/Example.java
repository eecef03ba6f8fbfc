/*
 * Runs the bean transformation end to end on Greeter. It sets the global options, transforms the
 * class with nothing excluded and checks the written class for the bean marker. It then loads that
 * class and calls greet.
 */
import zenmefen.options.Options;
import zenmefen.tools.BeanTransformerJavassist;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javassist.ClassPool;

/**
 * Transforms target/example/classes/Greeter into a bean in target/example/beans, then loads the
 * written class and calls it.
 */
public class Example
{
  public static void main(String[] args) throws Exception
  {
    String out = "target/example/beans";
    Options.setClassPath("target/example/classes");
    Options.setOutputDir(out);
    new BeanTransformerJavassist().transformBean("Greeter", new Vector());

    // The pool starts from the system path, and insertClassPath puts out in front of it, so get
    // reads the written Greeter before any other copy of that name.
    ClassPool pool = new ClassPool(true);
    pool.insertClassPath(out);
    System.out.println("isAZenmefenBean: "
      + BeanTransformerJavassist.isAZenmefenBean(pool.get("Greeter")));

    URL[] written = { new File(out).toURI().toURL() };
    Class<?> greeter = new URLClassLoader(written, Example.class.getClassLoader()).loadClass("Greeter");
    Object result = greeter.getMethod("greet", String.class)
      .invoke(greeter.getConstructor().newInstance(), "world");
    System.out.println("greet(\"world\") returned: " + result);
  }
}
