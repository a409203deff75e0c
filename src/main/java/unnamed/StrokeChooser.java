package unnamed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Paint stroke chooser with a combo box of strokes and a check box for rounded strokes.
 * 
 */
public final class StrokeChooser extends JComponent implements ActionListener, ChangeListener {
    private BasicStroke[] strokes;

    JComboBox styleCombo;
    JCheckBox roundCheck;
    
    /**
     * Creates a stroke chooser.
     */
    public StrokeChooser() {
        // One stroke is built per dash pattern. The index is passed to createStroke as the pattern
        // number.
        strokes = new BasicStroke[Drawable.dashPatterns.length];
        styleCombo = new JComboBox<BasicStroke>();
        roundCheck = new JCheckBox(Messages.getMessage(9010, "Rund"));
        styleCombo.setRenderer(new StrokeCellRenderer());
        styleCombo.addActionListener(this);
        // Check-box ChangeEvents also fire on rollover and press, so refreshStrokes can run
        // several times per click.
        roundCheck.addChangeListener(this);
        setLayout(new BorderLayout(Math.round(8 * ScaledPanel.scale), 0));
        add(styleCombo);
        add(roundCheck, BorderLayout.EAST);
        refreshStrokes();
    }
    
    /**
     * Updates the Stroke combo box based on the current mode (determined by the check box.)
     */
    private void refreshStrokes() {
        // The index is saved because setModel replaces the selection. On the first call it is -1,
        // which leaves nothing selected.
        int selectedIndex = styleCombo.getSelectedIndex();
        boolean isRounded = roundCheck.isSelected();
        
        for (int i = 0; i < strokes.length; i++) {
            strokes[i] = Drawable.createStroke(1.6, i, isRounded);
        }
        styleCombo.setModel(new DefaultComboBoxModel<BasicStroke>(strokes));
        styleCombo.setSelectedIndex(selectedIndex);
    }
    
    /**
     * Sets the current selection for the chooser.
     * 
     * @param selectedIndex the index of the stroke
     * @param isRounded whether the stroke should appear rounded or not
     */
    final void setSelection(int selectedIndex, boolean isRounded) {
        styleCombo.setSelectedIndex(selectedIndex);
        // This order matters. Setting the check box triggers stateChanged, which rebuilds the
        // strokes and restores the index just set.
        roundCheck.setSelected(isRounded);
    }
    
    /**
     * Returns the index of the selected stroke.
     */
    final int getSelectedIndex() {
        return styleCombo.getSelectedIndex();
    }
    
    /**
     * Returns true if this chooser's mode is currently set to rounded.
     */
    final boolean isRounded() {
        return roundCheck.isSelected();
    }
    
    // The round option only applies to strokes after the first one.
    private void updateEnabled() {
        styleCombo.setEnabled(isEnabled());
        roundCheck.setEnabled(isEnabled() && styleCombo.getSelectedIndex() > 0);
    }
    
    @Override
    public final void setEnabled(boolean flag) {
        super.setEnabled(flag);
        // The combo box and check box follow this component's enabled state.
        updateEnabled();
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        updateEnabled();
    }
    
    @Override
    public final void stateChanged(ChangeEvent e) {
        refreshStrokes();
    }
}
