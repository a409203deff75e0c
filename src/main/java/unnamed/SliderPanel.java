/*
 * Lays out rows of a ColorChooserPanel's sliders in a GridBagLayout, holding two constraint
 * objects: one for a left cell and one for a right cell that ends its row. addSlider builds a
 * SpinnerSlider against this panel and hands back its slider, and maxValue is kept on the panel
 * that SpinnerSlider receives.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;

final class SliderPanel extends JPanel
{
    GridBagConstraints leftConstraints = new GridBagConstraints();
    GridBagConstraints rightConstraints = new GridBagConstraints();
    int maxValue;
    final ColorChooserPanel owner;

    SliderPanel(final ColorChooserPanel owner, final int maxValue) {
        super(new GridBagLayout());
        this.owner = owner;
        this.maxValue = maxValue;
        // Scaled top and bottom padding; the left constraints get a right gap and the right
        // constraints a left gap, separating the two columns.
        setBorder(new EmptyBorder(ColorChooserPanel.scale(10), 0, ColorChooserPanel.scale(10), 0));
        leftConstraints.insets = new Insets(ColorChooserPanel.scale(4), 0, ColorChooserPanel.scale(4), ColorChooserPanel.scale(6));
        rightConstraints.insets = new Insets(ColorChooserPanel.scale(4), ColorChooserPanel.scale(6), ColorChooserPanel.scale(4), 0);
        // REMAINDER makes the component placed with these constraints the last in its row.
        rightConstraints.gridwidth = GridBagConstraints.REMAINDER;
    }

    final JSlider addSlider( final String text ) {
        return new SpinnerSlider(this, text).slider;
    }
}
