/*
 * A DVD built from a JSON row or a dialog's values. LibraryItem reads the shared keys and this
 * class the director, length, year and actors, which toJSON() writes as the DVD row.
 */
package solvivio.model;

import org.json.JSONObject;

public class DVD extends LibraryItem {
	// The keys of toJSON(), in the order the dialogs show them.
	public static String[] Details = { "director", "length", "year", "actors" };

	private String director;
	// In minutes.
	private int length;
	private int year;
	private String actors;

	/**
	 * Length and year go through getInt, so text such as "95" is converted, and text that is not a
	 * number throws JSONException before any field of this class is set.
	 */
	public DVD(JSONObject obj) {
		super(obj);
		director = obj.getString("director");
		length = obj.getInt("length");
		year = obj.getInt("year");
		actors = obj.getString("actors");
	}

	public String getDirector() { return director; }

	public int getLength() { return length; }

	public int getYear() { return year; }

	public String getActors() { return actors; }

	@Override
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		obj.put("director", director);
		obj.put("length", length);
		obj.put("year", year);
		obj.put("actors", actors);
		return obj;
	}

	@Override
	public String toString() {
		return super.toString() + "\nDirector: " + director + "\nLength: " + length + "\nYear: " + year
				+ "\nActors: " + actors;
	}
}
