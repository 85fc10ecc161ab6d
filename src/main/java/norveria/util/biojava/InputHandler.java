package norveria.util.biojava;

import java.io.OutputStream;

/**
 * An InputHandler is a runnable that can  have an input stream
 * connected to it. It takes that input stream and
 * sends it somewhere else. This could be from the GUI to a process,
 * or from a process to the computers standard output, etc.
 */

public interface InputHandler
  extends
     Runnable
{
  /**
   * The stream that run() sends the connected input on to.
   */
  public void setOutput(OutputStream output);
  public OutputStream getOutput();
}
