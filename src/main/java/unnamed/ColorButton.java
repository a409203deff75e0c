package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A button that displays a color.
 * Activating the button opens a color chooser dialog.
 */

public final class ColorButton
extends JComponent
implements ActionListener {
 private JButton button;
 private OptionDialog dialog;
 /**
  * The color represented by this component.
  */
 public CmykColor color;

 /**
  * The byte parameter is never read. It only gives this constructor a signature distinct from the
  * public one.
  */
 private ColorButton(OptionDialog dw, CmykColor c, byte marker) {
  dialog = dw;
  button = new JButton();
  button.addActionListener(this);
  setLayout(new BorderLayout());
  add(button);
  setColor(c);
 }

 private ColorButton(OptionDialog dw, byte marker) {
  this(dw, CmykColor.BLACK, (byte) 0);
 }

 /**
  * Creates a <tt>ColorButton</tt> with the specified initial color.
  * Reference to the <tt>OptionDialog</tt> owner is necessary.
  */
 public ColorButton(OptionDialog dw, CmykColor c) {
  this(dw, c, (byte) 0);
 }

 /**
  * Creates a <tt>ColorButton</tt> with the specified owner window,
  * the initial color being black.
  */
 public ColorButton(OptionDialog dw) {
  this(dw, (byte) 0);
 }

 /**
  * Sets the current color of this component.
  *
  * @param c
  *  the new color, it will be cached as `color`
  *
  * @see #color
  */
 public final void setColor(CmykColor c) {
  color = c;
  // setBackground is given the CmykColor itself, so CmykColor must be a java.awt.Color subtype.
  button.setBackground(this.color);
 }

 /**
  * Returns the current color.
  *
  * @see #color
  */
 public final CmykColor getColor() {
  return color;
 }

 public final void setFocusable(final boolean f) {
  button.setFocusable(f);
 }

 public final void setEnabled(final boolean f) {
  super.setEnabled(f);
  button.setEnabled(f);
 }

 // [ActionListener]

 public final void actionPerformed(ActionEvent e) {
  CmykColor c;

  // A null result leaves the color unchanged and sends no event.
  if ((c = ColorChooserPanel.showDialog(dialog, color)) != null) {
   // Choosing a color equal to the current one also sends no event.
   if (!c.equals(color)) {
    setColor(c);

    // JComponent has no addChangeListener, so listeners are read from the inherited listenerList.
    // getListeners returns a new array, so a listener may unregister during dispatch.
    ChangeListener[] lstArray
    = listenerList.getListeners(ChangeListener.class);
    ChangeEvent ev = new ChangeEvent(this);

    for (ChangeListener listener : lstArray) {
     listener.stateChanged(ev);
    }
   }
  }
 }
}
