package norveria.gui;

import javax.swing.JFrame;

/**
 * Main window of the program: the view uses it as parent of its dialogs and closes it on Exit.
 */
public abstract class ACheckSnpMainFrame extends JFrame {

	public ACheckSnpMainFrame(String title) {
		super(title);
	}

	/** closes the window and ends the program */
	public abstract void close();
}
