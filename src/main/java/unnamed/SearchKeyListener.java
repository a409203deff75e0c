package unnamed;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A custom {@link KeyAdapter} which, on the configured trigger character,
 * searches the records for the text entered in a {@link JTextField},
 * reports the matches and prints them.
 *
 */
final class SearchKeyListener extends KeyAdapter {
	
	/**
	 * Trigger characters to choose from.
	 */
	private char[] triggerChars;
	
	/**
	 * Index of the trigger character used by this instance.
	 */
	private int index;
	
	/**
	 * The current source field to read and clear.
	 */
	private JTextField searchField;
	
	/**
	 * The search target to scan through.
	 */
	private ArrayList records;
	
	/**
	 * The column of the records compared with the input.
	 */
	private int column;
	
	/**
	 * Actual header column names to use with the result.
	 */
	private String[] headers;
	
	/**
	 * The document geometry to print with.
	 */
	private LabelSection layout;
	
	/**
	 * The origin passed to the printout.
	 */
	private Point2D.Double origin;

	/**
	 * The print format definition.
	 */
	private PrintContext format;
	
	/**
	 * The printer connection.
	 */
	final PrinterJob printerJob;

	/**
	 * The dialog owning the print progress display.
	 */
	private OptionDialog parent;
	
	/**
	 * The label format the print attributes are made from.
	 */
	final LabelSpec spec;

	/**
	 * The form field to print the search result to.
	 */
	private JTextArea outputArea;
	
	/**
	 * The mother dialog frame.
	 */
	private DialogHost frame;

	/**
	 * Constructs a new search handler instance.
	 * @param frame mother dialog frame, reporting print errors
	 * @param triggerChars trigger characters
	 * @param index index of the trigger character to react on
	 * @param searchField text data field to look at
	 * @param records whole document target collection
	 * @param column column index in the data rows to inspect
	 * @param headers complete list of all data field names
	 * @param layout document dimensions
	 * @param origin origin for the printout
	 * @param format print label renderer 
	 * @param printerJob printing device connection
	 * @param parent dialog owning the print progress display
	 * @param spec label format of the document
	 * @param outputArea form field to print result text to
	 */
	SearchKeyListener(DialogHost frame, char[] triggerChars, int index, JTextField searchField, 
			ArrayList records, int column, String[] headers, LabelSection layout, 
			Point2D.Double origin, PrintContext format, PrinterJob printerJob, 
			OptionDialog parent, LabelSpec spec, JTextArea outputArea) {
		super();
		this.frame = frame;
		this.triggerChars = triggerChars;
		this.index = index;
		this.searchField = searchField;
		this.records = records;
		this.column = column;
		this.headers = headers;
		this.layout = layout;
		this.origin = origin;
		this.format = format;
		this.printerJob = printerJob;
		this.parent = parent;
		this.spec = spec;
		this.outputArea = outputArea;
	}

	/**
	 * Reacts on the trigger character that ends the input.
	 * <p>
	 * Takes the entered text as term to search for, and shows the matches with all
	 * their column values in the output area.
	 * Prints the matching entries, if any, and clears the input.
	 */
	@Override
	public final void keyTyped(KeyEvent evt) {
		// index must lie within triggerChars. All other characters are passed through to the field
		// untouched.
		if (evt.getKeyChar() != this.triggerChars[this.index]) {
			return;
		}
		// Consuming the event keeps the trigger character itself out of the field.
		evt.consume();
		String text = this.searchField.getText();
		// The field is cleared before the empty check, so every trigger empties the input. For
		// empty input, the output area keeps its previous text.
		this.searchField.setText(null);
		if (text.isEmpty()) {
			return;
		}
		ArrayList set = new ArrayList();
		for (Object w : this.records) {
			DataRow row = (DataRow) w;
			// Matching is exact and case-sensitive on one column. A row whose cell is null never
			// matches.
			if (text.equals(row.get(this.column))) {
				set.add(row);
			}
		}
		StringBuilder result = new StringBuilder(Messages
				.getMessage(6240, "Letzte Eingabe") 
				+ ": \"" + text + "\"\n\n");
		if (!set.isEmpty()) {
			result.append(Messages.getMessage(6245, "Gefundene Datensätze"))
					.append(": ").append(set.size());
			for (int c = 0; c < set.size(); c++) {
				result.append("\n\n> ").append(Messages
						.getMessage(6250, "Datensatz"))
						.append(' ').append(c + 1);
				DataRow row = (DataRow) set.get(c);
				// Every header column is listed for each match, and a null cell prints as empty
				// quotes.
				for (int i = 0; i < this.headers.length; i++) {
					result.append("\n  ").append(this.headers[i]).append("=\"");
					String value = row.get(i);
					result.append(value != null ? value : "").append('"');
				}
			}
			this.printerJob.setPrintable(new LabelPagePrinter(this.layout, this.origin, 
					this.format, new Point(1, 1), 1, set, 1, this.headers));
			// The task reads printerJob and spec directly from this listener, which is why
			// those fields are package-visible. The printable must be set on the job before the
			// task starts.
			ProgressDialog task = new RecordPrintTask(this, this.parent, Messages.getMessage(
					6225, "Druckvorgang läuft..."));
			task.startAndShow();
			// The result is null when the job was sent, and the printer's exception otherwise.
			this.frame.reportPrintError(this.parent, (PrinterException) task.result);
		} else {
			result.append(Messages.getMessage(6255, 
					"Es wurden keine Datensätze gefunden."));
		}
		this.outputArea.setText(result.toString());
		// Moving the caret to 0 shows the start of the report rather than its end.
		this.outputArea.setCaretPosition(0);
	}

} // end class SearchKeyListener
