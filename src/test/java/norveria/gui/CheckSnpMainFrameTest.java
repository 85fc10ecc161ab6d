/*
 * Tests the main window through one shared frame, opened on the event thread before any test. The
 * tests cover what the window shows, the input and result file choosers, Example, the
 * sequence-identity field, the Options dialog, Help, the Version, Save and Print menu items, and
 * Run Check's refusals. The settings are reset from the tracked copy first. Several tests then
 * read data/settings/param.properties directly to see what the program stored. Frame, view and
 * settings are shared, so a test that needs a given input sets it itself, for instance by calling
 * commandExample.
 */
package norveria.gui;

import static norveria.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import norveria.gui.view.PanelCheckSnpViewInput;
import norveria.gui.view.PanelOptions;

/** The window's own jobs, as a person would use them. */
public class CheckSnpMainFrameTest {

	/**
	 * Shared by every test and set once in openWindow.
	 */
	private static CheckSnpMainFrame frame;
	private static CheckSnpView view;
	private static PanelCheckSnpViewInput input;

	@BeforeClass
	public static void openWindow() throws Exception {
		// Runs before the window is built, so the view starts from the tracked settings.
		resetSettings();
		SwingUtilities.invokeAndWait(() -> {
			// The absolute working directory is the view's start path, as main passes user.dir.
			frame = new CheckSnpMainFrame(new File(".").getAbsolutePath());
			frame.setVisible(true);
		});
		view = frame.getView();
		input = view.getInputPanel();
	}

