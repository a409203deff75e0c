package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This custom action passes itself to the {@code runAction}
 * method of the supplied {@link DialogHost}.
 *
 */
final class FrameAction extends AbstractAction {

	/**
	 * The frame which runs this action.
	 */
	private DialogHost frame;
	
	/**
	 * Generates a new action executed by the given UI.
	 * @param frame UI that runs this action
	 * @param label button label
	 */
	FrameAction(DialogHost frame, String label) {
		super(label);
		this.frame = frame;
	}

	/**
	 * Passes this action to the frame.
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Only the action itself is passed on, so the frame has to tell actions apart by identity.
		// The event is dropped.
		this.frame.runAction(this);
	}

} // end class FrameAction
