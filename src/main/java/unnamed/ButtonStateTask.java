/*
 * Enables the OK and Cancel buttons together exactly when the combo box's text field is non-empty,
 * re-checking on each onChanged call and once at construction.
 */
package unnamed;

import javax.swing.JButton;

final class ButtonStateTask extends DocumentAdapter {

    private HistoryComboBox comboBox;
    private JButton okButton,
                    cancelButton;

    /**
     *  Constructor.
     */
    ButtonStateTask(HistoryComboBox comboBox, JButton okButton, JButton cancelButton) {

        // initialize...
        super(false);

        this.comboBox = comboBox;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        // This runs after all three fields are set, because onChanged reads them; it gives the
        // buttons their state for the starting text.
        onChanged();
    }

    @Override
    public final void onChanged() {
        // Get text...
        boolean state = (false == comboBox.getTextField().getText().isEmpty());

        // Toggle buttons state...
        okButton.setEnabled(state);
        cancelButton.setEnabled(state);
    }
}
