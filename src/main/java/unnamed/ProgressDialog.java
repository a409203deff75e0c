package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A modal dialog showing a throbber and a descriptive message while a job
 * runs in a worker thread. The dialog closes itself once the job is done.<br>
 * <br>
 * This class does not provide a ready to use implementation and thus cannot be
 * instantiated directly. Concrete subclasses supply the job by implementing
 * {@link #computeResult()}.
 */
public abstract class ProgressDialog extends JDialog implements Runnable {
	/**
	 * The padding around contained components expressed in pixels.
	 */
	private static int padding = 15;

	/**
	 * The Thread in which the worker implementation of this ProgressDialog
	 * shall run.
	 */
	private Thread worker;

	/**
	 * The number of steps of progress to show. Values less than or equal to 1
	 * are considered to be "indefinite" and do not contain a progress bar.
	 */
	private int stepCount;

	/**
	 * The status message label shown within this dialog.
	 */
	private JLabel messageLabel;

	/**
	 * The {@link JProgressBar} shown when <code>stepCount</code> is greater
	 * than 1.
	 */
	private JProgressBar progressBar;

	/**
	 * Whatever is the result of the work done by the implementation.
	 */
	public Serializable result;

	/**
	 * Builds a new dialog, setting the title and the throbber icon.
	 * 
	 * @param owner
	 * The initial parent window of the dialog.
	 * 
	 * @param name
	 * The title string that is initially shown on the dialog and by
	 * the window manager.
	 * 
	 * @see #ProgressDialog(Window)
	 */
	public ProgressDialog(final Window owner, final String name) {
		// Dialog's default modality is application modal, so setVisible(true) blocks until the job
		// closes the dialog.
		super(owner, name, ProgressDialog.DEFAULT_MODALITY_TYPE);
		buildUI(name);
	}

	/**
	 * Builds a new dialog without a title, setting the throbber icon.
	 * 
	 * @param owner
	 * The initial parent window of the dialog.
	 */
	public ProgressDialog(final Window owner) {
		super(owner, null, ProgressDialog.DEFAULT_MODALITY_TYPE);
		buildUI(null);
	}

	/**
	 * @param name
	 * The message shown next to the throbber.
	 * 
	 * @see #ProgressDialog(Window, String)
	 * @see #ProgressDialog(Window)
	 */
	private void buildUI(final String name) {
		this.stepCount = 1;

		// A Thread starts only once, so each dialog can run startAndShow a single time.
		this.worker = new Thread(this);

		// No look-and-feel title bar; the borders below frame the dialog instead.
		this.rootPane.setWindowDecorationStyle(JRootPane.NONE);

		final JComponent rootPanel = (JComponent) this.getContentPane();

		rootPanel.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(ProgressDialog.padding, ProgressDialog.padding, ProgressDialog.padding, ProgressDialog.padding))));

		// The user cannot close the dialog; only the finished job closes it.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.setLayout(new BorderLayout(ProgressDialog.padding, ProgressDialog.padding));

		this.messageLabel = new JLabel(name, ComponentFactory.loadIcon("i32_hourglass.png"), JLabel.LEADING);
		this.messageLabel.setIconTextGap(ProgressDialog.padding);

		// More than one step puts the message above a progress bar; otherwise the message fills
		// the dialog.
		if (this.stepCount > 1) {
			this.add(this.messageLabel, BorderLayout.NORTH);

			this.progressBar = new JProgressBar(0, 1);
			this.progressBar.setStringPainted(true);

			this.add(this.progressBar, BorderLayout.CENTER);
		} else {
			this.add(this.messageLabel, BorderLayout.CENTER);
		}
	}

	/**
	 * Computes the result of the job. Beware that the work done within this
	 * method is not done in the Event Dispatch Thread.
	 * 
	 * @return Some (serializable) object representing the result of the work
	 * done by this progress dialog.
	 */
	protected abstract Serializable computeResult();

	@Override
	public final void run() {
		// Runs on the worker thread. The result is stored before the close is scheduled, so it is
		// set when the blocked setVisible(true) returns. A job that throws still closes the dialog,
		// and its result stays null.
		try {
			this.result = this.computeResult();
		} finally {
			// Hiding ends the modal wait; the references are then dropped and the window released.
			final Runnable postWorker = () -> {
				setVisible(false);

				messageLabel.setIcon(null);
				messageLabel = null;
				if (ProgressDialog.this.stepCount > 1) {
					progressBar = null;
				}
				worker = null;

				dispose();
			};

			// Swing components must be touched on the Event Dispatch Thread, so a direct call from it
			// closes at once.
			if (EventQueue.isDispatchThread()) {
				postWorker.run();
			} else {
				EventQueue.invokeLater(postWorker);
			}
		}
	}

	/**
	 * Starts the worker Thread, places and sizes this dialog and makes it
	 * visible, blocking the current Thread until the dialog is closed after
	 * the job finishes. Afterwards {@link #result} holds the job's result.
	 */
	public final void startAndShow() {
		// Started before showing because the modal setVisible(true) blocks. On the Event Dispatch
		// Thread a close queued by a quick job runs only once the dialog is showing; from another
		// thread it could run before, so the dialog is shown there and this thread waits.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(this::startAndShow);
			} catch (Exception e) {
				// An interrupted wait, or a failure to show, returns without waiting for the result.
			}
			return;
		}
		this.worker.setPriority(Thread.MIN_PRIORITY);
		this.worker.start();

		// The dialog is sized first so it can be centred on its owner.
		this.pack();

		this.setLocationRelativeTo(this.getOwner());

		this.setVisible(true);
	}
}
