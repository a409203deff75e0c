package unnamed;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

/**
 * A button that activates a popup menu when clicked.
 * When an item in the popup menu is invoked, its text is inserted into
 * the associated <tt>JTextComponent</tt> object.
 */

public final class InsertMenuButton
extends JButton
implements ActionListener, PropertyChangeListener, PopupMenuListener {
 private JPopupMenu popup = new JPopupMenu();
 private ArrayList<JMenuItem> items = new ArrayList<>();
 /**
  * Keys are compared with the full item text, prefix and suffix included. Values are what gets
  * inserted instead.
  */
 private HashMap replacements = new HashMap();
 private boolean replaceMode;
 private JTextComponent target;
 private String prefix, suffix;
 private int popupPosition = SwingConstants.SOUTH;

 /**
  * Creates an <tt>InsertMenuButton</tt> with the specified button text and
  * the target text component, plus the prefix and suffix text that is used
  * to decorate each menu item. (e.g. In XML, the prefix text could be "&lt;"
  * and the suffix text could be "/&gt;".)
  */
 public InsertMenuButton
 (String text, JTextComponent target, String prefix, String suffix) {
  super(text);
  this.prefix = prefix;
  this.suffix = suffix;
  // Neither the popup nor the button takes focus, so the target keeps its caret and selection for
  // the insertion.
  popup.setFocusable(false);
  popup.addPopupMenuListener(this);
  setTarget(target);
  setFocusable(false);
  addActionListener(this);
 }

 /**
  * Creates an <tt>InsertMenuButton</tt> with the specified button text and
  * the target text component, plus the prefix and suffix text that is used
  * to decorate each menu item. (e.g. In XML, the prefix text could be "&lt;"
  * and the suffix text could be "/&gt;".)<p>
  * Moreover, an initial list of menu items is defined with <tt>items</tt>.
  */
 public InsertMenuButton
 (String text, JTextComponent target, String px, String sx, String... items) {
  this(text, target, px, sx);
  setItemsInColumns(1, items);
 }

 /**
  * Sets the menu items to display in one column.
  */
 public final void setItems(String... items) {
  setItemsInColumns(1, items);
 }

 /**
  * Sets the menu items and columns to display.
  *
  * @param numCols the number of columns
  */
 public final void setItemsInColumns(final int numCols, final String... items) {
  /* Clear the current items */
  for (JMenuItem item : this.items) {
   // Old items are detached and unregistered so that they no longer call back into this button.
   popup.remove(item);
   item.removeActionListener(this);
  }

  this.items.clear();
  // Rows grow as needed: 7 items in 3 columns give 3 rows. numCols 0 makes GridLayout throw
  // IllegalArgumentException.
  popup.setLayout(new GridLayout(0, numCols));
  appendItems(items);
 }

 /**
  * Appends items to the display list.
  */
 public final void appendItems(final String... items) {
  JMenuItem item;

  for (int index = 0; index < items.length; ++index) {
   // Item text is prefix + item + suffix, e.g. "<" + "br" + "/>" gives "<br/>". A null prefix or
   // suffix shows up as "null".
   item = popup.add(prefix + items[index] + suffix);
   item.addActionListener(this);
   this.items.add(item);
  }

  // Adding the first item can enable the button.
  updateEnabled();
 }

 /**
  * Sets a pair of keys and replacement values.<p>
  * When a menu item with the text <tt>key</tt> is selected, its associated
  * replacement value <tt>value</tt> is displayed onto the text component.
  */
 public final void addReplacement(final String key, final String value) {
  replacements.put(key, value);
 }

 /**
  * Switches to replace mode. Once enabled, the text component's
  * content is always replaced with the selected item from the popup menu.
  */
 public final void enableReplaceMode() {
  // Nothing here turns replace mode off again.
  replaceMode = true;
 }

 /**
  * Sets the target component to which the text is to be inserted.
  */
 public final void setTarget(JTextComponent target) {
  // The property listener moves with the target, so the button follows the enabled and editable
  // state of the current target only.
  if (this.target != null) {
   this.target.removePropertyChangeListener(this);
  }

  this.target = target;

  if (this.target != null) {
   this.target.addPropertyChangeListener(this);
  }

  updateEnabled();
 }

 public final void showPopupAbove() {
  // Any position other than TOP shows the popup below the button.
  popupPosition = SwingConstants.TOP;
 }

 // [ActionListener]

 public final void actionPerformed(ActionEvent e) {
  Object source = e.getSource(), result;

  /*
   * If this button is invoked, display the popups.
   * If an item is invoked, insert the text to the target component.
   */

  if (source == this) {
   if (!items.isEmpty()) {
    Dimension dim = popup.getPreferredSize();
    // Centers the popup on the button: a button 80 wide with a popup 120 wide gives x = -20. A y
    // of -height puts the popup directly above.
    int x = (getWidth() - dim.width) / 2;
    int y = (popupPosition == SwingConstants.TOP ? -dim.height : getHeight());
    popup.show(this, x, y);
   }
  } else if (target != null) {
   // Any other source is a menu item. With no target, item clicks are ignored.
   result = ((JMenuItem) source).getText();

   Object replacement = replacements.get(result);

   if (replacement != null) {
    result = replacement;
   }

   if (replaceMode) {
    target.setText((String) result);
    // After the whole text is replaced, the caret goes back to the start.
    target.setCaretPosition(0);
   } else {
    // With no selection this inserts at the caret.
    target.replaceSelection((String) result);
   }
  }
 }

 // [PopupMenuListener]

 public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

 public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  setSelected(false);

  // Consumes the click on this button that closed the popup, so the same click is not processed by
  // the button as well.
  AWTEvent ev = EventQueue.getCurrentEvent();

  if (ev instanceof InputEvent && ev.getSource() == this) {
   ((InputEvent) ev).consume();
  }
 }

 public final void popupMenuCanceled(PopupMenuEvent e) {}

 // [PropertyChangeListener]

 public final void propertyChange(PropertyChangeEvent ev) {
  if ("enabled".equals(ev.getPropertyName())
  || "editable".equals(ev.getPropertyName())) {
   updateEnabled();
  }
 }

 private void updateEnabled() {
  // Enabled only with at least one item and a target that is both enabled and editable.
  setEnabled(!items.isEmpty()
   && target != null
   && target.isEnabled()
   && target.isEditable());
 }
}
