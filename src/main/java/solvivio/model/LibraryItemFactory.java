package solvivio.model;

import org.json.JSONObject;

/**
 * Builds an item from a joined row (PersistentLayer.listAllItems, getFullLibraryItem) or from a
 * dialog's values, where every value is text.
 */
public interface LibraryItemFactory {
	LibraryItem createLibraryItem(JSONObject obj);

	// The factory of the type a view names: "Book", "CD" or "DVD".
	static LibraryItemFactory forType(String itemType) {
		if (itemType.equals("CD")) {
			return new CDFactory();
		} else if (itemType.equals("DVD")) {
			return new DVDFactory();
		}
		return new BookFactory();
	}
}
