/*
 * Runs one command line as an external process, optionally in a given working directory, and turns
 * the outcome into an int. The result is 0 when execute returns, and -2 when it throws one of the
 * four exceptions caught here, which are logged.
 */
package norveria.util.biojava;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.biojava.utils.process.ExternalProcess;

public class
  UtilExternalProcess
{
  private static Logger logger = Logger.getLogger(UtilExternalProcess.class);

  public static int
    runCmd(String cmdString, String applicationPath)
    {
      // This is set to 0 only after execute returns, so any caught exception leaves -2.
      int rc = -2;

      logger.info("exec cmdString: " + cmdString);
      logger.info("applicationPath: " + applicationPath);
      ExternalProcess extProcess = new ExternalProcess();
      extProcess.setCommands(cmdString);

      // With a null path the working directory is left at the ExternalProcess default.
      if (applicationPath != null)
	{
	  File dir = new File(applicationPath);
	  extProcess.setWorkingDirectory(dir);
	}

      try
	{
	  extProcess.setSleepTime(3000);
	  extProcess.execute();
	  rc = 0;
	}
      catch (SecurityException e)
	{
	  logger.error("security error: " + e.getMessage());
	}
      catch (IllegalArgumentException e)
	{
	  logger.error("error: " + e.getMessage());
	}
      catch (IOException e)
	{
	  logger.error("ioerror: " + e.getMessage());
	}
      catch (InterruptedException e)
	{
	  logger.error("error: " + e.getMessage());
	}

      return rc;
    }
}
