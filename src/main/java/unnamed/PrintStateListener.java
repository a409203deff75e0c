/*
 * Keeps the print dialog's summary and controls in line with the user's choices. stateChanged
 * recomputes the total label count, stores it in labelCountModel and shows it with a page count
 * that allows for the start position picked in caretPosition. updateStep switches the dialog
 * between its two steps and their panels, and updatePrinter applies the chosen printer to
 * printerJob. updateSelectionState enables the controls of the selected counting mode.
 * updateButtons, run from stateChanged and updateStep, reads labelCountModel and stepCounter, so
 * the print button reflects the last stored count.
 */
package unnamed;

import java.awt.Point;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PrintStateListener implements ChangeListener
{
	private LabelSpec printModel;
	private GridSelectorPanel caretPosition;
	private JLabel positionLabel;
	private JRadioButton labelsRadio;
	private FormattedSpinner labelsCountModel;
	private JComboBox columnSelector;
	private JCheckBox columnCheck;
	private ArrayList records;
	private FormattedSpinner countSpinner;
	private Counter labelCountModel;
	private JRadioButton byRowRadio;
	private JLabel summaryLabel;
	private JButton previousButton;
	private JButton printButton;
	private OptionDialog printDialog;
	private ScaledPanel stepOnePanel;
	/**
	 * When true, step 1 shows only stepOneAlternative and step 2 always shows stepTwoPanel.
	 */
	private boolean singlePage;
	private ScaledPanel stepOneAlternative;
	private ScaledPanel stepTwoPanel;
	private JRadioButton customRadio;
	private ScaledPanel stepTwoAlternative;
	private PrinterJob printerJob;
	private JTextField printerNameField;
	private JLabel warningLabel;
	private Counter stepCounter;
	private FormattedSpinner copiesSpinner;
	private JCheckBox copiesCheck;
	private JLabel perRecordLabel;
	
	PrintStateListener(final LabelSpec printSettings, final GridSelectorPanel caretStatus, final JLabel caretLabel,
	                   final JRadioButton labelsRadio, final FormattedSpinner labelCountSpinner,
	                   final JComboBox columnListSelector, final JCheckBox columnSelectionCheck, final ArrayList records,
	                   final FormattedSpinner countSpinner, final Counter totalLabelCountValue,
	                   final JRadioButton byRowRadio, final JLabel labelCountLabel, final JButton previousButton,
	                   final JButton printButton, final OptionDialog optionDialog, final ScaledPanel particularLabelsPanel,
	                   final boolean particularLabelsInactive, final ScaledPanel particularLabelsErrorPanel,
	                   final ScaledPanel customCopiesPanel, final JRadioButton customCopiesRadio,
	                   final ScaledPanel customCopiesErrorPanel, final PrinterJob printerJob,
	                   final JTextField printerNameField, final JLabel warningLabel,
	                   final Counter stepCounter, final FormattedSpinner customCopiesSpinner,
	                   final JCheckBox customCopiesCheck, final JLabel perRecordLabel)
	{
		this.printModel = printSettings;
		this.caretPosition = caretStatus;
		this.positionLabel = caretLabel;
		this.labelsRadio = labelsRadio;
		this.labelsCountModel = labelCountSpinner;
		this.columnSelector = columnListSelector;
		this.columnCheck = columnSelectionCheck;
		this.records = records;
		this.countSpinner = countSpinner;
		this.labelCountModel = totalLabelCountValue;
		this.byRowRadio = byRowRadio;
		this.summaryLabel = labelCountLabel;
		this.previousButton = previousButton;
		this.printButton = printButton;
		this.printDialog = optionDialog;
		this.stepOnePanel = particularLabelsPanel;
		this.singlePage = particularLabelsInactive;
		this.stepOneAlternative = particularLabelsErrorPanel;
		this.stepTwoPanel = customCopiesPanel;
		this.customRadio = customCopiesRadio;
		this.stepTwoAlternative = customCopiesErrorPanel;
		this.printerJob = printerJob;
		this.printerNameField = printerNameField;
		this.warningLabel = warningLabel;
		this.stepCounter = stepCounter;
		this.copiesSpinner = customCopiesSpinner;
		this.copiesCheck = customCopiesCheck;
		this.perRecordLabel = perRecordLabel;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent event)
	{
		final int labelsPerPage;
		final int labelsPerRecord;
		final int activeColumn;
		int labelCount;
		int labelNum;
		final Point pos;
		
		labelsPerPage = printModel.count();
		pos = caretPosition.getSelectedPoint();
		// The selected point is shown with y as the row and x as the column.
		positionLabel.setText(Messages.getMessage(6205, "Zeile") + ": "+pos.y+"   "
		                    + Messages.getMessage(6206, "Spalte") + ": "+pos.x);
		
		if(labelsRadio.isSelected())
		{
			labelsPerRecord = ((Integer)labelsCountModel.getValue()).intValue();
			activeColumn = columnSelector.getSelectedIndex();
			
			if(!columnCheck.isSelected() || activeColumn < 0)
			{
				// Without a column selection, each entry of records counts the spinner value.
				// For example, 3 × 40 entries give 120.
				labelCount = labelsPerRecord * records.size();
			}
			else
			{
				// With a column chosen, each record adds its own count taken from that column's
				// cell, and countLabels falls back to labelsPerRecord.
				for(labelCount=0,labelNum=records.size()-1; labelNum>=0; labelNum--)
				{
					labelCount += countLabels(((DataRow)records.get(labelNum)).get(activeColumn), labelsPerRecord);
				}
			}
		}
		else
		{
			// With the labels option off, the count spinner value is taken as the count.
			labelCount = ((Integer)countSpinner.getValue()).intValue();
		}
		// The page figure below adds the start slot s to the count and rounds up: pages =
		// ceil((labelCount - 1 + s) / labelsPerPage). Row order uses s = columns*(y-1)+x; column
		// order uses s = rows*(x-1)+y. For example, with 3 columns, 24 per page, start row 2 and
		// column 1, s = 4, and 50 labels give 53/24, so 3 pages. The page part appears only when
		// labelsPerPage is greater than 1.
		labelCountModel.setValue(labelCount);
		
		// Seitenzahl: Etiketten ab der Startposition, aufgerundet auf ganze Seiten
		summaryLabel.setText(Messages.formatNumber(Integer.valueOf(labelCount)) + " " + Messages.getMessage(6210, "Etiketten")
		                      + ((labelsPerPage > 1) ? " ("
		                                             + Messages.formatNumber(Integer.valueOf(
		                                                      (labelCount <= 0) ? 0 : ((labelCount - 1
		                                                                              + ((byRowRadio.isSelected())
		                                                                                ? (printModel.columns * (pos.y - 1)) + pos.x
		                                                                                : (printModel.rows * (pos.x - 1)) + pos.y)
		                                                                       )/labelsPerPage + (((labelCount - 1
		                                                                                          + ((byRowRadio.isSelected())
		                                                                                            ? (printModel.columns * (pos.y - 1)) + pos.x
		                                                                                            : (printModel.rows * (pos.x - 1)) + pos.y)
		                                                                                       ) % labelsPerPage == 0) ? 0 : 1)
		                                                                )
		                                            )) + " " + Messages.getMessage(6215, "Seiten") + ")"
		                                        : ""));
		updateButtons();
	}
	
	/**
	 * A null cell yields defaultValue directly; otherwise the trimmed cell is passed on.
	 */
	static int countLabels(final String cell, final int defaultValue)
	{
		return (cell != null)? RecordFormatter.countLabels(cell.trim(), defaultValue) : defaultValue;
	}
	
	final void updateStep(final int step)
	{
		// Back is enabled only from step 2, and the main button reads "DRUCKEN" only there.
		previousButton.setEnabled(step > 1);
		printButton.setText((step < 2) ? Messages.getMessage(55, "Weiter")+" >>" : Messages.getMessage(1440, "DRUCKEN"));
		printDialog.setTitle(Messages.getMessage(6220, "Drucken - Schritt %s von %s", Integer.valueOf(step), Integer.valueOf(2)));
		// On each step exactly one of that step's two panels is visible, and on the other step
		// neither is.
		stepOnePanel.setVisible(step == 1 && !singlePage);
		// This reads the visibility set on the previous line, so the two statements must stay in
		// this order. The same holds for the step-two pair.
		stepOneAlternative.setVisible(step == 1 && !stepOnePanel.isVisible());
		stepTwoPanel.setVisible(step == 2 && (singlePage || customRadio.isSelected()));
		stepTwoAlternative.setVisible(step == 2 && !stepTwoPanel.isVisible());
		updateButtons();
	}
	
	final void updatePrinter()
	{
		final PrinterInfo printer;
		final PrintService service;
		
		// With no printer selected nothing changes.
		if((printer=DialogHost.printerSelector.getSelectedPrinter()) != null)
		{
			service = printer.service;
			// If setting the service fails, that is shown, and the name field and warning stay as they were.
			try
			{
				// On a PrinterException the error is shown and the method returns, so the name
				// field and warning keep their old state.
				printerJob.setPrintService(service);
			}
			catch(PrinterException e)
			{
				DialogHost.showError(printDialog, e);
				return;
			}
			printerNameField.setText(service.getName());
			// The warning shows when the two resolutions add up to less than 203 and the printer name
			// does not contain "PDF".
			warningLabel.setVisible(printer.resolutionX + printer.resolutionY < 203
			                        && !service.getName().contains("PDF")
			                        );
		}
	}
	
	/**
	 * The block also requires singlePage or the custom radio; without either, the button stays
	 * enabled whatever the count.
	 */
	private void updateButtons()
	{
		// Printing is blocked only when stepCounter is 2 and the label count is 0 or above 100000.
		printButton.setEnabled(!((singlePage || customRadio.isSelected())
		                       && stepCounter.getValue() == 2
		                       && (labelCountModel.getValue() == 0 || labelCountModel.getValue() > 100000))
		                      );
	}
	
	/**
	 * The label spinner and the count spinner are never enabled together.
	 */
	final void updateSelectionState()
	{
		final boolean labels;
		
		// The copies spinner follows its own check box, independent of the counting mode.
		copiesSpinner.setEnabled(copiesCheck.isSelected());
		labelsCountModel.setEnabled(labels=labelsRadio.isSelected());
		countSpinner.setEnabled(!labels);
		columnCheck.setEnabled(labels);
		// The column list needs both the labels mode and its check box.
		columnSelector.setEnabled(labels && columnCheck.isSelected());
		perRecordLabel.setEnabled(labels);
	}
}
