package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * This class responds to a getting or losing of the focus of a text field,
 * by highlighting it or removing that highlighting.
 *
 */
final class FocusHighlighter implements FocusListener {

	/**
	 * The text field to highlight.
	 */
	private JTextField field;

	/**
	 * Creates a new highlighter for the given component.
	 * @param field text field to highlight
	 */
	FocusHighlighter(JTextField field) {
		this.field = field;
	}

	/**
	 * Sets the background as "highlighted" (yellowish).
	 */
	@Override
	public final void focusGained(FocusEvent evt) {
		// The same fixed color is used under every look and feel.
		this.field.setBackground(Color.decode("#FDFF8D"));
	}

	/**
	 * Resets the background as "normal".
	 */
	@Override
	public final void focusLost(FocusEvent evt) {
		// The look and feel default is restored, not the previous background. Any custom
		// background set earlier is lost after the first focus change.
		this.field.setBackground(UIManager.getColor("TextField.background"));
	}

} // end class FocusHighlighter
