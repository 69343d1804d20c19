/*
 * Prices an item at its wholesale price, the price admins see.
 */
package solvivio.controller;

import solvivio.model.LibraryItem;

public class AdminPriceStrategy implements PriceStrategy {
	@Override
	public double calcPrice(LibraryItem item) {
		return item.getWholeSalePrice();
	}
}
