/*
 * Tabbed panel with a sidebar of self-painted toggle buttons on the left and a card-layout content
 * area. Colours, fonts and sizes come from a defaults map that a caller may override key by key.
 * All sizes except borderWidth are multiplied by the static scale, read at construction. addTab
 * places a button and registers a card under the same command string. Selection goes through
 * selectIndex, which syncs the button states, shows the card, repaints the content border and
 * notifies change listeners.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class NavPanel extends JComponent implements ActionListener {
    /**
     * Default settings keyed by the gui.* names the constructor reads; overrides are merged into a
     * copy, so this map itself is only read.
     */
    private static final HashMap DEFAULTS = new HashMap(13);
    static final Map RENDERING_HINTS;
    /**
     * Size multiplier read only in the constructor, so changing it later leaves panels already
     * built unchanged.
     */
    public static float scale;
    Color activeColor;
    Color inactiveColor;
    Color borderColor;
    Color fontColor;
    Font font;
    Font smallFont;
    private int navBtnWidth;
    int navBtnHeight;
    /**
     * Vertical space above the first button; the sidebar centres its image inside this strip.
     */
    int navBtnOffset;
    int borderWidth;
    private int outerMargin;
    private int innerHorMargin;
    private int innerVerMargin;
    public NavSidebar sidebar;
    private ContentPanel content;
    public Image image;
    String caption;
    private CardLayout cardLayout;
    private ArrayList buttons = new ArrayList();
    /**
     * Position in buttons of the selected tab, or -1 until the first tab is added.
     */
    int selectedIndex = -1;

    public NavPanel(Map overrides) {
        Map settings;
        if (overrides != null) {
            (settings = new HashMap(DEFAULTS)).putAll(overrides);
        } else {
            // Without overrides, the shared defaults map is read directly.
            settings = DEFAULTS;
        }

        this.activeColor = (Color)settings.get("gui.activeColor");
        this.inactiveColor = (Color)settings.get("gui.inactiveColor");
        this.borderColor = (Color)settings.get("gui.borderColor");
        this.fontColor = (Color)settings.get("gui.fontColor");
        Font baseFont = (Font)settings.get("gui.font");
        // A font is derived at scale times its base size, so the 14-point default becomes 21
        // points at scale 1.5.
        this.font = baseFont.deriveFont(scale * baseFont.getSize2D());
        Font baseSmallFont = (Font)settings.get("gui.smallFont");
        this.smallFont = baseSmallFont.deriveFont(scale * baseSmallFont.getSize2D());
        // Integer sizes are scaled and rounded: a navBtnHeight of 30 at scale 1.25 gives 38 (37.5
        // rounded up).
        this.navBtnWidth = Math.round(scale * (Integer)settings.get("gui.navBtnWidth"));
        this.navBtnHeight = Math.round(scale * (Integer)settings.get("gui.navBtnHeight"));
        this.navBtnOffset = Math.round(scale * (Integer)settings.get("gui.navBtnOffset"));
        // The border width stays unscaled, so borders keep the same pixel thickness at any scale.
        this.borderWidth = (Integer)settings.get("gui.borderWidth");
        this.outerMargin = Math.round(scale * (Integer)settings.get("gui.outerMargin"));
        this.innerHorMargin = Math.round(scale * (Integer)settings.get("gui.innerHorMargin"));
        this.innerVerMargin = Math.round(scale * (Integer)settings.get("gui.innerVerMargin"));
        this.sidebar = new NavSidebar(this);
        // Only the width counts, because the WEST region of BorderLayout uses the preferred width
        // and stretches the height.
        this.sidebar.setPreferredSize(new Dimension(this.navBtnWidth, 0));
        this.sidebar.setBackground(this.inactiveColor);
        // The card layout's gaps become the inner margins around each tab's panel.
        this.cardLayout = new CardLayout(this.innerHorMargin, this.innerVerMargin);
        this.content = new ContentPanel(this, this.cardLayout);
        this.content.setBackground(this.activeColor);
        this.setBorder(new LineBorder(this.inactiveColor, this.outerMargin));
        this.setLayout(new BorderLayout());
        this.add(this.sidebar, BorderLayout.WEST);
        this.add(this.content, BorderLayout.CENTER);
    }

    public NavPanel() {
        this(null);
    }

    private JPanel addTabWithLayout(String label, String command, BorderLayout layout) {
        NavButton button = new NavButton(this, label);
        button.setActionCommand(command);
        button.addActionListener(this);
        button.setRolloverEnabled(true);
        button.setFocusable(false);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // The sidebar has no layout manager, so button n is placed at navBtnOffset + n *
        // navBtnHeight; with the defaults, the third button sits at 70+60=130. ContentPanel
        // computes its border gap from the same formula.
        button.setBounds(0, this.navBtnOffset + this.buttons.size() * this.navBtnHeight, this.navBtnWidth, this.navBtnHeight);
        this.sidebar.add(button);
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        // The card name is the command, which selectIndex later passes to CardLayout.show.
        this.content.add(panel, command);
        this.buttons.add(button);
        // The first tab added is selected at once, so selectedIndex leaves -1 as soon as one tab
        // exists.
        if (this.buttons.size() == 1) {
            this.selectIndex(0);
        }

        return panel;
    }

    public final JPanel addTab(String label, String command) {
        return this.addTabWithLayout(label, command, new BorderLayout());
    }

    private void selectIndex(int index) {
        // The previous button is deselected here by hand; reselecting the same index skips this
        // step.
        if (this.selectedIndex != -1 && this.selectedIndex != index) {
            ((JToggleButton)this.buttons.get(this.selectedIndex)).setSelected(false);
        }

        JToggleButton button = (JToggleButton)this.buttons.get(index);
        // This is set even when the index is unchanged, because clicking an already selected
        // toggle button unselects it, and this call turns it back on.
        button.setSelected(true);
        // The card switch, repaint and listener notification run only on a real change, so
        // reselecting fires no event.
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            this.content.repaint();
            this.cardLayout.show(this.content, button.getActionCommand());
            this.fireStateChanged();
        }
    }

    public final void selectCommand(String command) {
        // Searches from the last button down and selects the first match; an unknown command
        // leaves the selection as it is.
        for(int i = this.buttons.size() - 1; i >= 0; --i) {
            if (((JToggleButton)this.buttons.get(i)).getActionCommand().equals(command)) {
                this.selectIndex(i);
                break;
            }
        }

    }

    public final String getSelectedCommand() {
        return this.selectedIndex >= 0 ? ((JToggleButton)this.buttons.get(this.selectedIndex)).getActionCommand() : null;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
        this.sidebar.repaint();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The event sources are the tab buttons, so indexOf gives the clicked button's position.
        this.selectIndex(this.buttons.indexOf(event.getSource()));
    }

    public final void addChangeListener(ChangeListener listener) {
        this.listenerList.add(ChangeListener.class, listener);
    }

    private void fireStateChanged() {
        // Listeners are kept in JComponent's listenerList, and one event object is shared by all
        // of them.
        ChangeListener[] listeners = this.listenerList.getListeners(ChangeListener.class);
        ChangeEvent event = new ChangeEvent(this);

        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }

    }

    static {
        DEFAULTS.put("gui.activeColor", new Color(238, 238, 204));
        DEFAULTS.put("gui.inactiveColor", new Color(184, 202, 222));
        DEFAULTS.put("gui.borderColor", new Color(121, 125, 151));
        DEFAULTS.put("gui.fontColor", new Color(51, 51, 102));
        DEFAULTS.put("gui.font", new Font("Dialog", Font.PLAIN, 14));
        DEFAULTS.put("gui.smallFont", new Font("Dialog", Font.PLAIN, 11));
        DEFAULTS.put("gui.navBtnWidth", 150);
        DEFAULTS.put("gui.navBtnHeight", 30);
        DEFAULTS.put("gui.navBtnOffset", 70);
        DEFAULTS.put("gui.borderWidth", 2);
        DEFAULTS.put("gui.outerMargin", 10);
        DEFAULTS.put("gui.innerHorMargin", 15);
        DEFAULTS.put("gui.innerVerMargin", 20);
        // Fractional metrics and text antialiasing, applied by NavButton and NavSidebar before
        // they draw text.
        RENDERING_HINTS = Map.of(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON, RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        scale = 1.0F;
    }
}
