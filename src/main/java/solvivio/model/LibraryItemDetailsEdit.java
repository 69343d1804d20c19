package solvivio.model;

/**
 * The LibraryItem keys that the edit dialog offers; each name is the key in toJSONItem().
 */
public enum LibraryItemDetailsEdit {
	Title, price, wholeSalePrice
}
