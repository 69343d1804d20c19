package solvivio.model;

import solvivio.controller.ItemState;
import solvivio.controller.ItemStateAvailable;
import solvivio.controller.ItemStateRented;
import solvivio.controller.PriceStrategy;

import org.json.JSONObject;

/**
 * An item of the library: the fields of its LibraryItem row. The concrete types add their own
 * details, which toJSON() gives for their own class.
 */
public abstract class LibraryItem {
	private String name;
	private double price;
	private double wholeSalePrice;
	private int quantity;
	private int quantityAvailable;
	// The status shown in the table: "Available", "Rented" or "Sold".
	private String description;
	private ItemState itemState;
	private PriceStrategy priceStrategy;

	// Reads the LibraryItem keys, converting each to its field's type, since a dialog gives them
	// all as text.
	protected LibraryItem(JSONObject obj) {
		name = obj.getString("Title");
		price = obj.getDouble("price");
		wholeSalePrice = obj.getDouble("wholeSalePrice");
		quantity = obj.getInt("quantity");
		quantityAvailable = obj.getInt("quantityAvailable");
		description = obj.getString("description");
		if (quantityAvailable > 0) {
			itemState = new ItemStateAvailable();
		} else {
			itemState = new ItemStateRented();
		}
	}

	public String getName() { return name; }

	public double getPrice() { return price; }

	public double getWholeSalePrice() { return wholeSalePrice; }

	public int getQuantity() { return quantity; }

	public int getQuantityAvailable() { return quantityAvailable; }

	public void setQuantityAvailable(int quantityAvailable) { this.quantityAvailable = quantityAvailable; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }

	public ItemState getItemState() { return itemState; }

	public void setItemState(ItemState itemState) { this.itemState = itemState; }

	public void setPriceStrategy(PriceStrategy priceStrategy) { this.priceStrategy = priceStrategy; }

	public double calcPrice() {
		return priceStrategy.calcPrice(this);
	}

	// The keys of a LibraryItem row.
	public JSONObject toJSONItem() {
		JSONObject obj = new JSONObject();
		obj.put("Title", name);
		obj.put("price", price);
		obj.put("wholeSalePrice", wholeSalePrice);
		obj.put("quantity", quantity);
		obj.put("quantityAvailable", quantityAvailable);
		obj.put("description", description);
		return obj;
	}

	// The detail keys of the concrete type's row.
	public abstract JSONObject toJSON();

	@Override
	public String toString() {
		return "Title: " + name + "\nPrice: " + price + "\nWholesale price: " + wholeSalePrice
				+ "\nQuantity: " + quantity + "\nAvailable: " + quantityAvailable + "\nStatus: " + description;
	}
}
