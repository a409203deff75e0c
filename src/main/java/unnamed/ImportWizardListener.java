/*
 * Drives a two-page wizard that imports delimited text held in memory as bytes. Page 0 sets the
 * separator, quote, trimming, header row, replace mode and encoding. Page 1 maps each parsed
 * column to "not imported", "import"/"as new field", or an existing field of owner.table.
 * actionPerformed routes by event source: format changes rebuild the preview, two buttons bulk-set
 * the mapping combos, back and next go through showStep, and other sources store 0 and close. The
 * selected positions of the separator, quote and encoding boxes index separatorChars, quoteChars
 * and EncodingConstants.encodingNames. A separator index equal to separatorChars.length means a
 * custom character typed into the field.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class ImportWizardListener implements ActionListener
{
	private JComboBox separatorBox;
	private JLabel customSeparatorLabel;
	private JTextField customSeparatorField;
	private JComboBox quoteBox;
	private JCheckBox trimBox;
	private JCheckBox headerRowBox;
	private JCheckBox replaceBox;
	private JComboBox encodingBox;
	private JButton selectDefaultsButton;
	private ArrayList columnCombos;
	private JButton clearSelectionsButton;
	private JButton backButton;
	private Counter wizardModel;
	private OptionDialog dialog;
	private JButton nextButton;
	private ScaledPanel fieldPage;
	private ScaledPanel formatPage;
	private char[] separatorChars;
	private byte[] fileData;
	private char[] quoteChars;
	private TablePanel previewTable;
	private ArrayList labelList;
	private ScaledPanel mappingPanel;
	private FieldIconCellRenderer comboRenderer;
	private DialogHost owner;
	
	ImportWizardListener(final DialogHost ownerHost, final JComboBox separatorComboBox, final JLabel customSeparatorLabel,
	                     final JTextField customSeparatorField, final JComboBox quoteComboBox, final JCheckBox trimCheckBox,
	                     final JCheckBox headerRowCheckBox, final JCheckBox replaceCheckBox,
	                     final JComboBox encodingComboBox, final JButton selectDefaultsButton, final ArrayList mappingCombos,
	                     final JButton clearSelectionsButton, final JButton previousButton, final Counter wizardStepModel,
	                     final OptionDialog optionDialog, final JButton nextButton, final ScaledPanel fieldPage,
	                     final ScaledPanel formatPage, final char[] separatorCharacters, final byte[] rawFileData,
	                     final char[] quoteCharacters, final TablePanel previewTable, final ArrayList labelList,
	                     final ScaledPanel mappingPanel, final FieldIconCellRenderer listRenderer)
	{
		owner = ownerHost;
		separatorBox = separatorComboBox;
		this.customSeparatorLabel = customSeparatorLabel;
		this.customSeparatorField = customSeparatorField;
		quoteBox = quoteComboBox;
		trimBox = trimCheckBox;
		headerRowBox = headerRowCheckBox;
		this.replaceBox = replaceCheckBox;
		encodingBox = encodingComboBox;
		this.selectDefaultsButton = selectDefaultsButton;
		columnCombos = mappingCombos;
		this.clearSelectionsButton = clearSelectionsButton;
		backButton = previousButton;
		wizardModel = wizardStepModel;
		dialog = optionDialog;
		this.nextButton = nextButton;
		this.fieldPage = fieldPage;
		this.formatPage = formatPage;
		separatorChars = separatorCharacters;
		fileData = rawFileData;
		quoteChars = quoteCharacters;
		this.previewTable = previewTable;
		this.labelList = labelList;
		this.mappingPanel = mappingPanel;
		comboRenderer = listRenderer;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		final Object source = e.getSource();
		
		if(source == separatorBox)
		{
			// Only the last entry enables and focuses the custom field. The preview is rebuilt in
			// both cases, but buildPreview returns early while the custom text is not exactly one
			// character.
			final boolean custom = separatorBox.getSelectedIndex() == separatorBox.getItemCount()-1;
			
			customSeparatorLabel.setEnabled(custom);
			customSeparatorField.setEnabled(custom);
			if(custom)
			{
				customSeparatorField.requestFocusInWindow();
			}
			buildPreview();
		}
		else if(source == quoteBox || source == trimBox || source == headerRowBox || source == replaceBox || source == encodingBox)
		{
			buildPreview();
		}
		else if(source == selectDefaultsButton)
		{
			JComboBox box;
			
			// Only unmapped columns (index 0) switch to import; columns mapped to existing fields
			// stay as they are.
			for(int i=columnCombos.size()-1; i>=0; i--)
			{
				if((box=(JComboBox)columnCombos.get(i)).getSelectedIndex() == 0)
				{
					box.setSelectedIndex(1);	// Importieren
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
			
			// From step 0, back cancels: -1 is stored before disposing, unlike the 0 for other
			// sources and the 2 on finish.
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
			// Any source not matched above finishes with the model at 0.
			wizardModel.setValue(0);
			dialog.dispose();
		}
	}
	
	/**
	 * Step 1 is refused while the custom separator is selected and its text is not exactly one
	 * character. The field is focused and the model is not updated. Step 2 runs the same mapping
	 * checks as the other wizard before closing.
	 */
	final void showStep(final int step)
	{
		if(step == 0)
		{
			fieldPage.setVisible(false);
			formatPage.setVisible(true);
		}
		else if(step == 1)
		{
			// The custom index is separatorChars.length here, the same test buildPreview uses. It
			// matches the box's last item when the box holds one entry more than separatorChars.
			if(separatorBox.getSelectedIndex() == separatorChars.length
			   && customSeparatorField.getText().length() != 1)
			{
				// Ungültiges benutzerdefiniertes Trennzeichen.
				DialogHost.showMessage(dialog, Messages.getMessage(3360, "Bitte wählen Sie ein gültiges Trennzeichen!"));
				customSeparatorField.requestFocusInWindow();
				
				return;
			}
			formatPage.setVisible(false);
			fieldPage.setVisible(true);
		}
		else if(step == 2)
		{
			// Auf doppelte Feldnamen prüfen.
			int row, select;
			boolean empty;
			
			// Indices 0 and 1 may repeat, but index 2 or more names an existing field and may
			// appear once. For example, indices 2, 0, 2 stop on the pair of rows 0 and 2.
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
			if(empty)
			{
				// Es muss mindestens ein Feld ausgewählt werden.
				DialogHost.showMessage(dialog, Messages.getMessage(3380, "Wählen Sie bitte mindestens ein Feld zum Importieren aus!"));
				
				return;
			}
			// The dialog is closed before step 2 is stored, so a finished wizard leaves 2 in the
			// model.
			dialog.dispose();
		}
		// Auswahl speichern.
		wizardModel.setValue(step);
		// Beschriftung der "Weiter"-Schaltfläche ändern
		nextButton.setText((step <= 0)? Messages.getMessage(55, "Weiter")+" >>" : OptionDialog.okText);
	}
	
	final void buildPreview()
	{
		final String[] fileLines;
		String separatorString;
		char separator;
		String[][] allLines;
		int lineCount, index, maxColumns;
		InputStreamReader input;
		ByteArrayInputStream fileStream;
		BufferedReader reader;
		String[] newCols;
		JLabel label;
		JComboBox combo;
		int y;
		
		// At most 10 lines are sampled, and lineCount ends as the number actually read, from 0 to
		// 10.
		fileLines = new String[10];
		
		// Bis zu 10 Zeilen der Datei einlesen
		lineCount = 0;
		// Every exception is caught and ignored, and the lines read so far are kept. An encoding
		// name the InputStreamReader constructor rejects leaves lineCount at 0 and the preview
		// with no data rows.
		try
		{
			fileStream = new ByteArrayInputStream(fileData);
			input = new InputStreamReader(fileStream, EncodingConstants.encodingNames[encodingBox.getSelectedIndex()]);
			reader = new BufferedReader(input);
			// When readLine returns null the loop breaks before incrementing, so lineCount counts
			// only non-null lines.
			for(; lineCount<fileLines.length; lineCount++)
			{
				if((fileLines[lineCount]=reader.readLine()) == null)
				{
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
		
		// Trennzeichen
		separatorString = customSeparatorField.getText();
		// An invalid custom separator returns here, before any change, so the previous preview and
		// mapping rows stay on screen.
		if(separatorBox.getSelectedIndex() < separatorChars.length)
		{
			// Standardtrennzeichen
			separator = separatorChars[separatorBox.getSelectedIndex()];
		}
		else if(separatorString.length() != 1)
		{
			return;	// Hat Benutzer kein gültiges Trennzeichen angegeben?
		}
		else
		{
			// Benutzerdefiniertes Trennzeichen
			separator = separatorString.charAt(0);
		}
		// Dateizeilen extrahieren.
		allLines = new String[Math.max(1, lineCount+(headerRowBox.isSelected()? 0 : 1))][];
		final CsvParser parser = new CsvParser(separator, quoteChars[quoteBox.getSelectedIndex()], trimBox.isSelected());
		// maxColumns becomes the widest parsed line, the header line included when there is one.
		for(maxColumns=0, index=lineCount-1; index>=0; index--)
		{
			allLines[index+(headerRowBox.isSelected() ? 0 : 1)] = parser.split(fileLines[index]);
			if(maxColumns < allLines[index+(headerRowBox.isSelected() ? 0 : 1)].length)
			{
				maxColumns = allLines[index+(headerRowBox.isSelected() ? 0 : 1)].length;
			}
		}
		// Wenn die Topzeile keine Beschriftungen enthält:
		if(!headerRowBox.isSelected() || lineCount == 0)
		{
			allLines[0] = new String[maxColumns];
		}
		else if(allLines[0].length < maxColumns)
		{
			newCols = new String[maxColumns];
			System.arraycopy(allLines[0], 0, newCols, 0, allLines[0].length);
			allLines[0] = newCols;
		}
		
		// Leere Überschriften oder fehlende Spalten benennen.
		for(index=maxColumns-1; index>=0; index--)
		{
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
			// The label and combo lists are parallel, so one index removes both parts of a mapping
			// row.
			for(int i=labelList.size()-1; i>=0; i--)
			{
				mappingPanel.remove((Component)labelList.get(i));
				mappingPanel.remove((Component)columnCombos.get(i));
			}
		}
		columnCombos.clear();
		labelList.clear();
		// Feldliste für Drop-Down-Listen festlegen
		final String[] oldCols = replaceBox.isSelected() ? new String[0] : owner.table.getColumnNames();
		final StatusEntry[] listData = new StatusEntry[oldCols.length+2];
		final int nIgnore = 0, nImport = 1;
		
		listData[nIgnore] = new StatusEntry(0, Messages.getMessage(3390, "Nicht importieren"));
		listData[nImport] = new StatusEntry(1, ((replaceBox.isSelected()) ? Messages.getMessage(3400, "Importieren"): Messages.getMessage(3410, "Als neues Feld")));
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
			// Without replace and without a header row, no name matching is tried and the combo
			// keeps the selection createComboBox gave it. With a header row, a case-insensitive
			// match selects the field's index plus 2.
			if(replaceBox.isSelected())
			{
				combo.setSelectedIndex(nImport);	// "Importieren"
			}
			else if(headerRowBox.isSelected()) 	// Versuchen, Spalten mit Feldnamen zusammenzubringen.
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
			columnCombos.add(combo);
			
			// Mappingpanel auffüllen
			y = 15+index*27;
			mappingPanel.addComponent(label, 10, y, 120, 22);
			mappingPanel.addComponent(combo, 135, y, 160, 22);
		}
		// Alignment runs once, after every label and combo pair is placed.
		mappingPanel.alignContents();
	}
}
