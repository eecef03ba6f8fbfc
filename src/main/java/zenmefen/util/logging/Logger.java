/*
 * One shared instance prints messages with a level prefix. The Throwable form of showError prints
 * only the exception's toString, while showFullError adds the stack trace.
 */
package zenmefen.util.logging;

/**
 * The tools' log: output goes to standard output, warnings and errors to standard error.
 */
public class Logger
{
  private static final Logger instance = new Logger();

  public static Logger getInstance()
  {
    return instance;
  }

  public void showOutput(String message)
  {
    System.out.println(message);
  }

  public void showWarning(String message)
  {
    System.err.println("Warning: " + message);
  }

  public void showError(String message)
  {
    System.err.println("Error: " + message);
  }

  public void showError(Throwable ex)
  {
    System.err.println("Error: " + ex);
  }

  public void showFullError(Throwable ex)
  {
    // printStackTrace writes to standard error, so the trace follows the prefix on the same
    // stream.
    System.err.print("Error: ");
    ex.printStackTrace();
  }
}
