package solvivio.controller;

import solvivio.model.LibraryItem;

/**
 * The state of an item: whether a copy can be rented or returned. Each returns true when it
 * changed the item.
 */
public interface ItemState {
	boolean rentItem(LibraryItem item);

	boolean returnItem(LibraryItem item);
}
