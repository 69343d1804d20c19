/*
 * Runs the user's jobs end to end. Before each test it logs in as an admin and builds a fresh
 * itemTableUI inside a main window. A test presses buttons while a Dialogs thread answers the
 * modal dialogs, then checks both the table and the rows on the server. Users are created once for
 * the class, and items a test adds are listed in added and deleted after it with their concrete
 * rows.
 */
package solvivio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import solvivio.controller.Login;
import solvivio.model.PersistentLayer;
import solvivio.model.User;

/**
 * The jobs as a user does them: through the main window's components, with the dialogs answered
 * by Dialogs, against the Parse server.
 */
public class ViewTest {
	/**
	 * The prefixes keep the two names apart even when both calls return the same millisecond.
	 */
	private static final String admin = "admin-" + System.currentTimeMillis();
	private static final String reader = "reader-" + System.currentTimeMillis();

	/**
	 * A dialog that is never answered would block the test; the rule fails it after two minutes.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	private itemTableUI ui;
	// The type and title of each item a test added, deleted after it.
	private final ArrayList<String[]> added = new ArrayList<String[]>();

	@BeforeClass
	public static void createUsers() throws IOException {
		// userType 1 is an admin and 2 a reader. The type decides the sell price, as
		// sellPricesByUserTypeAndSellsOnlyOnce checks.
		PersistentLayer.writeUser(new JSONObject().put("username", admin).put("password", "secret").put("userType", 1));
		PersistentLayer.writeUser(new JSONObject().put("username", reader).put("password", "secret").put("userType", 2));
	}

	@AfterClass
	public static void deleteUsers() throws IOException {
		// deleteUser needs each user's session token, so each user logs in once more here.
		PersistentLayer.deleteUser(new User(admin), PersistentLayer.logIn(admin, "secret").getString("sessionToken"));
		PersistentLayer.deleteUser(new User(reader), PersistentLayer.logIn(reader, "secret").getString("sessionToken"));
	}

	@Before
	public void open() throws IOException {
		// Login is one shared instance, so this replaces whatever user an earlier test left logged
		// in, such as the reader.
		Login.getInstance().logIn(admin, "secret");
		ui = new itemTableUI();
		// The frame is made visible, so the dialogs it opens can be found by Dialogs; close()
		// disposes it.
		new mainUI(ui);
	}

	@After
	public void close() throws IOException {
		// Disposing every window, including frames left by the log-in test, keeps Dialogs from
		// picking up a stale dialog in the next test.
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		for (String[] item : added) {
			JSONObject row = PersistentLayer.query("LibraryItem", "Title", item[1]).getJSONObject(0);
			// The LibraryItem row is found by title. Its pointer, under the key getClassField
			// gives for the type, leads to the concrete row, and both rows are deleted.
			PersistentLayer.delete(item[0], row.getJSONObject(PersistentLayer.getClassField(item[0])).getString("objectId"));
			PersistentLayer.delete("LibraryItem", row.getString("objectId"));
		}
	}

	@Test
	public void logInAsksAgainAfterAWrongPassword() throws Exception {
		// Three steps: the wrong password, OK on the refusal message, then the right password. The
		// message's label is recorded in seen.
		Dialogs dialogs = new Dialogs(new String[] { reader, "wrong", "OK" }, new String[] { "OK" },
				new String[] { reader, "secret", "OK" });
		// main blocks on each modal dialog on the test thread while the Dialogs thread answers
		// them. It returns once the window is built.
		mainUI.main(new String[0]);
		dialogs.finish();
		assertTrue(dialogs.saw("Wrong username or password."));
		// Login now holds the reader, since logIn replaced the admin set in open().
		assertEquals(reader, Login.getInstance().getUsername());
		assertEquals(2, Login.getInstance().getUserType());
	}

	@Test
	public void browseShowsEveryItemOfTheChosenType() throws Exception {
		// Add uses the type the combo box shows, so CD is chosen before add.
		ui.getComboBox().setSelectedItem("CD");
		// A quantity of 3, then singer, track count and language in CD.Details order.
		String title = add("CD", "3", "Nina", "12", "French");
		ui.getComboBox().setSelectedItem("Book");
		// A CD must not appear under Book; row returns -1 when no row has the title.
		assertEquals(-1, row(title));
		ui.getComboBox().setSelectedItem("CD");
		JTable table = ui.getItemTable();
		assertEquals("Singer", table.getColumnName(1));
		// The title comes first and the status last, and the track count comes back as the Integer
		// 12.
		assertEquals(Arrays.asList(title, "Nina", 12, "French", "Available"), rowValues(row(title)));
	}

	@Test
	public void searchShowsTheItemWithThatTitle() throws Exception {
		String title = addBook("1");
		ui.getSearchField().setText(title);
		// A typed Enter character starts the search, after which the table holds only the matching
		// item.
		ui.getSearchField().dispatchEvent(new KeyEvent(ui.getSearchField(), KeyEvent.KEY_TYPED,
				System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n'));
		assertEquals(1, ui.getItemTable().getRowCount());
		assertEquals(title, ui.getItemTable().getValueAt(0, 0));
	}

	@Test
	public void clickShowsTheDetailsAndViewTogglesThem() throws Exception {
		String title = addBook("1");
		select(title);
		// A click on the table shows the selected item's details in the text pane.
		ui.getItemTable().dispatchEvent(new MouseEvent(ui.getItemTable(), MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false));
		// The prices typed as 10.5 and 7.25 print as doubles, in LibraryItem.toString's order.
		assertTrue(ui.getTextPane().getText().startsWith("Title: " + title + "\nPrice: 10.5\nWholesale price: 7.25"));
		assertTrue(ui.getTextPane().getText().contains("Author: Ann"));
		// View hides the text pane that was showing.
		ui.getViewButton().doClick();
		assertFalse(ui.getTextPane().isVisible());
	}

	@Test
	public void addWritesTheRowsAndShowsTheItem() throws Exception {
		String title = addBook("2");
		// The edition typed as "2" shows as the Integer 2, since Book's constructor converts it.
		assertEquals(Arrays.asList(title, "Ann", "978-1", "English", 2, "Pub", "Available"), rowValues(row(title)));
		JSONObject libraryItem = PersistentLayer.query("LibraryItem", "Title", title).getJSONObject(0);
		assertEquals(2, libraryItem.getInt("quantityAvailable"));
		assertEquals("Available", libraryItem.getString("description"));
		JSONObject book = PersistentLayer.read("Book", libraryItem.getJSONObject("books").getString("objectId"));
		assertEquals("978-1", book.getString("ISBN"));
		// The Book row on the server stores the edition as a number too, because toJSON writes the
		// int field.
		assertEquals(2, book.get("edition"));
	}

	@Test
	public void editUpdatesTheRowsAndTheTable() throws Exception {
		String title = addBook("1");
		select(title);
		// The edit dialog's first fields are title, price, wholesale price and author. This step
		// keeps the title, sets price 12, wholesale 8 and author Bob, and leaves the later fields
		// untouched.
		press(ui.getEditButton(), new String[] { title, "12", "8", "Bob", "OK" });
		assertEquals("Bob", ui.getItemTable().getValueAt(row(title), 1));
		JSONObject libraryItem = PersistentLayer.query("LibraryItem", "Title", title).getJSONObject(0);
		assertEquals(12, libraryItem.getDouble("price"), 0);
		assertEquals("Bob", PersistentLayer.read("Book", libraryItem.getJSONObject("books").getString("objectId")).get("author"));
	}

	@Test
	public void rentTakesACopyUntilNoneIsLeft() throws Exception {
		String title = addBook("1");
		select(title);
		press(ui.getRentButton(), new String[] { "OK" });
		// Column 6 is the status; renting the only copy makes it Rented.
		assertEquals("Rented", ui.getItemTable().getValueAt(row(title), 6));
		JSONObject libraryItem = PersistentLayer.query("LibraryItem", "Title", title).getJSONObject(0);
		assertEquals(0, libraryItem.getInt("quantityAvailable"));
		assertEquals("Rented", libraryItem.getString("description"));

		select(title);
		// With no copy left, renting again shows a refusal message, whose one step is its OK.
		Dialogs dialogs = press(ui.getRentButton(), new String[] { "OK" });
		assertTrue(dialogs.saw("It's not possible to rent this item."));
	}

	@Test
	public void returnGivesACopyBackButNotWhenAllAreIn() throws Exception {
		String title = addBook("2");
		select(title);
		// Both copies are in at first, so the return is refused.
		Dialogs dialogs = press(ui.getReturnButton(), new String[] { "OK" });
		assertTrue(dialogs.saw("It's not possible to return this item."));

		// Renting one of the two copies leaves a copy out for the return to bring back, which
		// restores the count to 2.
		press(ui.getRentButton(), new String[] { "OK" });
		select(title);
		dialogs = press(ui.getReturnButton(), new String[] { "OK" });
		assertTrue(dialogs.saw("Item returned successfully."));
		assertEquals(2, PersistentLayer.query("LibraryItem", "Title", title).getJSONObject(0).getInt("quantityAvailable"));
	}

	@Test
	public void sellPricesByUserTypeAndSellsOnlyOnce() throws Exception {
		String title = addBook("1");
		// Logging in as the reader changes the price the sell dialog shows, without rebuilding the
		// window.
		Login.getInstance().logIn(reader, "secret");
		select(title);
		// Cancel on the first dialog, which shows the price, declines the sale. The dialog that
		// follows is answered with OK, and the item stays Available.
		Dialogs dialogs = press(ui.getSellButton(), new String[] { "Cancel" }, new String[] { "OK" });
		assertTrue(dialogs.saw("Price is $10.5"));
		assertEquals("Available", ui.getItemTable().getValueAt(row(title), 6));

		Login.getInstance().logIn(admin, "secret");
		// As admin the price is the wholesale 7.25. Confirming sells the item, and its status
		// becomes Sold in the table and on the server.
		dialogs = press(ui.getSellButton(), new String[] { "OK" }, new String[] { "OK" });
		assertTrue(dialogs.saw("Price is $7.25"));
		assertEquals("Sold", ui.getItemTable().getValueAt(row(title), 6));
		assertEquals("Sold", PersistentLayer.query("LibraryItem", "Title", title).getJSONObject(0).getString("description"));

		select(title);
		// A sold item cannot be sold again; a refusal message appears instead.
		dialogs = press(ui.getSellButton(), new String[] { "OK" });
		assertTrue(dialogs.saw("It' not possible to sell this item."));
	}

	private String addBook(String quantity) throws InterruptedException {
		return add("Book", quantity, "Ann", "978-1", "English", "2", "Pub");
	}

	// Adds an item of the type shown through the Add button, with price 10.5 and wholesale price 7.25.
	private String add(String type, String quantity, String... details) throws InterruptedException {
		// nanoTime makes the title unique, since the server rows are found and deleted by title.
		String title = type + "-" + System.nanoTime();
		// The step follows addItemUI's field order: title, price, wholesale price, the type's
		// details, quantity, and last the OK button.
		ArrayList<String> step = new ArrayList<String>(Arrays.asList(title, "10.5", "7.25"));
		step.addAll(Arrays.asList(details));
		step.add(quantity);
		step.add("OK");
		press(ui.getAddButton(), step.toArray(new String[0]));
		// Recorded once the Add dialog is answered, so close() deletes the rows the button wrote.
		added.add(new String[] { type, title });
		return title;
	}

	// Presses the button with each of its dialogs answered by a step.
	private static Dialogs press(JButton button, String[]... steps) throws InterruptedException {
		// The Dialogs thread starts before the click, because doClick blocks until the modal
		// dialogs close. finish then waits for every step to be answered.
		Dialogs dialogs = new Dialogs(steps);
		button.doClick();
		dialogs.finish();
		return dialogs;
	}

	private int row(String title) {
		for (int r = 0; r < ui.getItemTable().getRowCount(); r++) {
			if (title.equals(ui.getItemTable().getValueAt(r, 0))) {
				return r;
			}
		}
		// -1 means no row has that title.
		return -1;
	}

	private void select(String title) {
		// Edit, Rent, Return and Sell act on the selected row, so tests select it before pressing
		// them.
		ui.getItemTable().setRowSelectionInterval(row(title), row(title));
	}

	private ArrayList<Object> rowValues(int r) {
		ArrayList<Object> values = new ArrayList<Object>();
		// Reads the row cell by cell, so the values keep their column order and types.
		for (int c = 0; c < ui.getItemTable().getColumnCount(); c++) {
			values.add(ui.getItemTable().getValueAt(r, c));
		}
		return values;
	}
}
