package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Custom dialog window class that has the default and the cancel button.
 * The default button is assigned to hit the ENTER key by default.
 * The cancel button is triggered either by the ESCAPE key event
 * or the window's close action.
 */

public class OptionDialog extends JDialog {
 /**
  * The `okText` and `cancelText` has been fetched from <tt>UIManager</tt>.
  */

 public static final String okText
 = UIManager.getString("OptionPane.okButtonText");
 /**
  * Both texts are read once, when the class loads. A later look-and-feel change does not update
  * them.
  */
 private static String cancelText
 = UIManager.getString("OptionPane.cancelButtonText");
 private static final KeyStroke escapeKey
 = KeyStroke.getKeyStroke("ESCAPE");
 private ScaledPanel content;
 JButton cancelButton;

 /**
  * width and height become the content panel's preferred size. pack() adds the decorations.
  * Centering on the owner comes after pack so that it uses the final size.
  */
 public OptionDialog
 (Window owner, String title, int width, int height) {
  super(owner, title, DEFAULT_MODALITY_TYPE);
  // The close box does not hide the dialog. processWindowEvent clicks the cancel button instead.
  // Without a cancel button, closing does nothing.
  setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  setResizable(false);

  content = new ScaledPanel();
  content.setPreferredSize(new Dimension(width, height));
  setContentPane(content);
  pack();
  setLocationRelativeTo(owner);
 }

 protected void processWindowEvent(WindowEvent ev) {
  super.processWindowEvent(ev);

  if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
   if (cancelButton != null) {
    cancelButton.doClick();
   }
  }
 }

 /**
  * Moves the dialog to the given location, kept inside the usable screen area.
  *
  * @param pos the desired location; could be <tt>null</tt>
  */

 public final void placeOnScreen(Point pos) {
  // A null position leaves the dialog where it is.
  if (pos != null) {
   Rectangle screen
   = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

   Rectangle bounds = getBounds();
   bounds.x = Math.max(pos.x, screen.x);
   bounds.y = Math.max(pos.y, screen.y);
   // Shifts the dialog back if its far edge passes the screen. Example: screen 0..1920, width 400,
   // pos.x 1700 gives 1700 - 180 = 1520. A dialog wider than the screen ends up left of screen.x.
   bounds.x -= Math.max(0, pos.x + bounds.width - screen.x - screen.width);
   bounds.y -= Math.max(0, pos.y + bounds.height - screen.y - screen.height);
   setLocation(bounds.x, bounds.y);
  }
 }

 /**
  * Adds child component at the specified position of this dialog.
  */
 public final JComponent addComponent
 (JComponent comp, int x, int y, int wid, int hei) {
  return content.addComponent(comp, x, y, wid, hei);
 }

 /**
  * Adds child component at the specified position of this dialog.
  * The preferred width of the child component was used.
  *
  * @param hei the height of this component
  *
  * @return the width that has been used by this component
  */
 public final int addComponentAt
 (JComponent comp, int x, int y, int hei) {
  return content.addComponentAutoWidth(comp, x, y, hei);
 }

 /**
  * Adds child label at the specified position of this dialog.
  */
 public final JLabel addLabel
 (String text, int align, int x, int y, int wid, int hei) {
  return content.addLabel(text, align, x, y, wid, hei);
 }

 /**
  * Adds child label at the specified position of this dialog.
  */
 public final JLabel addCaption
 (String text, int x, int y, int wid, int hei) {
  return content.addLabel(text, x, y, wid, hei);
 }

 /**
  * Adds child label at the specified position of this dialog.
  * The preferred width of the child component was used.
  *
  * @param hei the height of this component
  *
  * @return the width that has been used by this component
  */
 public final int addCaptionAt
 (String text, int x, int y, int hei) {
  return content.addLabelAutoWidth(text, x, y, hei);
 }

 /**
  * Adds a default "OK" button at the specified position of this dialog.
  */
 public final JButton addOkButton
 (int x, int y, int wid) {
  // Buttons get a fixed height of 20 in the panel's coordinates. This one becomes the root pane
  // default, so Enter clicks it.
  JButton btn = (JButton) addComponent(new JButton(okText), x, y, wid, 20);
  setDefaultButton(btn);
  return btn;
 }

 /**
  * Adds a default "Cancel" button at the specified position of this dialog.
  */
 public final JButton addCancelButton
 (int x, int y, int wid) {
  JButton btn
  = (JButton) addComponent(new JButton(cancelText), x, y, wid, 20);
  // Registers the button for Escape and for the close box.
  setCancelButton(btn);
  return btn;
 }

 public final void setDefaultButton(JButton b) {
  getRootPane().setDefaultButton(b);

 }

 public final void setCancelButton(JButton b) {
  cancelButton = b;

  ActionMap amap = getRootPane().getActionMap();
  InputMap imap
  = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

  // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. Passing null removes both
  // the action and the key binding.
  if (b != null) {
   amap.put("cancel", new ButtonClickAction(this));
   imap.put(escapeKey, "cancel");
  } else {
   amap.remove("cancel");
   imap.remove(escapeKey);
  }
 }

 /**
  * Clears the default and cancel bindings before disposing. content is null afterwards, so later
  * add calls throw NullPointerException.
  */
 public void dispose() {
  setDefaultButton(null);
  setCancelButton(null);
  content = null;
  super.dispose();
 }
}
