package norveria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import norveria.gui.CheckSnpMainFrame;
import norveria.gui.CheckSnpView;
import norveria.gui.view.PanelCheckSnpViewInput;

/**
 * Helpers for the tests, which run in target/work on a copy of data/: settings reset, and the
 * dialogs the program opens answered as a person would.
 */
public final class TestSupport {

	private TestSupport() {}

	/** puts the tracked settings back into the test copy, before the program reads them */
	public static void resetSettings() throws Exception {
		Files.copy(Paths.get("../../data/settings/param.properties"),
				Paths.get("data/settings/param.properties"), StandardCopyOption.REPLACE_EXISTING);
	}

	/** runs action on a thread of its own, closing each dialog it opens; returns their messages */
	public static List<String> closingDialogs(Runnable action) throws Exception {
		List<String> messages = new ArrayList<String>();
		Set<Window> seen = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		Thread thread = new Thread(action);
		thread.start();
		while (thread.isAlive()) {
			Window dialog = newDialog(seen);
			if (dialog != null) {
				messages.add(onEdt(TestSupport::message, dialog));
			}
			thread.join(50);
		}
		return messages;
	}

	/** runs action on a thread of its own and hands the first dialog it opens to handler */
	public static <T> T withDialog(Runnable action, Function<Window, T> handler) throws Exception {
		Set<Window> seen = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		Thread thread = new Thread(action);
		thread.start();
		Window dialog = null;
		for (int i = 0; i < 400 && dialog == null; i++) {
			Thread.sleep(50);
			dialog = newDialog(seen);
		}
		if (dialog == null) throw new AssertionError("no dialog opened");
		T result = onEdt(handler, dialog);
		thread.join(20000);
		return result;
	}

	private static Window newDialog(Set<Window> seen) throws InterruptedException {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !seen.contains(w)) {
				// a modal dialog closed before its caller waits on it leaves the caller waiting
				Thread.sleep(200);
				seen.add(w);
				return w;
			}
		}
		return null;
	}

	/** the text of a message dialog, which is then closed */
	public static String message(Window dialog) {
		JOptionPane pane = find(dialog, JOptionPane.class);
		dialog.dispose();
		return pane == null ? "" : String.valueOf(pane.getMessage()).trim();
	}

	public static <T> T onEdt(final Function<Window, T> handler, final Window dialog) throws Exception {
		final AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> result.set(handler.apply(dialog)));
		return result.get();
	}

	/** the first component of the given type in the tree below container */
	public static <C> C find(Container container, Class<C> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				C found = find((Container) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** an editor command that writes the absolute path of the file it is given to log */
	public static String recordingEditor(File log) throws Exception {
		File script = new File(log.getParentFile(), log.getName() + ".sh");
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$PWD/$1\" > " + log.getAbsolutePath() + "\n").getBytes());
		script.setExecutable(true);
		log.delete();
		return script.getAbsolutePath();
	}

	/** the bases of chrN:a-b (1-based, inclusive) of the stand-in's genome */
	public static String genome(String chrom, int start, int end) throws Exception {
		StringBuilder seq = null;
		for (String line : Files.readAllLines(Paths.get("../../stubs/genome.fa"))) {
			if (line.startsWith(">")) {
				if (seq != null) break;
				if (line.startsWith(">" + chrom + " ")) seq = new StringBuilder();
			} else if (seq != null) {
				seq.append(line.trim());
			}
		}
		return seq.substring(start - 1, end);
	}

	/** a new frame and view as the program makes them, on the Example input */
	public static CheckSnpView exampleView() throws Exception {
		AtomicReference<CheckSnpMainFrame> frame = new AtomicReference<CheckSnpMainFrame>();
		SwingUtilities.invokeAndWait(() -> frame.set(new CheckSnpMainFrame(".")));
		CheckSnpView view = frame.get().getView();
		view.commandExample();
		return view;
	}

	/** the example with one cell of a data row changed, saved under another name in data/xls */
	public static String exampleWith(String name, int row, int col, String value) throws Exception {
		HSSFWorkbook wb;
		try (FileInputStream in = new FileInputStream("data/xls/QT-IGC__QC_TaqMan_CARLA.xls")) {
			wb = new HSSFWorkbook(in);
		}
		wb.getSheetAt(0).getRow(row).getCell(col).setCellValue(value);
		try (FileOutputStream out = new FileOutputStream("data/xls/" + name)) {
			wb.write(out);
		}
		return name;
	}

	/** makes the view take the input name from data/xls, as Example does, leaving the settings as they were */
	public static void useInput(CheckSnpView view, String name) {
		norveria.util.ParameterReader settings = norveria.util.ParameterReader.getInst();
		String example = settings.getExampleFilename();
		settings.setEntryStringValue("exampleinputfile", name);
		view.commandExample();
		settings.setEntryStringValue("exampleinputfile", example);
	}

	/** ticks the given check boxes and unticks the other checks, as a person would */
	public static void tickOnly(CheckSnpView view, JCheckBox... boxes) throws Exception {
		PanelCheckSnpViewInput in = view.getInputPanel();
		List<JCheckBox> on = Arrays.asList(boxes);
		SwingUtilities.invokeAndWait(() -> {
			for (JCheckBox box : List.of(in.jCheckBoxPos, in.jCheckBoxBlatAlign, in.jCheckBoxBlastAlign, in.jCheckBoxHWE)) {
				if (box.isSelected() != on.contains(box)) box.doClick();
			}
		});
	}

	/** Run Check as the button starts it; returns the messages of the dialogs it opened */
	public static List<String> runCheck(CheckSnpView view) throws Exception {
		List<String> messages = closingDialogs(() -> view.commandStart(view.getButtonsPanel()));
		SwingUtilities.invokeAndWait(() -> {});
		return messages;
	}

	/** switches every server class to offline mode and puts the stand-in out of reach */
	public static String goOffline() throws Exception {
		for (Class<?> c : List.of(norveria.ucsc.URLGetUcscCgi.class, norveria.ucsc.URLBlatCgi.class, norveria.blast.URLBlastCgi.class)) {
			java.lang.reflect.Field offline = c.getDeclaredField("OFFLINE_MODE");
			offline.setAccessible(true);
			offline.set(null, true);
		}
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		return port;
	}

	/** the trimmed cells of each line of a .txt result */
	public static List<List<String>> rows(String txt) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (String line : txt.split("\n")) {
			List<String> cells = new ArrayList<String>();
			for (String cell : line.split("\t")) cells.add(cell.trim());
			rows.add(cells);
		}
		return rows;
	}

	/** the n-th row after the first row that holds text in column col */
	public static List<String> rowAfter(List<List<String>> rows, int col, String text, int n) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).size() > col && rows.get(i).get(col).equals(text)) return rows.get(i + n);
		}
		throw new AssertionError("no row with " + text);
	}

	public static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	/** waits until file exists and returns its first line */
	public static String awaitLine(File file) throws Exception {
		for (int i = 0; i < 200 && !(file.exists() && file.length() > 0); i++) Thread.sleep(50);
		return Files.readAllLines(file.toPath()).get(0);
	}
}
