/*
 * Selects all hex text when the field gains focus and, when focus leaves, redraws the preview,
 * which also rewrites the hex text from the RGB sliders unless hexEditing is still set.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class HexFocusListener implements FocusListener
{
	private ColorChooserPanel panel;

	HexFocusListener(ColorChooserPanel panel) {
		this.panel = panel;
	}

	public final void focusGained(FocusEvent e) {
		panel.hexField.selectAll();
	}

	public final void focusLost(FocusEvent e) {
		panel.refreshPreview();
	}
}
