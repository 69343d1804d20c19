/*
 * Checks that a factory rejects text that is not a number. It also checks that LibraryModel's rent
 * and return write Transaction rows that read back with the right user, type and item. The second
 * test works against the server and deletes what it wrote.
 */
package solvivio.model;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class LibraryModelTest {
	/**
	 * A DVD row with every number given as text, as a dialog gives it. The title is a parameter so
	 * each run can use a unique one.
	 */
	private static JSONObject dvdRow(String title) {
		return new JSONObject().put("Title", title).put("price", "4.5").put("wholeSalePrice", "3")
				.put("quantity", "2").put("quantityAvailable", "2").put("description", "Available")
				.put("director", "Vera").put("length", "95").put("year", "1999").put("actors", "Jo");
	}

	@Test(expected = JSONException.class)
	public void factoriesRefuseTextThatIsNotANumber() {
		// Once the book keys are added, the row has every key a Book reads. That leaves the
		// edition "second" as the value that makes getInt throw JSONException.
		new BookFactory().createLibraryItem(dvdRow("Film").put("edition", "second").put("author", "A")
				.put("ISBN", "1").put("language", "en").put("publisher", "P"));
	}

	@Test
	public void rentAndReturnAreReadBackAsTransactions() throws IOException {
		String run = Long.toString(System.nanoTime());
		String username = "renter-" + run;
		PersistentLayer.writeUser(new JSONObject().put("username", username).put("password", "secret").put("userType", 2));
		LibraryItem dvd = new DVDFactory().createLibraryItem(dvdRow("film-" + run));
		String libraryItemId = PersistentLayer.write("LibraryItem", dvd.toJSONItem());
		LibraryModel model = new LibraryModel();

		// rentItem writes quantityAvailable 1 to the item's row and returns the Transaction id,
		// which is read back here. The assertions expect the Transaction's getObjectId to equal
		// the LibraryItem id it points at.
		Transaction loan = new Transaction(PersistentLayer.read("Transaction", model.rentItem(username, dvd, 1)));
		assertEquals(username, loan.getUsername());
		assertEquals("Loan", loan.getType());
		assertEquals(libraryItemId, loan.getObjectId());
		assertEquals(1, PersistentLayer.read("LibraryItem", libraryItemId).getInt("quantityAvailable"));

		Transaction back = new Transaction(PersistentLayer.read("Transaction", model.returnItem(username, dvd, 2)));
		assertEquals("Return", back.getType());
		assertEquals(libraryItemId, back.getObjectId());
		PersistentLayer.delete("LibraryItem", libraryItemId);
		// deleteUser takes a session token, so the test logs the user in again to get one.
		PersistentLayer.deleteUser(new User(username), PersistentLayer.logIn(username, "secret").getString("sessionToken"));
	}
}
