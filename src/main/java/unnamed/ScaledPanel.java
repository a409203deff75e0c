package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A Panel that allows you to specify child component bounds at the "unscaled"
 * size and they will be scaled automatically.
 */
public final class ScaledPanel extends JPanel {
	/**
	 * Shared by every panel and read only when a component is added or a preferred size is set, so
	 * later changes do not rescale existing children.
	 */
	public static float scale = 1.0f;

	private int alignment;

	/**
	 * Creates a panel without a layout manager that does scaling.
	 * 
	 * @param alignment
	 * Bit 1 centers the contents horizontally, bit 2 vertically.
	 * 
	 * @param isDoubleBuffered
	 * Set to false if you want a transparent Panel.
	 */
	public ScaledPanel(final int alignment, final boolean isDoubleBuffered) {
		// No layout manager, so children keep exactly the scaled bounds given to them.
		super(null);

		if (!isDoubleBuffered) {
			this.setOpaque(false);
		}

		this.alignment = alignment;
	}

	/**
	 * Creates an opaque panel without a layout manager that does scaling.
	 * 
	 * @param alignment
	 * Bit 1 centers the contents horizontally, bit 2 vertically.
	 */
	public ScaledPanel(final int alignment) {
		this(alignment, true);
	}

	/**
	 * The byte value is ignored; this overload only picks a transparent, non-aligning panel.
	 */
	public ScaledPanel(final byte doNotAlign) {
		this(0, false);
	}

	/**
	 * Creates an opaque, non-aligning panel without a layout manager that does
	 * scaling.
	 */
	public ScaledPanel() {
		this(0, true);
	}

	public final JComponent addComponent(JComponent component, final int x, final int y, final int width, final int height) {
		// Each value is rounded on its own: at scale 1.5, x = 3 becomes round(4.5) = 5.
		component.setBounds(Math.round(x * ScaledPanel.scale), Math.round(y * ScaledPanel.scale), Math.round(width * ScaledPanel.scale), Math.round(height * ScaledPanel.scale));

		this.add(component);

		return component;
	}

	/**
	 * Width comes from the preferred size, already in pixels, and is returned unscaled so callers
	 * can place the next component: 75 px at scale 1.5 returns 50.
	 */
	public final int addComponentAutoWidth(JComponent component, final int x, final int y, final int height) {
		final int scaledX = Math.round(x * ScaledPanel.scale);
		final int scaledY = Math.round(y * ScaledPanel.scale);
		final int scaledHeight = Math.round(height * ScaledPanel.scale);

		final int scaledWidth = component.getPreferredSize().width;

		component.setBounds(scaledX, scaledY, scaledWidth, scaledHeight);

		this.add(component);

		return Math.round(scaledWidth / ScaledPanel.scale);
	}

	public final JLabel addLabel(final String text, final int alignment, final int x, final int y, final int width, final int height) {
		return (JLabel) this.addComponent(new JLabel(text, alignment), x, y, width, height);
	}

	public final JLabel addLabel(final String text, final int x, final int y, final int width, final int height) {
		return (JLabel) this.addComponent(new JLabel(text), x, y, width, height);
	}

	public final int addLabelAutoWidth(final String text, final int x, final int y, final int height) {
		return this.addComponentAutoWidth(new JLabel(text), x, y, height);
	}

	/**
	 * Moves all children by one offset so their joint bounding box is centred. With no children
	 * nothing moves.
	 */
	public final void alignContents() {
		if (this.alignment == 0) {
			return;
		}

		final Component[] compList = this.getComponents();
		Rectangle bounds;

		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;

		int tmp;

		for (int i = compList.length - 1; i >= 0; i--) {
			bounds = compList[i].getBounds();
			if (bounds.x < minX) {
				minX = bounds.x;
			}
			if ((tmp = bounds.x + bounds.width) > maxX) {
				maxX = tmp;
			}
			if (bounds.y < minY) {
				minY = bounds.y;
			}
			if ((tmp = bounds.y + bounds.height) > maxY) {
				maxY = tmp;
			}
		}

		// Width 200 and children spanning x 10..110 give 10 - 50 = -40, so every child shifts
		// right by 40 to span 50..150.
		final int alDX = (this.alignment & 1) != 1 ? 0 : minX - (((this.getWidth() - (maxX - minX)) >> 1));
		final int alDY = (this.alignment & 2) != 2 ? 0 : minY - (((this.getHeight() - (maxY - minY)) >> 1));

		Point location;

		for (int i = compList.length - 1; i >= 0; i--) {
			location = compList[i].getLocation();
			compList[i].setLocation(location.x - alDX, location.y - alDY);
		}
	}

	@Override
	public final void setBounds(final int x, final int y, final int width, final int height) {
		// Re-centres on every resize of the panel.
		super.setBounds(x, y, width, height);

		this.alignContents();
	}

	@Override
	public final void setPreferredSize(final Dimension preferredSize) {
		// Callers pass unscaled sizes; the stored preferred size is already in pixels.
		super.setPreferredSize(new Dimension(Math.round(preferredSize.width * ScaledPanel.scale), Math.round(preferredSize.height * ScaledPanel.scale)));
	}
}
