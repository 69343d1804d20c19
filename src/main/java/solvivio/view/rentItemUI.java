/*
 * Shows a rent dialog for the item at a given index in the model. An item whose state is not
 * ItemStateAvailable only gets a message that renting is impossible. Otherwise the dialog shows
 * the item's name and a return date 15 days ahead. On OK the item's state object performs the rent
 * locally, and only if that succeeds is the rental recorded through model.rentItem for the
 * logged-in user.
 */
package solvivio.view;

import solvivio.controller.ItemStateAvailable;
import solvivio.controller.Login;
import solvivio.model.LibraryItem;
import solvivio.model.LibraryModel;
import solvivio.model.PersistentLayer;

import java.awt.GridLayout;
import java.io.IOException;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.json.JSONArray;

public class rentItemUI {
	public rentItemUI(LibraryModel model, int selectedItem) throws IOException {
		
		String user = Login.getInstance().getUsername(); 
		LibraryItem anItem = model.getItem(selectedItem);
		JSONArray libItemRows = PersistentLayer.query("LibraryItem", "Title", anItem.getName());
		libItemRows.getJSONObject(0);
		
		// Check item state.
		if(!(anItem.getItemState() instanceof ItemStateAvailable)) {
			// Case: Cannot rent a book.
			JPanel myPanel = new JPanel(new GridLayout(1, 1));
            myPanel.add(new JLabel("It's not possible to rent this item."));
            
            JOptionPane.showConfirmDialog(null, myPanel, 
                    "Rent Item", JOptionPane.DEFAULT_OPTION);
		} else {
			JPanel myPanel = new JPanel(new GridLayout(3, 2));
			myPanel.add(new JLabel("Item"));
			myPanel.add(new JLabel(model.getItem(selectedItem).getName()));
			// 1296000000 ms is 15 × 86,400,000 ms, which is 15 days.
			myPanel.add(new JLabel("Return Date"));
			// Return date is 15 days from now.
			myPanel.add(new JLabel(new Date(new Date().getTime() + 1296000000L).toString()));
			
			int result = JOptionPane.showConfirmDialog(null, myPanel, 
           		 "Rent Item", JOptionPane.OK_CANCEL_OPTION);
			
			// Case: OK was pressed.
			if (result == JOptionPane.OK_OPTION) {
				// Update locally.
				boolean rentSuccess = anItem.getItemState().rentItem(anItem);
				// Update values in the DB.
				if (rentSuccess) {
					// Passes the available quantity as it is after the local rent, so the stored
					// value matches the item's new state.
					model.rentItem(user, model.getItem(selectedItem), anItem.getQuantityAvailable());
				}
		   	}
		}
	}
}
