/*
 * Gives the program one shared set of ButtonCommand objects, one per named action, so every button
 * registered on a command shares that command's listener, enabled state and label. getInst builds
 * the registry on its first call and returns that same object afterwards. Each command is created
 * with the registry and starts with ButtonCommand's placeholder handler, which shows a message
 * dialog, until a caller installs a real Runnable through setHandler.
 */
package norveria.gui.menuctrl;

/** accesses all buttons and centrally lists them
 * @see norveria.gui.menuctrl.ButtonCommand
 */
public class ButtonRegistry
{

    //--------------------------------------------------------
    // singleton pattern
    //--------------------------------------------------------
    private static ButtonRegistry instance_;
    
    public static ButtonRegistry getInst()
    {
	// The registry is made only on the first call, so every later caller gets the same commands.
	if( instance_ == null )
	    instance_ = new ButtonRegistry();
	return instance_;
    }

    //--------------------------------------------------------
    // public access
    //--------------------------------------------------------
    ButtonCommand exitCommand = new ButtonCommand();
    /**
     * Registering buttons before setHandler is fine: buttons hold the command's listener object,
     * and setHandler only swaps the Runnable inside it.
     */
    public ButtonCommand getExitCommand()
    { return exitCommand; }

    ButtonCommand startCommand = new ButtonCommand();
    public ButtonCommand getStartCommand()
    { return startCommand; }

    ButtonCommand exampleCommand = new ButtonCommand();
    public ButtonCommand getExampleCommand()
    { return exampleCommand; }

    ButtonCommand saveCommand = new ButtonCommand();
    public ButtonCommand getSaveCommand()
    { return saveCommand; }

    ButtonCommand printCommand = new ButtonCommand();
    public ButtonCommand getPrintCommand()
    { return printCommand; }

    ButtonCommand inputCommand = new ButtonCommand();
    public ButtonCommand getInputCommand()
    { return inputCommand; }

    ButtonCommand optionsCommand = new ButtonCommand();
    public ButtonCommand getOptionsCommand()
    { return optionsCommand; }

    ButtonCommand helpCommand = new ButtonCommand();
    public ButtonCommand getHelpCommand()
    { return helpCommand; }

    ButtonCommand versionCommand = new ButtonCommand();
    public ButtonCommand getVersionCommand()
    { return versionCommand; }

}
