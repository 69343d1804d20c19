package solvivio.view;

import solvivio.model.Book;
import solvivio.model.CD;
import solvivio.model.DVD;
import solvivio.model.LibraryItem;
import solvivio.model.LibraryItemDetailsEdit;
import solvivio.model.LibraryItemFactory;
import solvivio.model.LibraryModel;
import solvivio.model.PersistentLayer;

import java.awt.GridLayout;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.JSONObject;

/**
 * Builds a modal dialog for a new item of itemType. On OK it builds the item first, so text that
 * is not a number stops it before anything is written, then writes the concrete row, the
 * LibraryItem row and their relation, and last adds it to the model.
 */
public class addItemUI {
	public addItemUI(LibraryModel model, String itemType) throws IOException {
		
		// The keys of the new item, in the order of the fields.
		ArrayList<String> keys = new ArrayList<String>();
		for (LibraryItemDetailsEdit l : LibraryItemDetailsEdit.values()) {
			keys.add(l.name());
		}
		String[] details = new String[0];
		if (itemType.equals("Book")) {
			details = Book.Details;
		} else if (itemType.equals("CD")) {
			details = CD.Details;
		} else if (itemType.equals("DVD")) {
			details = DVD.Details;
		}
		for (String itemDetail : details) {
			keys.add(itemDetail);
		}
		keys.add("quantity");
		
		// Add a label and an empty field for each key.
		ArrayList<JTextField> fields = new ArrayList<JTextField>();
		JPanel myPanel = new JPanel(new GridLayout(keys.size(), 2));
		for (String key : keys) {
			fields.add(new JTextField());
			myPanel.add(new JLabel(key.toUpperCase()));
			myPanel.add(fields.get(fields.size() - 1));
		}
		
		int result = JOptionPane.showConfirmDialog(null, myPanel, 
				"Add " + itemType, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		// If OK button is pressed.
		if(result == JOptionPane.OK_OPTION) {
			JSONObject newItem = new JSONObject();
			for (int j = 0; j < keys.size(); ++j) {
				newItem.put(keys.get(j), fields.get(j).getText());
			}
			// Every copy of a new item is in.
			newItem.put("quantityAvailable", newItem.get("quantity"));
			newItem.put("description", "Available");
			LibraryItem anItem = LibraryItemFactory.forType(itemType).createLibraryItem(newItem);
			
			String concreteItemId = PersistentLayer.write(itemType, anItem.toJSON());
			String libraryItemId = PersistentLayer.write("LibraryItem", anItem.toJSONItem());
			PersistentLayer.relateLibraryItem("LibraryItem", itemType, libraryItemId, concreteItemId);
			
			model.addItem(anItem);
		}
	}
}
