package solvivio.controller;

import solvivio.model.LibraryItem;

// The price an item sells at, set by the user's type.
public interface PriceStrategy {
	double calcPrice(LibraryItem item);
}
