package unnamed;

import javax.swing.JButton;

final class ButtonStateTask extends DocumentAdapter {

    private HistoryComboBox panel;
    private JButton okButton,
                    cancelButton;

    /**
     *  Constructor.
     */
    ButtonStateTask(HistoryComboBox panel, JButton okButton, JButton cancelButton) {

        // initialize...
        super(false);

        this.panel = panel;
        this.okButton = okButton;
        this.cancelButton = cancelButton;
        onChanged();
    }

    @Override
    public final void onChanged() {
        // Get text...
        boolean state = (false == panel.getTextField().getText().isEmpty());

        // Toggle buttons state...
        okButton.setEnabled(state);
        cancelButton.setEnabled(state);
    }
}
