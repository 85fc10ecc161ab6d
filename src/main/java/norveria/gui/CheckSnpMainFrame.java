/*
 * Builds the program's one window around a CheckSnpView: the view supplies the input panel and the
 * button bar, which go into the center and the south of a BorderLayout content pane. A menu bar is
 * added whose items each take a ButtonCommand from the ButtonRegistry singleton. Each command is
 * given a Runnable that forwards to one of the view's command methods. The title bar's close
 * button and the Exit item both end in close(), which disposes the window and ends the JVM. main
 * builds and shows the frame on the Swing event thread, with the working directory as the view's
 * start path.
 */
package norveria.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import norveria.gui.menuctrl.ButtonCommand;
import norveria.gui.menuctrl.ButtonRegistry;

/**
 * Starts the program: the window with the input panel above the button bar and a menu bar whose
 * items run the view's commands through the ButtonRegistry.
 */
public class CheckSnpMainFrame extends ACheckSnpMainFrame {

	/**
	 * Set in the constructor before the menu bar is built; the menu handlers read this field when
	 * they run, not when they are created.
	 */
	private CheckSnpView view;

	public CheckSnpMainFrame(String currPath) {
		super("RepliCheckSNP");
		JPanel mainPanel = new JPanel(new BorderLayout());
		// The view must exist before the layout, since both panels placed below come from it; it
		// gets this frame as parent for its dialogs and the content panel the window will show.
		view = new CheckSnpView(this, mainPanel, currPath);
		// Set before pack, so the packed window size follows this preferred size of the input
		// panel.
		view.getInputPanel().setPreferredSize(new Dimension(495, 410));
		mainPanel.add(view.getInputPanel(), BorderLayout.CENTER);
		mainPanel.add(view.getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(mainPanel);
		setJMenuBar(createMenuBar());

		// Turns off Swing's own closing, so the close button goes through the listener to close()
		// and ends the process the same way as the Exit item.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		// pack sizes the window once the content pane and menu bar are in place; centering on null
		// comes after it because it uses the final size.
		pack();
		setLocationRelativeTo(null);
	}

	public CheckSnpView getView() {
		return view;
	}

	public void close() {
		// dispose releases the window's resources first; System.exit(0) then ends the JVM, so no
		// code after it runs.
		dispose();
		System.exit(0);
	}

	private JMenuBar createMenuBar() {
		ButtonRegistry registry = ButtonRegistry.getInst();
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");
		fileMenu.add(createMenuItem("Select input...", registry.getInputCommand(), new Runnable() {
			public void run() { view.commandInput(); }
		}));
		fileMenu.add(createMenuItem("Example", registry.getExampleCommand(), new Runnable() {
			public void run() { view.commandExample(); }
		}));
		fileMenu.add(createMenuItem("Run Check", registry.getStartCommand(), new Runnable() {
			// Run Check passes the view its own button bar, the same panel shown at the bottom of
			// the window.
			public void run() { view.commandStartWorker(view.getButtonsPanel()); }
		}));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItem("Save...", registry.getSaveCommand(), new Runnable() {
			public void run() { view.commandSave(); }
		}));
		fileMenu.add(createMenuItem("Print...", registry.getPrintCommand(), new Runnable() {
			public void run() { view.commandPrint(); }
		}));
		fileMenu.addSeparator();
		fileMenu.add(createMenuItem("Exit", registry.getExitCommand(), new Runnable() {
			public void run() { close(); }
		}));
		menuBar.add(fileMenu);

		JMenu extrasMenu = new JMenu("Extras");
		extrasMenu.add(createMenuItem("Options...", registry.getOptionsCommand(), new Runnable() {
			public void run() { view.commandOptions(); }
		}));
		menuBar.add(extrasMenu);

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(createMenuItem("Help", registry.getHelpCommand(), new Runnable() {
			public void run() { view.commandHelp(); }
		}));
		helpMenu.add(createMenuItem("Version", registry.getVersionCommand(), new Runnable() {
			public void run() { view.commandVersion(); }
		}));
		menuBar.add(helpMenu);

		return menuBar;
	}

	/**
	 * The handler is set on the command before the item is registered, so the item is attached to
	 * a command that already has its Runnable.
	 */
	private JMenuItem createMenuItem(String label, ButtonCommand command, Runnable handler) {
		JMenuItem item = new JMenuItem(label);
		command.setHandler(handler);
		command.registerButton(item);
		return item;
	}

	public static void main(String[] args) {
		// user.dir is read on the main thread and captured as a final for the Runnable, while the
		// frame itself is built on the event dispatch thread, as Swing requires.
		final String currPath = System.getProperty("user.dir");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new CheckSnpMainFrame(currPath).setVisible(true);
			}
		});
	}
}
