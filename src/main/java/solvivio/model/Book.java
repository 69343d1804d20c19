/*
 * A book built from a JSON row or a dialog's values. LibraryItem reads the shared keys and this
 * class the five book keys. toJSON() writes those back as the Book row, and toString() appends
 * them to the shared details.
 */
package solvivio.model;

import org.json.JSONObject;

public class Book extends LibraryItem {
	// The keys of toJSON(), in the order the dialogs show them.
	public static String[] Details = { "author", "ISBN", "language", "edition", "publisher" };

	private String author;
	private String ISBN;
	private String language;
	private int edition;
	private String publisher;

	/**
	 * A missing key makes its getter throw JSONException, as does an edition that is not a number.
	 * Numeric text such as "2" is converted by getInt.
	 */
	public Book(JSONObject obj) {
		super(obj);
		author = obj.getString("author");
		ISBN = obj.getString("ISBN");
		language = obj.getString("language");
		edition = obj.getInt("edition");
		publisher = obj.getString("publisher");
	}

	public String getAuthor() { return author; }

	public String getISBN() { return ISBN; }

	public String getLanguage() { return language; }

	public int getEdition() { return edition; }

	public String getPublisher() { return publisher; }

	@Override
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		obj.put("author", author);
		obj.put("ISBN", ISBN);
		obj.put("language", language);
		obj.put("edition", edition);
		obj.put("publisher", publisher);
		return obj;
	}

	@Override
	public String toString() {
		return super.toString() + "\nAuthor: " + author + "\nISBN: " + ISBN + "\nLanguage: " + language
				+ "\nEdition: " + edition + "\nPublisher: " + publisher;
	}
}
