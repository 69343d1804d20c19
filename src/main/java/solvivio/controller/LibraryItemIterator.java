/*
 * Walks a list of items in order by a position that each next() call advances. hasNext() turns
 * false once the position reaches the list's size.
 */
package solvivio.controller;

import java.util.Iterator;
import java.util.List;

import solvivio.model.LibraryItem;

public class LibraryItemIterator implements Iterator<LibraryItem> {
	private final List<LibraryItem> items;
	private int position = 0;

	public LibraryItemIterator(List<LibraryItem> items) {
		this.items = items;
	}

	@Override
	public boolean hasNext() {
		return position < items.size();
	}

	@Override
	public LibraryItem next() {
		return items.get(position++);
	}
}
