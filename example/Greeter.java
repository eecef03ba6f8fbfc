/**
 * The example's own class, turned into a bean by Example.java.
 */
public class Greeter
{
  /**
   * Puts a fixed greeting before the name, so greet("world") returns "Hello, world".
   */
  public String greet(String name)
  {
    return "Hello, " + name;
  }
}
