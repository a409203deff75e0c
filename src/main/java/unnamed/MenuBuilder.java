/*
 * Builds nested menus on a StatusMenuBar through balanced beginMenu, addActions and endMenu calls.
 * menuStack index 0 is the root bar, and index d is the open menu at depth d. beginMenu inserts
 * rather than replaces, so entries from closed menus shift upward, yet indices 0 to depth always
 * hold the current chain, e.g. begin A, end, begin B gives root, B, A.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * <p>Constructs the {@code StatusMenuBar} instance.</p>
 *
 */
public final class MenuBuilder
{
    public JMenu currentMenu;
    public StatusMenuBar rootMenu;
    public String label;

    private int depth;
    private ArrayList menuStack;

    public MenuBuilder()
    {
        ImageIcon icon = ComponentFactory.loadIcon("i16_about.png");
        this.rootMenu = new StatusMenuBar(this, icon);

        this.menuStack = new ArrayList(2);
        this.menuStack.add(0, this.rootMenu);
    }

    // Adds the item to the current menu unless it is a menu itself
    private JMenuItem addItem(JMenuItem item)
    {
        if (!(item instanceof JMenu))
            this.currentMenu.add(item);

        return item;
    }

    public final void beginMenu(String label)
    {
        depth++;

        this.currentMenu = (JMenu)addItem(new JMenu(label));
        // The new menu is attached to its parent at depth-1; addItem skips JMenu, so it is never
        // added twice.
        this.menuStack.add(this.depth, this.currentMenu);

        if (this.menuStack.get(this.depth - 1).equals(this.rootMenu))
            this.rootMenu.add(this.currentMenu);
        else
            ((JMenu)this.menuStack.get(this.depth - 1)).add(this.currentMenu);
    }

    public final void addActions(Action... actions)
    {
        for (Action action : actions)
            addItem(new JMenuItem(action));
    }

    public final void endMenu()
    {
        depth--;

        if (this.menuStack.get(this.depth).equals(this.rootMenu))
            this.currentMenu = null;
        else
            this.currentMenu = (JMenu)this.menuStack.get(this.depth);
    }
}
