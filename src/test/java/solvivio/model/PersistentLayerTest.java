/*
 * Exercises the PersistentLayer calls in round trips. Each test writes an object, reads or queries
 * it back, changes or relates it, and then deletes it and checks that it is gone. Names carry a
 * suffix unique to the run, so a query finds only this run's rows.
 */
package solvivio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * PersistentLayer's calls against the Parse server, with names unique to each run.
 */
public class PersistentLayerTest {
	/**
	 * JUnit 4 makes a new instance for each test method, so each test gets its own nanoTime
	 * suffix.
	 */
	private final String run = Long.toString(System.nanoTime());

	@Test
	public void objectsAreWrittenReadUpdatedQueriedListedAndDeleted() throws IOException {
		String id = PersistentLayer.write("Note", new JSONObject().put("Title", "note-" + run).put("count", 1));
		assertEquals("note-" + run, PersistentLayer.read("Note", id).getString("Title"));
		PersistentLayer.update("Note", id, new JSONObject().put("count", 2));
		assertEquals(2, PersistentLayer.read("Note", id).getInt("count"));
		JSONArray found = PersistentLayer.query("Note", "Title", "note-" + run);
		// The unique title means the query finds exactly the one Note written here.
		assertEquals(1, found.length());
		assertEquals(id, found.getJSONObject(0).getString("objectId"));
		assertTrue(PersistentLayer.listAll("Note").toString().contains(id));
		PersistentLayer.delete("Note", id);
		// Reading a deleted object returns the server's error body instead of throwing, and the
		// test expects its code to be 101.
		assertEquals(101, PersistentLayer.read("Note", id).getInt("code"));
		assertEquals(0, PersistentLayer.query("Note", "Title", "note-" + run).length());
	}

	@Test
	public void usersAreWrittenFoundListedAndDeleted() throws IOException {
		User user = new User("user-" + run);
		String id = PersistentLayer.writeUser(new JSONObject().put("username", user.getUsername()).put("password", "secret").put("userType", 2));
		assertEquals(id, PersistentLayer.queryUser(user));
		assertEquals(user.getUsername(), PersistentLayer.queryUserbyId(id));
		assertTrue(PersistentLayer.listAllUsers().toString().contains(user.getUsername()));
		// With an empty session token the user stays, as the next assertion shows. The token that
		// logIn returns lets deleteUser remove it.
		PersistentLayer.deleteUser(user, "");
		assertEquals(id, PersistentLayer.queryUser(user));
		String token = PersistentLayer.logIn(user.getUsername(), "secret").getString("sessionToken");
		PersistentLayer.deleteUser(user, token);
		assertEquals(0, PersistentLayer.query("_User", "username", user.getUsername()).length());
	}

	@Test
	public void pointersJoinItemsWithTheirLibraryItems() throws IOException {
		JSONObject item = new JSONObject().put("Title", "cd-" + run).put("price", 9.5).put("wholeSalePrice", 6)
				.put("quantity", 2).put("quantityAvailable", 1).put("description", "Available");
		String libraryItemId = PersistentLayer.write("LibraryItem", item);
		String cdId = PersistentLayer.write("CD", new JSONObject().put("singer", "Nina"));
		// relateLibraryItem sets a pointer on the LibraryItem row, stored under "cds" for the CD
		// class, which the read below checks.
		PersistentLayer.relateLibraryItem("LibraryItem", "CD", libraryItemId, cdId);
		JSONObject libraryItem = PersistentLayer.read("LibraryItem", libraryItemId);
		assertEquals(cdId, libraryItem.getJSONObject("cds").getString("objectId"));

		// getFullLibraryItem joins the row with the CD it points at, so the CD's singer and the
		// LibraryItem's quantityAvailable appear in one object.
		JSONObject full = PersistentLayer.getFullLibraryItem("CD", libraryItem);
		assertEquals("Nina", full.getString("singer"));
		assertEquals(1, full.getInt("quantityAvailable"));
		JSONObject listed = null;
		// listAllItems gives CD rows, each carrying its LibraryItem's fields. Rows of other runs
		// may be present, so the loop picks the one whose objectId is this CD.
		JSONArray all = PersistentLayer.listAllItems("CD");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("objectId").equals(cdId)) {
				listed = all.getJSONObject(i);
			}
		}
		assertEquals("cd-" + run, listed.getString("Title"));
		assertEquals(9.5, listed.getDouble("price"), 0);

		// relate sets a named pointer, here owner, from the CD row to the LibraryItem row.
		PersistentLayer.relate("owner", "CD", "LibraryItem", cdId, libraryItemId);
		assertEquals(libraryItemId, PersistentLayer.read("CD", cdId).getJSONObject("owner").getString("objectId"));
		PersistentLayer.delete("CD", cdId);
		PersistentLayer.delete("LibraryItem", libraryItemId);
	}
}
