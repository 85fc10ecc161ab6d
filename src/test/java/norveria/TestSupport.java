package norveria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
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

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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

	private static Window newDialog(Set<Window> seen) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !seen.contains(w)) {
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

	/** waits until file exists and returns its first line */
	public static String awaitLine(File file) throws Exception {
		for (int i = 0; i < 200 && !(file.exists() && file.length() > 0); i++) Thread.sleep(50);
		return Files.readAllLines(file.toPath()).get(0);
	}
}
