package unnamed;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.Serializable;

import javax.print.attribute.HashPrintRequestAttributeSet;

/**
 * The print task finally sending the printable job to the printer.
 *
 */
final class JobPrintTask extends ProgressDialog {
	
	/**
	 * The print job to send now.
	 */
	private PrinterJob job;
	
	/**
	 * User request print settings.
	 */
	private HashPrintRequestAttributeSet attributes;

	/**
	 * Creates a new job printing task from given supplied arguments.
	 * @param frame parent dialog user interface
	 * @param msg label with the creation text
	 * @param job printer job with all parameters fixed
	 * @param attributes user request print settings
	 */
	JobPrintTask(DialogHost frame, String msg, PrinterJob job, HashPrintRequestAttributeSet attributes) {
		super(frame, msg);
		this.job = job;
		this.attributes = attributes;
	}

	/**
	 * Runs the actual printout in the detached thread.
	 * @return {@code null} if the job was sent, the exception
	 * thrown by the printer otherwise
	 */
	private PrinterException printDocument() {
		try {
			// Only PrinterException is caught, so any other exception leaves this method.
			this.job.print(this.attributes);
		} catch (PrinterException ex) {
			// The exception is returned as the task result rather than thrown. Callers check for
			// null to detect success.
			return ex;
		}
		return null;
	}

	@Override
	public final Serializable computeResult() {
		return this.printDocument();
	}

} // end class JobPrintTask
