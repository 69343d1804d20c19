/*
 * Shows the library items of one type (Book, CD or DVD) in a read-only JTable backed by one
 * LibraryModel, and connects the buttons, combo box, search field and table clicks to model calls
 * and dialog classes. The constructor loads Book items into the model, registers this view as an
 * observer, builds the table and attaches every listener. The selection listener keeps
 * selectedItem, which the edit, click-view, sell and return actions use as an index into the
 * model's item list. The table is rebuilt through refreshItemsTable, both when the combo box
 * changes and from update() whenever the model notifies its observers.
 */
package solvivio.view;

import solvivio.controller.AdminPriceStrategy;
import solvivio.controller.LibraryItemIterator;
import solvivio.controller.Login;
import solvivio.controller.ReaderPriceStrategy;
import solvivio.model.Book;
import solvivio.model.BookFactory;
import solvivio.model.CD;
import solvivio.model.CDFactory;
import solvivio.model.DVD;
import solvivio.model.DVDFactory;
import solvivio.model.LibraryItem;
import solvivio.model.LibraryModel;
import solvivio.model.PersistentLayer;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Observer so that any notification from the model rebuilds the table for the type
 * currently chosen in the combo box.
 */
public class itemTableUI implements Observer {
    private JButton editButton;
    private JButton addButton;
    private JButton viewButton;
    private JButton rentButton;
    private JButton sellButton;
    private JButton returnButton;
    private JTextPane textPane;
    private DefaultTableModel libraryItemTableModel;
    /**
     * Index of the chosen row, kept by the selection listener; it falls back to 0 when the
     * selection is empty, so with nothing selected the actions that read it work on item 0.
     */
    private int selectedItem;

    /**
     * Placeholder rows of seven empty cells, used only to seed each DefaultTableModel before that
     * single row is removed again.
     */
    Object[] bookNewData, CDNewData, DVDNewData;
    Object[][] bookData, CDData, DVDData;

    /**
     * Column headers for each type; the last column, Status, is filled from getDescription() in
     * populateItemsTable.
     */
    String[] bookColumnNames, CDColumnNames, DVDColumnNames;

    /**
     * Headers and seed data currently in use, switched by setLibraryItemTableModel according to
     * the item type.
     */
    String[] itemColumnNames;
    Object[][] itemData;

    private JComboBox comboBox;
    private JTextField searchField;
    private JTable itemTable;

    // NOTE: Call the model for data.
    private final LibraryModel model = new LibraryModel();

