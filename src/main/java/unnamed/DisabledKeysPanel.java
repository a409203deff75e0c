/*
 * Builds a table, started with a check model made from an empty string array, whose input map
 * rebinds the escape, F2, tab, ctrl-arrow, select-all and clipboard strokes to the name "none" so
 * they stop reaching their default table actions.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * A table that ignores the usual navigation, editing and clipboard keys.
 * 
 */
public final class DisabledKeysPanel extends RecordTable {
    DisabledKeysPanel() {
        super(new CheckTableModel(new String[0]));
    }

    @Override
    protected final void initializeLocalVars() {
        // The inherited set-up runs first, so any binding it puts in this map for one of these
        // strokes is overwritten by the entries below.
        super.initializeLocalVars();
        
        String NONE_ACTION = "none";
        // This map is consulted while focus is on the table or any child of it, such as a cell
        // editor.
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        // Ctrl+Insert and Shift+Insert are the alternate copy and paste strokes, and the dedicated
        // Cut, Copy and Paste keys follow.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.CTRL_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, KeyEvent.SHIFT_DOWN_MASK), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CUT, 0), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0), NONE_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_PASTE, 0), NONE_ACTION);
    }
}
