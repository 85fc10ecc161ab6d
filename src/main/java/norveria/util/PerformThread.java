/*
 * Runnable that hands its stored command string and application path to FilesIOUtil.runCmd, with
 * false as the third argument.
 */
package norveria.util;

public class PerformThread implements Runnable
{
	private String cmdString;
	private String applicationPath;
	
	public PerformThread(String cmdString, String applicationPath)
	{
		this.cmdString = cmdString;
		this.applicationPath = applicationPath;
	}
	
	public void run()
	{
		FilesIOUtil.runCmd(cmdString,applicationPath,false);
	}
}
