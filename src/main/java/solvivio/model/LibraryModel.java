package solvivio.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The items of the type shown. Every change but setItemsList notifies the observers.
 */
public class LibraryModel extends Observable {
	private ArrayList<LibraryItem> itemsList = new ArrayList<LibraryItem>();

	public ArrayList<LibraryItem> getItemList() {
		return itemsList;
	}

	public LibraryItem getItem(int i) {
		return itemsList.get(i);
	}

	// Loads every item of this type from the server.
	public void setItemsList(String itemType) throws IOException {
		LibraryItemFactory itemFactory = LibraryItemFactory.forType(itemType);
		JSONArray items = PersistentLayer.listAllItems(itemType);
		itemsList = new ArrayList<LibraryItem>();
		for (int i = 0; i < items.length(); i++) {
			itemsList.add(itemFactory.createLibraryItem(items.getJSONObject(i)));
		}
	}

	public void updateSearchResult(LibraryItem item) {
		itemsList = new ArrayList<LibraryItem>();
		itemsList.add(item);
		changed();
	}

	public void editItem(int i, LibraryItem item) {
		itemsList.set(i, item);
		changed();
	}

	public void addItem(LibraryItem item) {
		itemsList.add(item);
		changed();
	}

	// Returns the objectId of the Transaction row that records the loan.
	public String rentItem(String username, LibraryItem item, int quantityAvailable) throws IOException {
		return recordTransaction("Loan", username, item, quantityAvailable);
	}

	// Returns the objectId of the Transaction row that records the return.
	public String returnItem(String username, LibraryItem item, int quantityAvailable) throws IOException {
		return recordTransaction("Return", username, item, quantityAvailable);
	}

	public void sellItem(int i) throws IOException {
		LibraryItem item = getItem(i);
		item.setDescription("Sold");
		updateLibraryItem(item, new JSONObject().put("description", "Sold"));
		changed();
	}

	// Writes the quantity and status to the item's LibraryItem row and records a Transaction row
	// whose user and item point at the user and that row.
	private String recordTransaction(String type, String username, LibraryItem item, int quantityAvailable) throws IOException {
		JSONObject row = new JSONObject();
		row.put("quantityAvailable", quantityAvailable);
		row.put("description", item.getDescription());
		String libraryItemId = updateLibraryItem(item, row);
		String transactionId = PersistentLayer.write("Transaction", new JSONObject().put("Type", type));
		PersistentLayer.relate("user", "Transaction", "_User", transactionId, PersistentLayer.queryUser(new User(username)));
		PersistentLayer.relate("item", "Transaction", "LibraryItem", transactionId, libraryItemId);
		changed();
		return transactionId;
	}

	// The row is found by Title, as the dialogs find it.
	private String updateLibraryItem(LibraryItem item, JSONObject row) throws IOException {
		String libraryItemId = PersistentLayer.query("LibraryItem", "Title", item.getName()).getJSONObject(0).get("objectId").toString();
		PersistentLayer.update("LibraryItem", libraryItemId, row);
		return libraryItemId;
	}

	private void changed() {
		setChanged();
		notifyObservers();
	}
}
