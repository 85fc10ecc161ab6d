/*
 * A pipe built with only an output stream; its input is supplied later through setInput.
 */
package norveria.util.biojava;

import java.io.OutputStream;

import org.biojava.utils.process.StreamPipe;

public class
  SimpleOutputHandler
extends
  StreamPipe
implements
  OutputHandler
{
  public
    SimpleOutputHandler(OutputStream output, String name)
    {
      super(null, output, name);
    }
}
