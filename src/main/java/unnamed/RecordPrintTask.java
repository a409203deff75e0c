package unnamed;

import java.awt.print.PrinterException;
import java.io.Serializable;

/**
 * The print task sending the found records to the printer.
 *
 */
final class RecordPrintTask extends ProgressDialog {
	
	/**
	 * Call reference to the row print action.
	 */
	private SearchKeyListener owner;

	/**
	 * Creates a new record printing task from given supplied arguments.
	 * @param owner reference to the row print action
	 * @param parent parent dialog user interface
	 * @param msg label with the creation text
	 */
	RecordPrintTask(SearchKeyListener owner, OptionDialog parent, String msg) {
		super(parent, msg);
		this.owner = owner;
	}

	/**
	 * Runs the actual printout in the detached thread.
	 * @return {@code null} if the job was sent, the exception
	 * thrown by the printer otherwise
	 */
	private PrinterException printRecord() {
		try {
			// This prints whatever printable the owner has set on its job beforehand, with
			// attributes derived from the owner's spec.
			this.owner.printerJob.print(DialogHost
					.createAttributes(this.owner.spec));
		} catch (PrinterException ex) {
			// The exception is returned rather than thrown, so the owner can pass it on for
			// reporting.
			return ex;
		}
		return null;
	}

	@Override
	public final Serializable computeResult() {
		return this.printRecord();
	}

} // end class RecordPrintTask
