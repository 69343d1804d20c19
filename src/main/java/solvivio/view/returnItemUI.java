package solvivio.view;

import solvivio.controller.ItemStateRented;
import solvivio.controller.Login;
import solvivio.model.LibraryItem;
import solvivio.model.LibraryModel;
import solvivio.model.PersistentLayer;

import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Return dialog for one item, using the stored quantities of the first LibraryItem row with this
 * title.
 */
public class returnItemUI {
	public returnItemUI(LibraryModel model, int selectedItem) throws IOException {
		
		LibraryItem anItem = model.getItem(selectedItem);
		JSONArray libItemRows = PersistentLayer.query("LibraryItem", "Title", anItem.getName());
		JSONObject libItemRow = libItemRows.getJSONObject(0);
		
		// Nothing to return if the item is not rented and all copies are available.
		if(!(anItem.getItemState() instanceof ItemStateRented) && (Integer.parseInt(libItemRow.get("quantityAvailable").toString()) == Integer.parseInt(libItemRow.get("quantity").toString()))) {
			// Case: Cannot return a book - Item state shouldn't be changed.
			JPanel myPanel = new JPanel(new GridLayout(1, 1));
            myPanel.add(new JLabel("It's not possible to return this item."));
            
            JOptionPane.showConfirmDialog(null, myPanel, 
                    "Return Item", JOptionPane.DEFAULT_OPTION);
		} else {
			// Update locally.
			// true == return was successful.
			boolean returnSuccess = anItem.getItemState().returnItem(anItem);
			// Update values in the DB.
			if (returnSuccess) {
				// Successfully returned the item.
				JPanel myPanel = new JPanel(new GridLayout(1, 1));
	            myPanel.add(new JLabel("Item returned successfully."));
	            
	            JOptionPane.showConfirmDialog(null, myPanel, 
	                    "Return Item", JOptionPane.DEFAULT_OPTION);
	            // Runs after the success dialog is closed, with the quantity as already changed by
	            // returnItem.
	            model.returnItem(Login.getInstance().getUsername(), model.getItem(selectedItem), anItem.getQuantityAvailable());
			}
		}
	}
}
