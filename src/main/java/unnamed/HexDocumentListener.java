package unnamed;

import java.awt.Color;

/**
 * Takes the colour typed into the hex field of a ColorChooserPanel (RRGGBB, with or without '#');
 * text that is no hex number changes nothing.
 */
final class HexDocumentListener extends DocumentAdapter {
	private final ColorChooserPanel panel;

	HexDocumentListener(ColorChooserPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChanged() {
		// setColor itself sets updating, and hexEditing keeps refreshPreview from rewriting the field being typed in.
		if (!panel.updating) {
			panel.hexEditing = true;
			try {
				panel.setColor(new Color(Integer.parseInt(panel.hexField.getText().trim().replace("#", ""), 16)));
			} catch (NumberFormatException e) {
			}
			panel.hexEditing = false;
		}
	}
}
