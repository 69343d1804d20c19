/*
 * State of an item with at least one copy in. Renting takes a copy; when none is left, the item
 * moves to ItemStateRented with the status Rented.
 */
package solvivio.controller;

import solvivio.model.LibraryItem;

// At least one copy is in.
public class ItemStateAvailable implements ItemState {
	@Override
	public boolean rentItem(LibraryItem item) {
		item.setQuantityAvailable(item.getQuantityAvailable() - 1);
		// The last copy is out.
		if (item.getQuantityAvailable() == 0) {
			item.setItemState(new ItemStateRented());
			item.setDescription("Rented");
		}
		return true;
	}

	@Override
	public boolean returnItem(LibraryItem item) {
		// Refuses the return once every copy is already in.
		if (item.getQuantityAvailable() < item.getQuantity()) {
			item.setQuantityAvailable(item.getQuantityAvailable() + 1);
			return true;
		}
		return false;
	}
}
