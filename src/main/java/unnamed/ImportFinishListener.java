/*
 * Drives a two-page import wizard that reads its rows from a DataSource. Page 0 shows the table
 * and option controls. Page 1 maps each source column to "not imported", "import"/"as new field",
 * or an existing field of owner.table. actionPerformed routes by event source: option changes
 * rebuild the preview, two buttons bulk-set the mapping combos, back and next go through showStep,
 * and any other source stores 0 and closes the dialog. buildPreview refills columnCombos and
 * labelList as parallel lists, one entry per source column, which the bulk buttons and the step-2
 * check then read. wizardModel holds the current step and ends as -1 on cancel.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

final class ImportFinishListener implements ActionListener
{
	private JCheckBox headerCheck;
	private JCheckBox trimValuesCheck;
	private JCheckBox replaceCheck;
	private JComboBox tableBox;
	private JButton selectDefaultsButton;
	private ArrayList columnCombos;
	private JButton clearSelectionsButton;
	private JButton backButton;
	private Counter wizardModel;
	private OptionDialog dialog;
	private JButton nextButton;
	private ScaledPanel fieldPage;
	private ScaledPanel tablePage;
	private DataSource dataSource;
	private TablePanel previewTable;
	private ArrayList labelList;
	private ScaledPanel mappingPanel;
	private FieldIconCellRenderer comboRenderer;
	private DialogHost owner;
	
	ImportFinishListener(final DialogHost ownerHost, final JCheckBox headerCheckBox, final JCheckBox trimValuesCheckBox,
	                     final JCheckBox replaceCheckBox, final JComboBox tableComboBox,
	                     final JButton selectDefaultsButton, final ArrayList columnCombos, final JButton clearSelectionsButton,
	                     final JButton previousButton, final Counter wizardModel, final OptionDialog optionDialog,
	                     final JButton nextButton, final ScaledPanel fieldPage, final ScaledPanel tablePage,
	                     final DataSource source, final TablePanel previewTable, final ArrayList labelList,
	                     final ScaledPanel mappingPanel, final FieldIconCellRenderer listRenderer)
	{
		owner = ownerHost;
		headerCheck = headerCheckBox;
		trimValuesCheck = trimValuesCheckBox;
		replaceCheck = replaceCheckBox;
		tableBox = tableComboBox;
		this.selectDefaultsButton = selectDefaultsButton;
		this.columnCombos = columnCombos;
		this.clearSelectionsButton = clearSelectionsButton;
		backButton = previousButton;
		this.wizardModel = wizardModel;
		dialog = optionDialog;
		this.nextButton = nextButton;
		this.fieldPage = fieldPage;
		this.tablePage = tablePage;
		dataSource = source;
		this.previewTable = previewTable;
		this.labelList = labelList;
		this.mappingPanel = mappingPanel;
		comboRenderer = listRenderer;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		final Object source = event.getSource();
		
		// Each of these changes what is read or how columns are matched, so the preview and every
		// mapping row are rebuilt and manual mapping choices are lost.
		if(source == headerCheck || source == trimValuesCheck || source == replaceCheck
		   || source == tableBox)
		{
			buildPreview();
		}
		else if(source == selectDefaultsButton)
		{
			JComboBox box;
			
			// Only combos still at index 0 are changed; columns already mapped to an existing
			// field keep their choice.
			for(int i=columnCombos.size()-1; i>=0; i--)
			{
				if((box=(JComboBox)columnCombos.get(i)).getSelectedIndex() == 0)
				{
					// "Importieren" wird voreingestellt (Index == 1).
					box.setSelectedIndex(1);
				}
			}
		}
		else if(source == clearSelectionsButton)
		{
			for(int i=columnCombos.size()-1; i>=0; i--)
			{
				((JComboBox)columnCombos.get(i)).setSelectedIndex(0);
			}
		}
		else if(source == backButton)
		{
			final int step;
			
			// From step 0, back means cancel. The model is set to -1 before disposing, which sets
			// it apart from the 0 stored for other sources and the 2 stored on finish.
			if((step=wizardModel.getValue()) > 0)
			{
				// Einen Schritt zurück gehen
				showStep(step - 1);
			}
			else
			{
				// Abbruch
				wizardModel.setValue(-1);
				dialog.dispose();
			}
		}
		else if(source == nextButton)
		{
			// Weiter
			showStep(wizardModel.getValue() + 1);
		}
		else
		{
			// Any source not matched above ends the wizard with the model at 0.
			wizardModel.setValue(0);
			dialog.dispose();
		}
	}
	
	/**
	 * Steps 0 and 1 only swap the visible page. Step 2 validates the mapping and closes the
	 * dialog, and on a failed check returns early, leaving the model and button text unchanged. On
	 * success the step is stored, and the next button reads "Weiter >>" on step 0 and the OK text
	 * from step 1 on.
	 */
	final void showStep(final int step)
	{
		if(step == 0)
		{
			fieldPage.setVisible(false);
			tablePage.setVisible(true);
		}
		else if(step == 1)
		{
			tablePage.setVisible(false);
			fieldPage.setVisible(true);
		}
		else if(step == 2)
		{
			// Auf doppelte Feldnamen prüfen.
			int row, select;
			boolean empty;
			
			// Each row is compared with every later row. Indices 0 and 1 may repeat, but an index
			// of 2 or more names one existing field and may be used once. For example, with
			// indices 3, 1, 3, row 0 matches row 2 on 3, so the message names that field and
			// nothing is stored.
			for(empty=true,row=columnCombos.size()-1; row >= 0; row--)
			{
				if((select=((JComboBox)columnCombos.get(row)).getSelectedIndex()) > 0)
				{
					empty = false;
				}
				for(int cmp=row+1; cmp<columnCombos.size(); cmp++)
				{
					if(select > 1 && select == ((JComboBox)columnCombos.get(cmp)).getSelectedIndex())
					{
						DialogHost.showMessage(dialog, Messages.getMessage(3370, "Sie haben das Feld \"%s\" mehrfach ausgewählt!",
						                             ((JComboBox)columnCombos.get(cmp)).getSelectedItem()));
						
						return;
					}
				}
			}
			// empty stays true only if every combo is at index 0, which includes the case of no
			// combos at all.
			if(empty)
			{
				// Es muss mindestens ein Feld ausgewählt werden.
				DialogHost.showMessage(dialog, Messages.getMessage(3380, "Wählen Sie bitte mindestens ein Feld zum Importieren aus!"));
				
				return;
			}
			// Disposal happens before the step is stored, so after a successful finish the model
			// holds 2.
			dialog.dispose();
		}
		// Auswahl speichern.
		wizardModel.setValue(step);
		// Beschriftung der "Weiter"-Schaltfläche ändern
		nextButton.setText((step <= 0)? Messages.getMessage(55, "Weiter")+" >>" : OptionDialog.okText);
	}
	
	/**
	 * Reloads up to 10 rows from a copy of dataSource and rebuilds the preview and the mapping
	 * rows.
	 */
	final void buildPreview()
	{
		final DataSource reader;
		final String selectedItem;
		String[] fileColumns;
		String[][] allLines;
		ArrayList lines;
		int lineCount, index, maxColumns;
		JLabel label;
		JComboBox combo;
		int y;
		
		// Spaltennamen und bis zu 10 Zeilen aus der Datenquelle lesen
		reader = dataSource.copy();
		// If the connection fails or the row list is null, the reader's last exception is shown.
		// The preview, combos and labels are then left as they were.
		if(reader.connect())
		{
			// headerCheck decides whether the first row is read as a header.
			reader.setFirstRowHeader(headerCheck.isSelected());
			selectedItem = tableBox.getSelectedItem().toString();
			fileColumns = reader.getColumnNames(selectedItem);
			lines = reader.getRows(selectedItem, 10);
			// Disconnecting before the null check closes the connection on both outcomes once
			// connect has succeeded.
			reader.disconnect();
			if(lines == null)
			{
				DialogHost.showMessage(dialog, reader.getLastException());
				
				return;
			}
		}
		else
		{
			DialogHost.showMessage(dialog, reader.getLastException());
			
			return;
		}
		
		// Dateizeilen extrahieren.
		allLines = new String[lineCount=lines.size()+1][];
		allLines[0] = fileColumns;	// Überschriften
		for(index=lineCount-1; index>0; index--)
		{
			allLines[index] = (String[])lines.get(index-1);	// Feldinhalte
		}
		
		if(trimValuesCheck.isSelected())
		{
			// Leerzeichen an Anfang und Ende von Zellen entfernen.
			for(index=lineCount-1; index>0; index--)
			{
				// Each data row is indexed up to fileColumns.length, so each row must have at
				// least as many cells as the header.
				for(int col=fileColumns.length-1; col>=0; col--)
				{
					if(allLines[index][col] != null)
					{
						allLines[index][col] = allLines[index][col].trim();
					}
				}
			}
		}
		// The column count comes from the header alone, so cells beyond it get no mapping row.
		maxColumns = fileColumns.length;
		
		// Leere Überschriften oder fehlende Spalten benennen.
		for(index=maxColumns-1; index>=0; index--)
		{
			// allLines[0] is the fileColumns array itself, so naming changes it in place. A blank
			// third header becomes "Feld 3", numbered from 1.
			if(allLines[0][index] == null || allLines[0][index].isBlank())
			{
				allLines[0][index] = Messages.getMessage(3420, "Feld")+" "+(index+1);
			}
		}
		
		// Anzeigevorschau in der Dialogkomponente erneuern.
		previewTable.setRows(allLines);
		
		// Drop-Down-Listen und Beschriftungen erneuern.
		// Dazu alte löschen:
		if(!labelList.isEmpty())
		{
			// The two lists are parallel, so removing by labelList indices also removes the
			// matching combo from columnCombos.
			for(int i=labelList.size()-1; i>=0; i--)
			{
				mappingPanel.remove((Component)labelList.get(i));
				mappingPanel.remove((Component)columnCombos.get(i));
			}
		}
		columnCombos.clear();
		labelList.clear();
		// Feldliste für Drop-Down-Listen festlegen
		final String[] oldCols = replaceCheck.isSelected() ? new String[0] : owner.table.getColumnNames();
		final StatusEntry[] listData = new StatusEntry[oldCols.length+2];
		final int nIgnore = 0, nImport = 1;
		
		listData[nIgnore] = new StatusEntry(0, Messages.getMessage(3390, "Nicht importieren"));
		listData[nImport] = new StatusEntry(1, ((replaceCheck.isSelected()) ? Messages.getMessage(3400, "Importieren"): Messages.getMessage(3410, "Als neues Feld")));
		for(index=0; index<oldCols.length; index++)
		{
			listData[index+2] = new StatusEntry(index+2, oldCols[index]);
		}
		
		// Neue Beschriftungen und Combo-Boxes erstellen
		mappingPanel.setPreferredSize(new Dimension(0, 30+27*maxColumns));
		for(index=0; index < maxColumns; index++)
		{
			label = new JLabel(allLines[0][index]);
			labelList.add(label);
			
			combo = ComponentFactory.createComboBox(listData);
			combo.setRenderer(comboRenderer);
			// A header is matched case-insensitively to an existing field name, offset by the two
			// fixed entries. For example, a header "name" matching oldCols[1] "Name" selects index
			// 3. Generated names such as "Feld 2" can match too.
			if(!replaceCheck.isSelected())
			{
				for(int i=oldCols.length-1; i >= 0; i--)
				{
					if(allLines[0][index].equalsIgnoreCase(oldCols[i]))
					{
						combo.setSelectedIndex(i+2);
						break;
					}
				}
			}
			else
			{
				// "Importieren"
				combo.setSelectedIndex(nImport);
			}
			columnCombos.add(combo);
			
			// Mappingpanel auffüllen
			y = 15+index*27;
			mappingPanel.addComponent(label, 10, y, 120, 22);
			mappingPanel.addComponent(combo, 135, y, 160, 22);
		}
		// Alignment runs once, after all label and combo pairs are added.
		mappingPanel.alignContents();
	}
}