    /**
     * Order matters here: the model must hold Book items before populateItemsTable runs, because
     * rows are read from model.getItemList(); IOException comes from loading that list.
     */
    public itemTableUI() throws IOException {
    	// Init.
    	model.setItemsList("Book");
    	// From this point on, every notification from the model triggers update() and a full table
    	// rebuild.
    	model.addObserver(this);
    	
    	// Starts on the first item, the same value used when the selection is empty.
    	selectedItem = 0;
        itemTable = new JTable();
        comboBox = new JComboBox();
        searchField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        viewButton = new JButton();
        returnButton = new JButton();
        rentButton = new JButton();
        sellButton = new JButton();
        textPane = new JTextPane();
        
        // Define columns the table will have.
        bookColumnNames = new String[] { "Book", "Author", "ISBN", "Language", "Edition", "Publisher", "Status" };
        // The CD and DVD headers have five and six columns; each row built in populateItemsTable
        // has one cell per header in the same order.
        CDColumnNames = new String[] { "CD", "Singer", "# of Tracks", "Language", "Status" };
        DVDColumnNames = new String[] { "DVD", "Director", "Length", "Year", "Actors", "Status" };

        // New rows to be added to each table.
        bookNewData = new Object[] { "", "", "", "", "", "", "" };
        CDNewData = new Object[] { "", "", "", "", "", "", "" };
        DVDNewData = new Object[] { "", "", "", "", "", "", "" };

        // Initialize the default table model.
        setLibraryItemTableModel("Book");

        // Get data from the model and place them into the table.
        populateItemsTable("Book");

        // The table displays the data in the table model.
        itemTable.setModel(libraryItemTableModel);

        // Change default selection to SINGLE_SELECTION.
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Select row to be used in other action listeners.
        ListSelectionModel rowSM = itemTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events (for example while dragging), so selectedItem changes
                // only once the selection has settled.
                if (e.getValueIsAdjusting()) { return; }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                // With SINGLE_SELECTION the minimum selection index is the one selected row, taken
                // as a view row index.
                if (lsm.isSelectionEmpty()) { selectedItem = 0; }
                else { selectedItem = lsm.getMinSelectionIndex(); }
            }
        });

        // Enter press in search field will search DB and update list view.
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
            	super.keyTyped(e);
            	// keyTyped reports Enter as the '\n' character; every other key only edits the
            	// field text.
            	if(e.getKeyChar()=='\n') {
            		// Search only if enter is pressed.
            		JSONArray matches = null;
        			JSONObject obj = null;
            		try {
						// Get the first libItem.
						matches = PersistentLayer.query("LibraryItem", "Title", searchField.getText());
						// Check if anything exists.
						System.out.println(matches.toString());
						// The query result is compared as text with an empty JSON array, so a
						// title with no match leaves the model and table unchanged.
						if (!matches.toString().equals("[]")) {
							// Get the correct type concrete Object.
							String itemType = comboBox.getSelectedItem().toString();
							
							// Only the first matching LibraryItem row is used, and the combo box's
							// current type decides which concrete record getFullLibraryItem
							// combines with it.
							obj = PersistentLayer.getFullLibraryItem(itemType, matches.getJSONObject(0));
							// Create the object based on type.
							if(itemType.equals("Book")) {
								// Each branch builds a typed item with its factory and passes it
								// to model.updateSearchResult; a type other than the three known
								// ones does nothing.
								BookFactory itemFactory = new BookFactory();		
								Book item = itemFactory.createLibraryItem(obj);
								model.updateSearchResult(item);
							} else if(itemType.equals("CD")) {
								CDFactory itemFactory = new CDFactory();		
								CD item = itemFactory.createLibraryItem(obj);
								model.updateSearchResult(item);
							} else if(itemType.equals("DVD")) {
								DVDFactory itemFactory = new DVDFactory();	
								DVD item = itemFactory.createLibraryItem(obj);
								model.updateSearchResult(item);
							}
						}
					} catch (IOException e1) {
						// On a failed query the exception is printed and the view stays as it was.
						e1.printStackTrace();
					}
            	}
            }
        });
        
        // If user selects different DB item type, table must be refreshed.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	try {
					// Set model's item list with new type.
					model.setItemsList(comboBox.getSelectedItem().toString());
					refreshItemsTable(comboBox.getSelectedItem().toString());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            	
            }
        });

        // This is the only case that we need to select a row and show it in textfield.
        itemTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    // JTable changes its selection on mouse press, so by the time a click
                    // completes, selectedItem already points at the clicked row, whose toString()
                    // is shown.
                    textPane.setText(model.getItemList().get(getItemNumber()).toString());
                }
            }
        });

        // Changes the visibility property of the textPane (overall toggle).
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                 // Only toggles visibility; the pane's text is set by the table click handler.
                 textPane.setVisible(!textPane.isVisible());
            }
        });

        // Calls editItemUI class window.
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				try {
					// editItemUI runs its modal dialog and writes the changes to the store and the
					// model; this listener does no refresh of its own.
					new editItemUI(getItemNumber(), model, comboBox.getSelectedItem().toString());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        });

        // Add item to DB.
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				try {
					// addItemUI receives the model and the current type; as with editing, no
					// refresh is done here.
					new addItemUI(model, comboBox.getSelectedItem().toString());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        });
        
        // Calls rentItemUI class window.
        rentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				try {
					// Unlike the other actions, this passes getSelectedRow(), which is -1 when no
					// row is selected.
					new rentItemUI(model, itemTable.getSelectedRow());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        });
        
        // Sells selected item, then refreshes the observers.
        sellButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// An item whose description is "Sold" only gets an information dialog; any other
            	// description goes on to pricing.
            	LibraryItem myItem = model.getItem(itemTable.getSelectedRow());
            	if(myItem.getDescription().equals("Sold")) {
            		JPanel sellPanel = new JPanel(new GridLayout(1, 1));
                    sellPanel.add(new JLabel("It' not possible to sell this item."));
                    
                    JOptionPane.showConfirmDialog(null, sellPanel, 
                            "Sell Item", JOptionPane.DEFAULT_OPTION);
            	} else {
            		// Set strategy pattern for item type.
            		switch (Login.getInstance().getUserType()) {
            			case 1: // Admin
            				myItem.setPriceStrategy(new AdminPriceStrategy());
            				break;
            			case 2: // Reader
            				myItem.setPriceStrategy(new ReaderPriceStrategy());
            				break;
        				default:        					
            		}
                
            		try {
                   	 	// With null options the dialog shows OK and Cancel buttons; the price is
                   	 	// the message and the question is the title. Closing the window returns
                   	 	// CLOSED_OPTION, which is handled like Cancel.
                   	 	int n = JOptionPane.showOptionDialog(JOptionPane.getFrameForComponent(sellButton),
                   	 			"Price is $"  + myItem.calcPrice(),"\nAre you okay with price?",
                   	 			JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                   
               
                   	 	// If OK button is pressed.
                   	 	if(n == JOptionPane.OK_OPTION) {
                   	 		// Sells the item at selectedItem, the index also kept from the table
                   	 		// selection.
                   	 		model.sellItem(getItemNumber());
                   	 		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(sellButton),
                   	 				"Sold! Please pay at cashier.");
                   	 	} else {
                   	 		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(sellButton),
                   	 				"Sorry for that! Visit us again!");
                   	 	}
            		} catch (IOException e1) {
            			e1.printStackTrace();
            		}
            	}
            	
            }
        });

        // Change item status to available.
        returnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				try {
					// returnItemUI checks the item state, returns locally and updates the model
					// itself.
					new returnItemUI(model, getItemNumber());
				} catch (IOException e1) {
					e1.printStackTrace();
				}
            }
        });
    }

    // Return integer of item in table.
    public int getItemNumber() {
    	// Returns the last settled selection index, or 0 when nothing is selected.
    	return selectedItem;
    }

    // Purpose is to dynamically generate table structure, according to item type.
    public void setLibraryItemTableModel(String itemType) {
    	
    	// Detect which column structure to be used.
    	if (itemType.equals("Book")) {
    		itemColumnNames = bookColumnNames;
    		// The one-row seed only gives DefaultTableModel some data to start with; it is removed
    		// right after the model is built, leaving an empty table with the right headers.
    		itemData = new Object[][] { bookNewData };
    	} else if (itemType.equals("CD")) {
    		itemColumnNames = CDColumnNames;
    		itemData = new Object[][] { CDNewData };
    	} else if (itemType.equals("DVD")) {
    		itemColumnNames = DVDColumnNames;
    		itemData = new Object[][] { DVDNewData };
    	}
    	
        // The anonymous subclass makes every cell read-only, so double-clicking a cell never
        // starts an in-place edit; changes go through the edit dialog instead.
        libraryItemTableModel = new DefaultTableModel(itemData, itemColumnNames) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        
        // Remove the temporary new row array.
        libraryItemTableModel.removeRow(0);
    }

    /**
     * Adds one row per item in iterator order, casting each item to the class that matches
     * itemType, so the model's list must hold only items of that type.
     */
    public void populateItemsTable(String itemType) {
    	// Iterator for all items.
        LibraryItemIterator iter = new LibraryItemIterator(model.getItemList());
        
        if (itemType.equals("Book")) {
        	while (iter.hasNext()) {
                Book book = (Book)iter.next();

                // Cell order must match bookColumnNames, for example name, author, ISBN, language,
                // edition, publisher, then the description as Status.
                Object[] rowData = { book.getName(), book.getAuthor(), book.getISBN(), 
                		book.getLanguage(), book.getEdition(), book.getPublisher(), 
                		book.getDescription() };
                
                libraryItemTableModel.addRow(rowData);
            }
        } else if (itemType.equals("CD")) {
        	while (iter.hasNext()) {
                CD cd = (CD)iter.next();

                Object[] rowData = { cd.getName(), cd.getSinger(), cd.getNumberOfTracks(), 
                		cd.getLanguage(), cd.getDescription() };
                
                libraryItemTableModel.addRow(rowData);
            }
        } else if (itemType.equals("DVD")) {
        	while (iter.hasNext()) {
                DVD dvd = (DVD)iter.next();

                Object[] rowData = { dvd.getName(), dvd.getDirector(), dvd.getLength(), 
                		dvd.getYear(), dvd.getActors(), dvd.getDescription() };
                
                libraryItemTableModel.addRow(rowData);
            }
        }

    }

    /**
     * Clears the old model's rows, builds a new model with the headers for itemType, fills it and
     * sets it on the table. Setting the new model is what makes the JTable redraw.
     */
    public void refreshItemsTable(String itemType) throws IOException {
    	// Remove all items from table model.
        libraryItemTableModel.getDataVector().removeAllElements();
        
        // Reset the table model.
        setLibraryItemTableModel(itemType);
        
        // Add items.
        populateItemsTable(itemType);
        
        // Setting the model will force a refresh.
        itemTable.setModel(libraryItemTableModel);
    }

    public JTextPane getTextPane() { return textPane; }

    public JButton getEditButton() { return editButton; }

    public JButton getAddButton() { return addButton; }

    public JButton getViewButton() { return viewButton; }
    
    public JButton getRentButton() { return rentButton; }
    
    public JButton getSellButton() { return sellButton; }
    
    public JButton getReturnButton() { return returnButton; }

    public JTable getItemTable() { return itemTable; }

    public JComboBox getComboBox() { return comboBox; }

    public JTextField getSearchField() { return searchField; }

	/**
	 * Runs on every model notification, for example after a sale, and rebuilds the table for the
	 * combo box's current type.
	 */
	@Override
	public void update(Observable o, Object arg) {
		try {
			// Observers need update when sellItem() is called externally.
			refreshItemsTable(comboBox.getSelectedItem().toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
