/*
 * Copies an input stream into an output set later through setOutput, using StreamPipe's copying,
 * then closes that output so the receiving side sees end of stream.
 */
package norveria.util.biojava;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.biojava.utils.process.StreamPipe;

public final class
  SimpleInputHandler
extends
  StreamPipe
implements
  InputHandler
{
  private final static Logger LOGGER = Logger.getLogger(SimpleInputHandler.class.getName());

  public
    SimpleInputHandler(InputStream input, String name)
    {
      super(input, null, name);
    }

  public void run()
  {
    // The output is closed only after the inherited copy loop returns, so setOutput must have been
    // called before run starts.
    super.run();

    try
      {
	getOutput().close();
      }
    catch (IOException e)
      {
	LOGGER.severe(e.toString());
      }
  }
}
