/*
 * Links a labelled spinner and slider over the same 0 to maxValue range in a row of a SliderPanel.
 * A change to either copies its value into the other, then the owning chooser recomputes one color
 * model from the other and refreshes its preview.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpinnerSlider implements ChangeListener {
 private JSpinner spinner;
 JSlider slider;
 private SliderPanel panel;

 SpinnerSlider(SliderPanel sp, String name) {
  panel = sp;

  JLabel label = new JLabel("<html><b>" + name + " :");
  label.setPreferredSize(new Dimension(
  ColorChooserPanel.scale(20), ColorChooserPanel.scale(20)));
  sp.add(label, sp.leftConstraints);

  spinner = new JSpinner(new SpinnerNumberModel(0, 0, sp.maxValue, 1));
  spinner.addChangeListener(this);
  spinner.setPreferredSize(new Dimension(
  ColorChooserPanel.scale(50), ColorChooserPanel.scale(21)));
  sp.add(spinner, sp.leftConstraints);

  slider = new JSlider(0, sp.maxValue, 0);
  slider.addChangeListener(this);
  slider.setPreferredSize(new Dimension(
  ColorChooserPanel.scale(220), ColorChooserPanel.scale(21)));
  sp.add(slider, sp.rightConstraints);
 }

 // [ChangeListener]

 public final void stateChanged(ChangeEvent e) {
  if (e.getSource() == slider) {
   spinner.setValue(slider.getValue());
  } else {
   slider.setValue(((Integer) spinner.getValue()).intValue());
  }

  ColorChooserPanel cpp = panel.owner;

  // The owner's updating flag is set while recomputing, so change events raised during the
  // recompute only mirror their values and skip recomputing.
  if (!cpp.updating) {
   cpp.updating = true;
   // On tab 0 the CMYK values are derived from RGB; on any other tab, RGB is derived from CMYK.
   if (cpp.tabs.getSelectedIndex() == 0) {
    cpp.setCmykValues(cpp.getRgbValues());
   } else {
    cpp.setRgbValues(cpp.getCmykValues());
   }
   cpp.refreshPreview();
   cpp.updating = false;
  }
 }
}
