/*
 * Supplies a Metal Ocean theme whose text fonts grow with a scale factor and whose UI defaults add
 * gray disabled text, small button margins, shared selection colors and custom list, tooltip and
 * toolbar borders and sizes. The constructor fixes one plain and one bold font; the font getters
 * return one of the two.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.OceanTheme;

public final class ScaledOceanTheme extends OceanTheme {
	private final FontUIResource plainFont;
	private final FontUIResource boldFont;

	public ScaledOceanTheme(final float scale) {
		// The base point size is 12 scaled and rounded: a scale of 1.5 gives 18, 1.25 gives 15.
		// Both fonts use the logical "Dialog" family.
		final int baseSize = Math.round(12 * scale);

		this.plainFont = new FontUIResource("Dialog", Font.PLAIN, baseSize);
		this.boldFont = new FontUIResource("Dialog", Font.BOLD, baseSize);
	}

	@Override
	public final void addCustomEntriesToTable(final UIDefaults table) {
		// Ocean's own entries go in first, so each put below replaces any entry with the same key.
		super.addCustomEntriesToTable(table);

		// One gray resource is shared by the inactive and disabled text keys.
		ColorUIResource grayUIResource = new ColorUIResource(Color.GRAY);
		Border emptyBorder = new EmptyBorder(1, 2, 1, 2);

		table.put("textInactiveText", grayUIResource);
		table.put("Label.disabledForeground", grayUIResource);
		table.put("Button.disabledText", grayUIResource);
		table.put("RadioButton.disabledText", grayUIResource);
		table.put("ToggleButton.disabledText", grayUIResource);
		table.put("CheckBox.disabledText", grayUIResource);

		// One insets instance serves both button margin keys.
		InsetsUIResource margin = new InsetsUIResource(2, 2, 2, 2);

		table.put("ToggleButton.margin", margin);
		table.put("Button.margin", margin);

		ColorUIResource selColorUI = new ColorUIResource(0xC6DFF6);

		table.put("Table.selectionBackground", selColorUI);
		table.put("List.selectionBackground", selColorUI);
		table.put("ComboBox.selectionBackground", selColorUI);
		table.put("ComboBox.background", new ColorUIResource(0xf4f8fc));

		table.put("ToolTip.background", new ColorUIResource(0xfffba6));

		table.put("ToolTip.border", new BorderUIResource.LineBorderUIResource(Color.BLACK));
		// A focused list cell gets a one-pixel primary1 line around 1,2,1,2 padding, giving
		// 2,3,2,3 in total against 1,3,1,3 for unfocused cells.
		table.put("List.focusCellHighlightBorder", new BorderUIResource.CompoundBorderUIResource(new LineBorder(this.getPrimary1()), emptyBorder));
		table.put("List.cellNoFocusBorder", new BorderUIResource.EmptyBorderUIResource(1, 3, 1, 3));

		table.put("ToolBar.separatorSize", new DimensionUIResource(20, 20));
	}

	@Override
	public final FontUIResource getControlTextFont() {
		return this.plainFont;
	}

	@Override
	public final FontUIResource getSystemTextFont() {
		return this.plainFont;
	}

	@Override
	public final FontUIResource getUserTextFont() {
		return this.plainFont;
	}

	/**
	 * Menus and window titles use the bold font. The other text getters return the plain one.
	 */
	@Override
	public final FontUIResource getMenuTextFont() {
		return this.boldFont;
	}

	@Override
	public final FontUIResource getWindowTitleFont() {
		return this.boldFont;
	}

	@Override
	public final FontUIResource getSubTextFont() {
		return this.plainFont;
	}

}
