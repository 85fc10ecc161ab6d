package norveria.util.biojava;

import java.io.InputStream;

/**
 * An OutputHandler is a runnable that can have an input stream
 * connected to it. It takes that input stream and
 * sends it somewhere else. This could be from the GUI to a process,
 * or from a process to the computers standard input, etc.
 */

public interface OutputHandler
  extends
     Runnable
{
  /**
   * The stream that run() reads from and forwards elsewhere.
   */
  public void setInput(InputStream input);
  public InputStream getInput();
}
