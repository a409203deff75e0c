/*
 * Spinner whose editor is a NumberEditor built with the given decimal format pattern, and which
 * keeps the shared text popup listener on the editor's text field whenever the editor is replaced.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

final class FormattedSpinner extends JSpinner {
    private String pattern;

    FormattedSpinner(DecimalSpinnerModel spinnerModel, String pattern) {
        // the pattern is needed by createEditor, which runs inside super()
        this.pattern = pattern;
        super(spinnerModel);
    }

    @Override
    protected final JComponent createEditor(SpinnerModel model) {
        // The old editor's text field, if there is one, loses the popup listener before a new
        // NumberEditor is built with the stored pattern.
        JComponent editor = getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            ((DefaultEditor) editor).getTextField().removeMouseListener(
                    ComponentFactory.popupMouseHandler);
        }
        editor = new JSpinner.NumberEditor(this, pattern);
        ((NumberEditor) editor).getTextField().addMouseListener(
                ComponentFactory.popupMouseHandler);
        return editor;
    }

    @Override
    public final void setEditor(JComponent editor) {
        // Moves the popup listener from the current editor's text field to the new one, so a
        // replaced editor stops opening the menu; editors that are not DefaultEditor subclasses
        // get no listener.
        JComponent current = getEditor();
        if (current instanceof JSpinner.DefaultEditor) {
            ((DefaultEditor) current).getTextField().removeMouseListener(
                    ComponentFactory.popupMouseHandler);
        }
        if (editor instanceof JSpinner.DefaultEditor) {
            ((DefaultEditor) editor).getTextField().addMouseListener(
                    ComponentFactory.popupMouseHandler);
        }
        super.setEditor(editor);
    }
}
