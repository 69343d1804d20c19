package solvivio.model;

import org.json.JSONObject;

public class CDFactory implements LibraryItemFactory {
	@Override
	public LibraryItem createLibraryItem(JSONObject obj) {
		return new CD(obj);
	}
}
