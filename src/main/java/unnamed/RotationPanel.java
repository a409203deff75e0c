package unnamed;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Choice of the four orientations of an item (property 5): 1 upright, 2 a quarter turn to the left,
 * 3 upside down, 4 a quarter turn to the right.
 */
final class RotationPanel extends JPanel {
	private final JRadioButton[] buttons = new JRadioButton[4];

	RotationPanel() {
		super(new GridLayout(1, 4));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < buttons.length; i++) {
			group.add(buttons[i] = new JRadioButton(i * 90 + "\u00b0"));
			add(buttons[i]);
		}
	}

	int getOrientation() {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].isSelected())
				return i + 1;
		return 1;
	}

	/** Values other than 1 to 4 paint upright, so they select the first button. */
	void setOrientation(int orientation) {
		buttons[orientation >= 1 && orientation <= 4 ? orientation - 1 : 0].setSelected(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JRadioButton button : buttons)
			button.setEnabled(enabled);
	}
}
