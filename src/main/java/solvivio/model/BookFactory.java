/*
 * Builds a Book from a row or a dialog's values.
 */
package solvivio.model;

import org.json.JSONObject;

public class BookFactory implements LibraryItemFactory {
	@Override
	public Book createLibraryItem(JSONObject obj) {
		return new Book(obj);
	}
}
