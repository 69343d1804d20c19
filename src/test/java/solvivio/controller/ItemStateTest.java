/*
 * Drives the two item states on a book held in memory. Each test checks how every rent or return
 * changes the available count, the state object and the status text.
 */
package solvivio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import solvivio.model.BookFactory;
import solvivio.model.LibraryItem;

public class ItemStateTest {
	/**
	 * Builds a book through BookFactory with its numbers as numbers. quantityAvailable chooses the
	 * starting state: 2 gives ItemStateAvailable, and 0 gives ItemStateRented.
	 */
	private static LibraryItem book(int quantity, int quantityAvailable) {
		return new BookFactory().createLibraryItem(new JSONObject().put("Title", "T").put("price", 2).put("wholeSalePrice", 1)
				.put("quantity", quantity).put("quantityAvailable", quantityAvailable).put("description", "Available")
				.put("author", "A").put("ISBN", "1").put("language", "en").put("edition", 1).put("publisher", "P"));
	}

	@Test
	public void rentTakesCopiesUntilTheLastMakesItRented() {
		LibraryItem item = book(2, 2);
		assertTrue(item.getItemState().rentItem(item));
		assertEquals(1, item.getQuantityAvailable());
		assertTrue(item.getItemState() instanceof ItemStateAvailable);
		assertTrue(item.getItemState().rentItem(item));
		assertEquals(0, item.getQuantityAvailable());
		assertTrue(item.getItemState() instanceof ItemStateRented);
		assertEquals("Rented", item.getDescription());
		// With no copy in, a third rent is refused and the count stays at 0.
		assertFalse(item.getItemState().rentItem(item));
		assertEquals(0, item.getQuantityAvailable());
	}

	@Test
	public void returnGivesACopyBackUntilAllAreIn() {
		LibraryItem item = book(2, 0);
		assertTrue(item.getItemState() instanceof ItemStateRented);
		assertTrue(item.getItemState().returnItem(item));
		assertTrue(item.getItemState() instanceof ItemStateAvailable);
		assertEquals("Available", item.getDescription());
		assertTrue(item.getItemState().returnItem(item));
		assertEquals(2, item.getQuantityAvailable());
		// Once both copies are in, ItemStateAvailable refuses the return, and the count stays at
		// 2.
		assertFalse(item.getItemState().returnItem(item));
		assertEquals(2, item.getQuantityAvailable());
	}
}
