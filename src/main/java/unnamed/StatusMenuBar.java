/*
 * Extends a menu bar so that, while the owner's label is non-null, each paint draws that label in
 * italic near the right edge with the icon to its left. The label is read from the owner on every
 * paint.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

final class StatusMenuBar extends JMenuBar {
	private ImageIcon icon;
	private MenuBuilder owner;

	StatusMenuBar(MenuBuilder owner, ImageIcon icon) {
		this.owner = owner;
		this.icon = icon;
	}

	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (this.owner.label != null) {
			Graphics2D g2d = (Graphics2D) g;
			FontMetrics fm;

			g2d.setFont(UIManager.getFont("MenuBar.font").deriveFont(Font.ITALIC));
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			fm = g2d.getFontMetrics();
			int textWidth = (int) fm.getStringBounds(this.owner.label, g2d).getWidth();
			// The text ends 15 px from the right edge. Vertically, a bar height of 24, font height
			// 16 and ascent 12 give a baseline of 4 + 12 - 1 = 15.
			int textOffX = this.getWidth() - textWidth - 15;
			int textOffY = (int) Math.round((this.getHeight() - fm.getHeight()) / 2.0) + fm.getAscent() - 1;

			g2d.drawString(this.owner.label, textOffX, textOffY);
			// The icon sits 8 px left of the text and is centered vertically.
			g2d.drawImage(this.icon.getImage(), textOffX - this.icon.getIconWidth() - 8, (this.getHeight() - this.icon.getIconHeight()) / 2, this.owner.rootMenu);
		}
	}
}
