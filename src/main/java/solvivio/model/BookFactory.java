package solvivio.model;

import org.json.JSONObject;

public class BookFactory implements LibraryItemFactory {
	@Override
	public LibraryItem createLibraryItem(JSONObject obj) {
		return new Book(obj);
	}
}
