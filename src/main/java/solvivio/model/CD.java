/*
 * A CD built from a JSON row or a dialog's values. LibraryItem reads the shared keys and this
 * class the singer, track count and language, which toJSON() writes as the CD row.
 */
package solvivio.model;

import org.json.JSONObject;

public class CD extends LibraryItem {
	// The keys of toJSON(), in the order the dialogs show them.
	public static String[] Details = { "singer", "numberOfTracks", "language" };

	private String singer;
	private int numberOfTracks;
	private String language;

	/**
	 * numberOfTracks may be a number or numeric text such as "12"; anything else makes getInt
	 * throw JSONException, and no item is built.
	 */
	public CD(JSONObject obj) {
		super(obj);
		singer = obj.getString("singer");
		numberOfTracks = obj.getInt("numberOfTracks");
		language = obj.getString("language");
	}

	public String getSinger() { return singer; }

	public int getNumberOfTracks() { return numberOfTracks; }

	public String getLanguage() { return language; }

	@Override
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		obj.put("singer", singer);
		obj.put("numberOfTracks", numberOfTracks);
		obj.put("language", language);
		return obj;
	}

	@Override
	public String toString() {
		return super.toString() + "\nSinger: " + singer + "\nNumber of tracks: " + numberOfTracks
				+ "\nLanguage: " + language;
	}
}
