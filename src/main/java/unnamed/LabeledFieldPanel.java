package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This {@link OptionDialog} is a dialog window with a header field
 * and multiple parameters to edit in spinners.
 *
 */
final class LabeledFieldPanel extends OptionDialog {

	/**
	 * Creates a new window of size 720 x 480.
	 * @param frame parent dialog user interface
	 * @param title window title
	 */
	LabeledFieldPanel(DialogHost frame, String title) {
		super(frame, title, 720, 480);
	}
	
	/**
	 * Adds a new parameter row, at the given position, to this panel.
	 * @param value first number passed to the spinner model
	 * @param min second number passed to the spinner model
	 * @param max third number passed to the spinner model
	 * @param step fourth number passed to the spinner model
	 * @param y vertical position of the row
	 * @param captionKey index for localizing the row caption
	 * @param caption caption to show if the localization value is missing 
	 * @param unit unit text shown right of the spinner
	 * @return the created {@link FormattedSpinner} from this row
	 */
	final FormattedSpinner addNumericRow(Number value, Number min, Number max, 
			Number step, int y, int captionKey, String caption, String unit) {
		// Every row element sits 60 below y. The caption uses the localized text with caption as
		// its fallback, and unit is placed to the right at x 465.
		this.addCaptionAt(Messages.getMessage(captionKey, caption), 
				270, y + 60, 21);
		FormattedSpinner comp = ComponentFactory.createDecimalSpinner(value, min, max, step, 2);
		super.addComponent(comp, 380, y + 60, 80, 21);
		super.addCaptionAt(unit, 465, y + 60, 21);
		return comp;
	}
	
	/**
	 * Adds a row with the unit "mm" whose control is replaced by an
	 * output label.
	 * @param y vertical position of the row
	 * @param captionKey index for localizing the row caption
	 * @param caption caption to show if the localization value is missing
	 * @return the label placed where the spinner was
	 */
	final JLabel replaceRow(int y, int captionKey, String caption) {
		// A zero model is enough here because the spinner is removed again right away. Only the
		// two captions of the row remain.
		FormattedSpinner comp = this.addNumericRow(0, 0, 0, 0, y, captionKey, caption, "mm");
		this.remove(comp);
		// The label takes the removed spinner's exact bounds (380, y + 60, 80 x 21), so it lines
		// up with the spinners of the other rows.
		return super.addLabel("", SwingConstants.RIGHT, 380, y + 60, 80, 21);
	}

} // end class LabeledFieldPanel
