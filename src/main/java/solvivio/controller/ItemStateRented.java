/*
 * State of an item with every copy out. Renting is refused, and a return puts one copy back and
 * makes the item Available again.
 */
package solvivio.controller;

import solvivio.model.LibraryItem;

// Every copy is out.
public class ItemStateRented implements ItemState {
	@Override
	public boolean rentItem(LibraryItem item) {
		return false;
	}

	@Override
	public boolean returnItem(LibraryItem item) {
		item.setQuantityAvailable(item.getQuantityAvailable() + 1);
		item.setItemState(new ItemStateAvailable());
		item.setDescription("Available");
		return true;
	}
}
