/*
 * Builds a CD from a row or a dialog's values.
 */
package solvivio.model;

import org.json.JSONObject;

public class CDFactory implements LibraryItemFactory {
	@Override
	public CD createLibraryItem(JSONObject obj) {
		return new CD(obj);
	}
}