	/**
	 * Loads the file anew on each call, so the value is what the program wrote to disk rather than
	 * what it holds in memory.
	 */
	private static String setting(String key) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream("data/settings/param.properties")) {
			p.load(in);
		}
		return p.getProperty(key);
	}

	private static void leaveField(JTextField field, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> typeAndLeave(field, text));
	}

	/**
	 * Calls each focus listener directly with a FOCUS_LOST event instead of moving real focus, so
	 * whatever runs on leaving the field runs at once; callers run it on the event thread, as
	 * leaveField and the Options handler do.
	 */
	private static void typeAndLeave(JTextField field, String text) {
		field.setText(text);
		for (FocusListener l : field.getFocusListeners()) {
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Searches the items of every menu for an exact label and fails the test if none matches.
	 */
	private static JMenuItem menuItem(String label) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = frame.getJMenuBar().getMenu(m);
			for (Component c : menu.getMenuComponents()) {
				if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	@Test
	public void windowShowsInputPanelButtonsAndMenu() {
		assertTrue(input.isShowing());
		List<String> labels = new ArrayList<String>();
		// Casts every child to JButton, so any other component in the bar fails the test with a
		// ClassCastException; labels are trimmed before the comparison.
		for (Component c : view.getButtonsPanel().getComponents()) {
			labels.add(((JButton) c).getText().trim());
		}
		assertEquals(List.of("Run Check", "Results", "Options", "Help", "Exit"), labels);
		assertTrue(frame.getJMenuBar().getMenuCount() > 0);
		assertTrue(menuItem("Exit").isEnabled());
	}

	@Test
	public void selectInputTakesTheChosenFileAndKeepsItsName() throws Exception {
		File example = new File("data/xls/QT-IGC__QC_TaqMan_CARLA.xls").getCanonicalFile();
		// The chooser is modal, so withDialog runs commandInput on a thread of its own; the
		// handler records the name of the start directory and whether the filter takes the example
		// .xls but refuses a .txt, then approves the example.
		String shown = withDialog(view::commandInput, d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			String dir = chooser.getCurrentDirectory().getName();
			boolean xlsOnly = chooser.getFileFilter().accept(example)
					&& !chooser.getFileFilter().accept(new File("data/docs/readme.txt"));
			chooser.setSelectedFile(example);
			chooser.approveSelection();
			return dir + " " + xlsOnly;
		});
		assertEquals("xls true", shown);
		// The path field holds the parent directory with a trailing slash, and the name field the
		// bare file name, which is also stored under inputfile.
		assertEquals(example.getParent() + "/", input.jTextFieldFilePath.getText());
		assertEquals(example.getName(), input.jTextFieldFileName.getText());
		assertEquals(example.getName(), setting("inputfile"));

		// A second chooser is cancelled, and the earlier choice must stay in the name field.
		withDialog(view::commandInput, d -> {
			find(d, JFileChooser.class).cancelSelection();
			return null;
		});
		assertEquals(example.getName(), input.jTextFieldFileName.getText());
	}

	@Test
	public void exampleFillsPathAndNameFromTheSettings() throws Exception {
		view.commandExample();
		// Example takes data/xls resolved to its canonical path, plus a slash.
		assertEquals(new File("data/xls").getCanonicalPath() + "/", input.jTextFieldFilePath.getText());
		assertEquals("QT-IGC__QC_TaqMan_CARLA.xls", input.jTextFieldFileName.getText());
	}

	@Test
	public void seqIdentCutOffIsKeptInRangeAndStored() throws Exception {
		// 85 is in range and is kept in both the field and lowerlimit_seqid; 15 is too low and
		// becomes 40 in both.
		leaveField(input.jTextFieldSeqIdent, "85");
		assertEquals("85", input.jTextFieldSeqIdent.getText());
		assertEquals("85", setting("lowerlimit_seqid"));
		leaveField(input.jTextFieldSeqIdent, "15");
		assertEquals("40", input.jTextFieldSeqIdent.getText());
		assertEquals("40", setting("lowerlimit_seqid"));
	}

	/**
	 * Types delays of 200 and 2000 and an editor command into Options, returns the two delay
	 * fields as shown after leaving them, then presses Ok or the cancel button.
	 */
	private static String options(String button, String editorTxt) throws Exception {
		return withDialog(view::commandOptions, d -> {
			PanelOptions panel = find(d, PanelOptions.class);
			typeAndLeave(panel.getJTextFieldBlastDelay(), "200");
			typeAndLeave(panel.getJTextFieldBlatDelay(), "2000");
			typeAndLeave(panel.getJTextFieldEditorTxt(), editorTxt);
			String delays = panel.getJTextFieldBlastDelay().getText() + " " + panel.getJTextFieldBlatDelay().getText();
			(button.equals("Ok") ? panel.getJButtonOk() : panel.getJButtonAbbrechen()).doClick();
			return delays;
		});
	}

	@Test
	public void optionsClampDelaysAndStoreTheEditorOnlyOnOk() throws Exception {
		String old = setting("editor_txt");
		// Both typed delays come back raised, 200 to 1000 and 2000 to 3000, and the file then
		// holds 1000 and 3000; editor_txt stays as it was after Cancel and becomes gedit only
		// after Ok.
		assertEquals("1000 3000", options("Cancel", "gedit"));
		assertEquals("1000", setting("blast_delays"));
		assertEquals("3000", setting("blat_delays"));
		assertEquals(old, setting("editor_txt"));
		options("Ok", "gedit");
		assertEquals("gedit", setting("editor_txt"));
	}

	@Test
	public void helpOpensTheReadmeInTheTextEditor() throws Exception {
		// recordingEditor writes a shell script that echoes $PWD/$1 into the log, so the log holds
		// the absolute path of the file handed to the editor; awaitLine polls for about ten
		// seconds, 200 times 50 ms.
		File log = new File("help.log").getAbsoluteFile();
		norveria.util.ParameterReader.getInst().setEditorTxt(recordingEditor(log));
		view.commandHelp();
		assertEquals(new File("data/docs/readme.txt").getCanonicalPath(), awaitLine(log));
	}

	@Test
	public void resultsListsTheInputsResultsAndOpensTheChosenOne() throws Exception {
		File out = new File("data/output").getCanonicalFile();
		// A result file for the example input is written first, so the Results chooser has one to
		// offer.
		File txt = new File(out, "QT-IGC__QC_TaqMan_CARLA_checkPos.txt");
		Files.write(txt.toPath(), "result".getBytes());
		File log = new File("results.log").getAbsoluteFile();
		norveria.util.ParameterReader.getInst().setEditorTxt(recordingEditor(log));
		norveria.util.ParameterReader.getInst().setEditorXls("false");
		view.commandExample();

		// The filter is tried on three names: it takes only the .txt result of the current input,
		// and refuses a .csv of the same input and a .txt of another input; the chooser starts in
		// data/output.
		String filter = withDialog(view::commandShowResult, d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			String result = chooser.getCurrentDirectory().getName() + " "
					+ chooser.getFileFilter().accept(txt) + " "
					+ chooser.getFileFilter().accept(new File(out, "QT-IGC__QC_TaqMan_CARLA_checkPos.csv")) + " "
					+ chooser.getFileFilter().accept(new File(out, "other_checkPos.txt"));
			chooser.setSelectedFile(txt);
			chooser.approveSelection();
			return result;
		});
		assertEquals("output true false false", filter);
		assertEquals(txt.getPath(), awaitLine(log));
	}

	@Test
	public void menuReachesVersionSaveAndPrint() throws Exception {
		// closingDialogs clicks each item off the event thread and closes every dialog that opens,
		// returning the dialog texts in order.
		assertTrue(closingDialogs(menuItem("Version")::doClick).get(0).startsWith("program version 1.0"));
		assertEquals(List.of("not yet implemented"), closingDialogs(menuItem("Save...")::doClick));
		assertEquals(List.of("not yet implemented"), closingDialogs(menuItem("Print...")::doClick));
	}

	/**
	 * Clicks only when the state differs, so the box's listeners run as they would for a person,
	 * and a box already in the wanted state is left untouched.
	 */
	private static void tick(AbstractButton box, boolean on) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (box.isSelected() != on) box.doClick();
		});
	}

	@Test
	public void runCheckRefusesIncompleteInput() throws Exception {
		// a new view starts a new setting, which every view shares
		new CheckSnpView(frame, null, ".");
		// Each step supplies what the last message asked for and takes something else away, so
		// every run returns exactly one message, starting with the missing input file.
		assertEquals(List.of("input file is not specified"), runCheck(view));
		view.commandExample();
		tick(input.jCheckBoxPos, false);
		assertEquals(List.of("specify missing option what has to be checked"), runCheck(view));
		tick(input.jCheckBoxPos, true);
		tick(input.jCheckBoxFormatTxt, false);
		tick(input.jCheckBoxFormatXls, false);
		assertEquals(List.of("specify missing option for output format"), runCheck(view));
		tick(input.jCheckBoxFormatTxt, true);
		// With position and txt output ticked again, ticking both alignment tools leaves only the
		// tool conflict.
		tick(input.jCheckBoxBlatAlign, true);
		tick(input.jCheckBoxBlastAlign, true);
		assertEquals(List.of("specify only one of Blat or Blast tool"), runCheck(view));
	}
}
