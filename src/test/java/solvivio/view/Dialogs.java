package solvivio.view;

import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers, on its own thread, the modal dialogs that the views open, one step a
 * dialog, in order. A step holds the texts for the dialog's first text fields, then the text of
 * the button to press.
 */
class Dialogs extends Thread {
	// The label texts of every dialog answered.
	final List<String> seen = new CopyOnWriteArrayList<String>();
	private final String[][] steps;

	Dialogs(String[]... steps) {
		this.steps = steps;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			for (final String[] step : steps) {
				final JDialog dialog = showing();
				// JOptionPane clears its value when its dialog is shown, so a button pressed
				// before that event would be lost.
				Thread.sleep(300);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						List<Component> parts = parts(dialog, new ArrayList<Component>());
						int field = 0;
						for (Component part : parts) {
							if (part instanceof JLabel) {
								seen.add(((JLabel) part).getText());
							} else if (part instanceof JTextField && field < step.length - 1) {
								((JTextField) part).setText(step[field++]);
							}
						}
						for (Component part : parts) {
							if (part instanceof AbstractButton && step[step.length - 1].equals(((AbstractButton) part).getText())) {
								((AbstractButton) part).doClick();
							}
						}
					}
				});
				while (dialog.isShowing()) {
					Thread.sleep(20);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Waits until every step is answered.
	void finish() throws InterruptedException {
		join(20000);
		assertFalse("dialogs left unanswered after " + seen, isAlive());
	}

	boolean saw(String text) {
		return seen.contains(text);
	}

	private static JDialog showing() throws InterruptedException {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(20);
		}
	}

	private static List<Component> parts(Container container, List<Component> found) {
		for (Component part : container.getComponents()) {
			found.add(part);
			if (part instanceof Container) {
				parts((Container) part, found);
			}
		}
		return found;
	}
}
