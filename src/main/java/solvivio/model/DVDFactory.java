/*
 * Builds a DVD from a row or a dialog's values.
 */
package solvivio.model;

import org.json.JSONObject;

public class DVDFactory implements LibraryItemFactory {
	@Override
	public DVD createLibraryItem(JSONObject obj) {
		return new DVD(obj);
	}
}
