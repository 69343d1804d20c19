/*
 * Prices an item at its retail price, the price readers see.
 */
package solvivio.controller;

import solvivio.model.LibraryItem;

public class ReaderPriceStrategy implements PriceStrategy {
	@Override
	public double calcPrice(LibraryItem item) {
		return item.getPrice();
	}
}
