package solvivio.view;

import solvivio.model.Book;
import solvivio.model.BookFactory;
import solvivio.model.CD;
import solvivio.model.CDFactory;
import solvivio.model.DVD;
import solvivio.model.DVDFactory;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a modal edit dialog for one item. On OK it writes the LibraryItem row, then the concrete
 * row, then their relation, and last updates the model. An IOException from any write leaves the
 * model list unchanged.
 */
public class editItemUI {
	public editItemUI(int selectedItem, LibraryModel model, String itemType) throws IOException {
		
		ArrayList<JLabel> labels = new ArrayList<JLabel>();
		ArrayList<JTextField> fields = new ArrayList<JTextField>();
		LibraryItem anItem = null;
		// Cast object to proper type.
		if(itemType.equals("Book")) {
			// itemType must be "Book", "CD" or "DVD" and must match the selected item's class, or
			// this cast throws ClassCastException.
			anItem = (Book)model.getItem(selectedItem);	
		} else if(itemType.equals("CD")) {
			anItem = (CD)model.getItem(selectedItem);	
		} else if(itemType.equals("DVD")) {
			anItem = (DVD)model.getItem(selectedItem);	
		}
		
		// Ends equal to the number of enum values, which is where the concrete detail fields start
		// in the fields list.
		int i = 0;
		// Create textfields for editing from enum LibraryItemDetailsEdit.
		for (LibraryItemDetailsEdit l : LibraryItemDetailsEdit.values()) {
			// Transform enum.name() to uppercase string.
			labels.add(new JLabel(l.name().toUpperCase()));
			// Common item values come from anItem.toJSONItem().
			fields.add(new JTextField(String.valueOf(anItem.toJSONItem().get(l.name()))));
			++i;
		}
		
		// Get details of each concrete Item.
		int k = 0;
		// Empty by default, so an unmatched itemType adds no detail fields.
		String[] details = new String[0];
		if (itemType.equals("Book")) {
			details = Book.Details;
		} else if (itemType.equals("CD")) {
			details = CD.Details;
		} else if (itemType.equals("DVD")) {
			details = DVD.Details;
		}
		// Create textfields for editing from item details.
		for (String itemDetail : details) {
			labels.add(new JLabel(itemDetail.toUpperCase()));
			fields.add(new JTextField(String.valueOf(anItem.toJSON().get(itemDetail))));
			++k;
		}
		
		// Add labels and fields in the panel.
		JPanel myPanel = new JPanel(new GridLayout(i + k, 2));
		// Labels and fields were added in the same order (enum values, then details), so index j
		// pairs each label with its field.
		for (int j = 0; j < (i + k); ++j) {
			myPanel.add(labels.get(j));
			myPanel.add(fields.get(j));
		}
		
		// Window displaying the above labels and textfields.
		int result = JOptionPane.showConfirmDialog(null, myPanel, 
				"Edit " + itemType, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

		// If OK button is pressed.
		if(result == JOptionPane.OK_OPTION) {
			// Get ids of LibItem and ConItem.
			JSONArray libItemRows = PersistentLayer.query("LibraryItem", "Title", anItem.getName());
			// Only the first row with this title is used. An empty result makes getJSONObject(0)
			// throw JSONException before anything is written.
			JSONObject libItemRow = libItemRows.getJSONObject(0);
			String libraryItemId = libItemRow.get("objectId").toString();
			String concreteItemId = null;
			if (itemType.equals("Book")) {
				concreteItemId = libItemRow.getJSONObject("books").get("objectId").toString();	
			} else if (itemType.equals("CD")) {
				concreteItemId = libItemRow.getJSONObject("cds").get("objectId").toString();	
			} else if (itemType.equals("DVD")) {
				concreteItemId = libItemRow.getJSONObject("dvds").get("objectId").toString();	
				
			}
			
			// Recreate the item.
			JSONObject editedItem = new JSONObject();
			// Reset so that after this loop i is the enum count again. For example, with 5 enum
			// values and 4 details, details[0..3] read fields 5..8.
			i = 0;
			// Get labels from enum.
			for (LibraryItemDetailsEdit l : LibraryItemDetailsEdit.values()) {
				editedItem.put(l.name(), fields.get(i).getText());
				++i;
			}
			// Get labels from item details.
			for (int j = 0; j < details.length; ++j) {
				editedItem.put(details[j], fields.get(j+i).getText());
			}
			
			// AnItem's state should not be changed.
			editedItem.put("quantity", anItem.getQuantity());
			editedItem.put("quantityAvailable", anItem.getQuantityAvailable());
			editedItem.put("description", anItem.getDescription());
			
			// Add LibItem objectId for accessing LibItem row.
			editedItem.put("objectId", libraryItemId);
			
			// Prepare JSONObject for updating row in LibItem.
			JSONObject editedLibraryItemJSONObj = new JSONObject();
			// Add concrete item objectId.
			editedLibraryItemJSONObj.put("objectId", concreteItemId);
			// Title, price, wholeSalePrice and description must be present by now. getString and
			// getDouble throw JSONException if a key is missing, and getDouble also throws if the
			// typed text is not numeric.
			editedLibraryItemJSONObj.put("Title", editedItem.getString("Title"));
			editedLibraryItemJSONObj.put("price", editedItem.getDouble("price"));
			editedLibraryItemJSONObj.put("quantity", anItem.getQuantity());
			editedLibraryItemJSONObj.put("wholeSalePrice", editedItem.getDouble("wholeSalePrice"));
			editedLibraryItemJSONObj.put("description", editedItem.getString("description"));
			editedLibraryItemJSONObj.put("quantityAvailable", anItem.getQuantityAvailable());
			
			// Update LibraryItem row.
			PersistentLayer.update("LibraryItem", libraryItemId, editedLibraryItemJSONObj);
			
			LibraryItem concreteItemObj = null;
			LibraryItemFactory libraryItemFactory = null;
			if (itemType.equals("Book")) {
				libraryItemFactory = new BookFactory();
			} else if (itemType.equals("CD")) {
				libraryItemFactory = new CDFactory();
			} else if (itemType.equals("DVD")) {
				libraryItemFactory = new DVDFactory();
			}
			// Create object for editing.
			concreteItemObj = libraryItemFactory.createLibraryItem(editedItem);
			// Update concrete item row.
			PersistentLayer.update(itemType, concreteItemId, concreteItemObj.toJSON());
			
			// Relate the new item to LibItem.
			PersistentLayer.relateLibraryItem("LibraryItem", itemType, libraryItemId, concreteItemId);
			
			// Update model item list.
			model.editItem(selectedItem, concreteItemObj);

		} 
	}
}
