/*
 * Asks for a log-in in a loop until Login accepts it, then opens the main window. The window is
 * built from an itemTableUI's combo box, search field, table, text pane and six buttons. mainUI
 * only places and labels these; what they do belongs to itemTableUI.
 */
package solvivio.view;

import solvivio.controller.Login;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The program's start: a log-in dialog, then the main window laid out from itemTableUI's
 * components.
 */
public class mainUI {
	public static void main(String[] args) throws IOException {
		JTextField username = new JTextField();
		JPasswordField password = new JPasswordField();
		// The same panel and fields are shown again on each retry, so the username typed stays in
		// place after a refusal.
		JPanel myPanel = new JPanel(new GridLayout(2, 2));
		myPanel.add(new JLabel("Username"));
		myPanel.add(username);
		myPanel.add(new JLabel("Password"));
		myPanel.add(password);
		
		// Ask until the server accepts the user; Cancel ends the program.
		while (true) {
			int result = JOptionPane.showConfirmDialog(null, myPanel, 
					"Log In", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION) {
				System.exit(0);
			}
			// getPassword gives a char array, which is turned into a String for Login. An
			// IOException from the server call is passed on out of main.
			if (Login.getInstance().logIn(username.getText(), new String(password.getPassword()))) {
				break;
			}
			JOptionPane.showMessageDialog(null, "Wrong username or password.");
		}
		new mainUI(new itemTableUI());
	}

	public mainUI(itemTableUI itemTable) {
		// The types the table shows; the first is the one itemTableUI starts with.
		itemTable.getComboBox().setModel(new DefaultComboBoxModel(new String[] { "Book", "CD", "DVD" }));
		
		JPanel topPanel = new JPanel(new GridLayout(1, 2));
		topPanel.add(itemTable.getComboBox());
		topPanel.add(itemTable.getSearchField());
		
		// The buttons and texts arrays are paired by index, so reordering one needs the same
		// change in the other.
		JButton[] buttons = { itemTable.getAddButton(), itemTable.getEditButton(), itemTable.getViewButton(),
				itemTable.getRentButton(), itemTable.getSellButton(), itemTable.getReturnButton() };
		String[] texts = { "Add", "Edit", "View", "Rent", "Sell", "Return" };
		JPanel buttonPanel = new JPanel(new GridLayout(1, buttons.length));
		for (int i = 0; i < buttons.length; ++i) {
			buttons[i].setText(texts[i]);
			buttonPanel.add(buttons[i]);
		}
		
		// Sets a width of 250 pixels for the details pane. The zero height does not matter, since
		// BorderLayout stretches an EAST component to the frame's height.
		itemTable.getTextPane().setPreferredSize(new Dimension(250, 0));
		
		JFrame frame = new JFrame("Library");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(topPanel, BorderLayout.NORTH);
		frame.add(new JScrollPane(itemTable.getItemTable()), BorderLayout.CENTER);
		frame.add(itemTable.getTextPane(), BorderLayout.EAST);
		frame.add(buttonPanel, BorderLayout.SOUTH);
		// pack sizes the frame from its components' preferred sizes before it is shown.
		frame.pack();
		frame.setVisible(true);
	}
}
