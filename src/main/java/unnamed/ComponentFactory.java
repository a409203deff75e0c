/*
 * Builds Swing text fields, combo boxes, spinners and button groups, and gives each text component
 * it creates one shared right-click edit menu. The menu and its five EditActions are class-wide
 * state built at class load. TextPopupListener stores the clicked component in activeComponent,
 * enables the fitting actions and shows editMenu, and the actions then act on that component.
 * Icons are loaded once per name through a cache, and a missing image stops the JVM. The spinner
 * builders pick a number pattern from the model's value type and pass it to FormattedSpinner.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

public final class ComponentFactory {
    /**
     * Must stay declared above the action fields: static initializers run in textual order, and
     * each EditAction constructor calls loadIcon, which reads this map.
     */
    private static HashMap iconCache = new HashMap();

    /**
     * Returns the cached icon for name, creating and storing it on first request, so repeated
     * calls with the same name return the same ImageIcon instance.
     */
    public static ImageIcon loadIcon(String name) {
        ImageIcon icon = (ImageIcon) iconCache.get(name);
        if (icon == null) {
            icon = new ImageIcon(findImageUrl(name));
            iconCache.put(name, icon);
        }
        return icon;
    }

    public static URL findImageUrl(String name) {
        // Resolved through the system class loader, so the image must sit under an images folder
        // on the application class path.
        URL img = ClassLoader.getSystemResource("images/" + name);
        if (img == null) {
            System.err.println("Image couldn't be loaded: " + name);
            // Ends the whole process with status 1 instead of returning null, so callers such as
            // loadIcon never receive a missing URL.
            System.exit(1);
        }
        return img;
    }

    public static JTextField createTextField(String text) {
        JTextField field = new JTextField(text);
        // Every text component built here shares the single popupMouseHandler, which is what gives
        // it the edit menu.
        field.addMouseListener(popupMouseHandler);
        return field;
    }

    public static JTextField createEmptyTextField() {
        return createTextField(null);
    }

    public static JTextArea createTextArea(String text) {
        JTextArea area = new JTextArea(text);
        area.addMouseListener(popupMouseHandler);
        return area;
    }

    public static JPasswordField createPasswordField(String text) {
        JPasswordField field = new JPasswordField(text);
        field.addMouseListener(popupMouseHandler);
        return field;
    }

    public static JComboBox createComboBox(Object[] items) {
        JComboBox box = new JComboBox(items);
        // Replaces the look and feel's renderer with a plain DefaultListCellRenderer, which shows
        // each item's toString text.
        box.setRenderer(new DefaultListCellRenderer());
        return box;
    }

    // gives the editor component the border of a plain text field
    static void fixComboBorder(JComboBox comboBox) {
        ((JTextField) comboBox.getEditor().getEditorComponent()).setBorder(
                new JTextField().getBorder());
    }

    public static JComboBox createEditableComboBox(String... items) {
        JComboBox comboBox = createComboBox(items);
        comboBox.setEditable(true);
        // The popup listener goes on the editor's inner component, because that component receives
        // the clicks once the box is editable.
        comboBox.getEditor().getEditorComponent()
                .addMouseListener(popupMouseHandler);
        // fixComboBorder casts the editor component to JTextField, so this relies on the look and
        // feel supplying a text field editor.
        fixComboBorder(comboBox);
        return comboBox;
    }

    private static FormattedSpinner buildSpinner(
            DecimalSpinnerModel spinnerModel, int maxDigits) {
        String patt;
        // Floating values get a fixed number of fraction digits, for example maxDigits 3 gives
        // "0.000", while maxDigits 0 or less gives "0.##" with up to two; every other value type
        // gets the grouped integer pattern "#,###".
        if (spinnerModel.getValue() instanceof Double
                || spinnerModel.getValue() instanceof Float) {
            patt = (maxDigits > 0) ? "0." + "0".repeat(maxDigits) : "0.##";
        }
        else patt = "#,###";
        return new FormattedSpinner(spinnerModel, patt);
    }

    public static FormattedSpinner createDecimalSpinner(Number value, Number min,
            Number max, Number stepSize, int maxDigits) {
        return buildSpinner(new DecimalSpinnerModel(value, min, max,
                stepSize), maxDigits);
    }

    public static FormattedSpinner createIntegerSpinner(Number value, Number min,
            Number max, Number stepSize) {
        // The 0 digits only matter if value is a Double or Float, which then shows up to two
        // fraction digits.
        return buildSpinner(new DecimalSpinnerModel(value, min, max,
                stepSize), 0);
    }

    public static FormattedSpinner createSpinner(ResolutionModel spinnerModel) {
        // ResolutionModel is passed where buildSpinner takes a DecimalSpinnerModel, so it must be
        // one of its subtypes.
        return buildSpinner(spinnerModel, 0);
    }

    public static ButtonGroup createButtonGroup(AbstractButton... buttons) {
        ButtonGroup buttonGroup = new ButtonGroup();
        for (AbstractButton button : buttons) buttonGroup.add(button);
        return buttonGroup;
    }

    static JPopupMenu editMenu;
    /**
     * Menu labels come from Messages at class load; if no localization file was loaded by then,
     * getMessage returns the German text given here.
     */
    static EditAction cutAction = new EditAction(Messages.getMessage(1,
            "Ausschneiden"), "", "");
    static EditAction copyAction = new EditAction(Messages.getMessage(2,
            "Kopieren"), "copy", "i16_copy.png");
    static EditAction pasteAction = new EditAction(Messages.getMessage(3,
            "Einf\u00fcgen"), "paste", "i16_paste.png");
    static EditAction deleteAction = new EditAction(Messages.getMessage(4,
            "L\u00f6schen"), "delete", "i16_delete.png");
    static EditAction selectAllAction = new EditAction(Messages.getMessage(5,
            "Alles markieren"), "selectall", "i16_select_all_text.png");
    static {
        editMenu = new JPopupMenu();
        // An unfocusable menu leaves focus in the text component the menu acts on.
        editMenu.setFocusable(false);
        editMenu.add(cutAction);
        editMenu.add(copyAction);
        editMenu.add(pasteAction);
        editMenu.add(deleteAction);
        editMenu.addSeparator();
        editMenu.add(selectAllAction);
    }

    /**
     * Set by TextPopupListener just before the menu is shown and read by every EditAction; it
     * stays null until the first popup.
     */
    static JTextComponent activeComponent;

    final static TextPopupListener popupMouseHandler
            = new TextPopupListener();

    /**
     * Gives a text component made elsewhere the same edit menu as the ones built here.
     */
    public static void installPopupMenu(JTextComponent component) {
        component.addMouseListener(popupMouseHandler);
    }

    public static void scheduleOnce(int delay, ActionListener listener) {
        // Runs listener once on the Swing event thread after delay milliseconds; setRepeats(false)
        // keeps the Timer from firing again.
        Timer timer = new Timer(delay, listener);
        timer.setRepeats(false);
        timer.start();
    }

    public static String describeShortcut(String actionName, KeyStroke shortcut) {
        // Builds name, then modifiers and key in parentheses, with the modifier text joined to the
        // key by a dash. Without a name the parentheses are left out, and without modifiers the
        // dash is left out. With both arguments null the result is null. The modifier and key
        // texts come from InputEvent and KeyEvent, so they follow the platform and locale.
        StringBuilder rv = new StringBuilder();
        boolean hasName = (actionName != null);
        if (hasName) rv.append(actionName);
        if (shortcut != null) {
            if (hasName) rv.append(" (");
            String mod = InputEvent.getModifiersExText(shortcut.getModifiers());
            if (mod.length() != 0)
                rv.append(mod).append('-');
            rv.append(KeyEvent.getKeyText(shortcut.getKeyCode()));
            if (hasName) rv.append(')');
        }
        return (rv.length() != 0) ? rv.toString() : null;
    }

    private static RightClickSelectionListener rightClickSelector;

    public static void installRightClickSelection(RecordTable table) {
        // One listener instance is created lazily and shared by every table passed in.
        if (rightClickSelector == null)
            rightClickSelector = new RightClickSelectionListener();
        table.addMouseListener(rightClickSelector);
    }

}
