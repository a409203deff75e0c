/*
 * Draws a centered sample string using the font name from fontField, the style flags from
 * styleProvider and a size taken from sizeModel. When memo has property 404 and the shrink box is
 * checked, the panel splits into two bands, and the lower one repeats the sample at the size from
 * secondSizeModel. Without property 402, a fixed base size replaces the spinner value.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class PreviewPanel extends JPanel
{
	private MultiProperty memo;
	private FormattedSpinner sizeModel;
	private JTextField fontField;
	private CheckBoxFlagsProvider styleProvider;
	private JCheckBox shrinkCheck;
	private FormattedSpinner secondSizeModel;
	
	PreviewPanel(final MultiProperty memo, final FormattedSpinner sizeModel,
	             final JTextField fontField, final CheckBoxFlagsProvider fontStyleProvider,
	             final JCheckBox shrinkCheck, final FormattedSpinner secondSizeModel)
	{
		// A null layout manager, so any child components need explicit bounds.
		super(null);
		
		this.memo = memo;
		this.sizeModel = sizeModel;
		this.fontField = fontField;
		styleProvider = fontStyleProvider;
		this.shrinkCheck = shrinkCheck;
		this.secondSizeModel = secondSizeModel;
	}
	
	@Override
	public final void paintComponent(final Graphics graphics)
	{
		final Graphics2D g;
		final String str;
		final float rowH;
		final Font f;
		final FontMetrics fontMetrics;
		final boolean twoLines;
		
		super.paintComponent(graphics);
		(g=(Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		str = "ABCD abcd 12345";
		// The size value is scaled by 6.66 to get the font size. Without property 402 the base is
		// 6, which gives 39.96.
		rowH = memo.hasProperty(402) ? ((Float)sizeModel.getValue()).floatValue() : 6f;
		f = Drawable.createFont(fontField.getText(), styleProvider.getValue(), rowH * 6.66f);
		g.setFont(f);
		
		twoLines = memo.hasProperty(404) && shrinkCheck.isSelected();
		// Each line gets half the panel height. getHeight() / 2 is integer division, so a height
		// of 101 gives bands of 50.
		final float h = getHeight() / ((twoLines) ? 2 : 1);
		fontMetrics = g.getFontMetrics();
		
		// Beide Schriftzeilen werden immer mittig vertikal ausgerichtet, dazu wird die Höhe einer Zeile als Anhaltspunkt genommen.
		g.drawString(str, (getWidth() - fontMetrics.stringWidth(str))/2, (h - fontMetrics.getHeight())/2f + fontMetrics.getAscent());
		if(twoLines)
		{
			final FontMetrics fm;
			
			// deriveFont keeps the first font's name and style and changes only the size, scaled
			// by the same 6.66 factor.
			g.setFont(f.deriveFont(((Float)secondSizeModel.getValue()).floatValue() * 6.66f));
			fm = g.getFontMetrics();
			// Adding h shifts the second line into the lower band, centered there the same way.
			g.drawString(str, (getWidth() - fm.stringWidth(str))/2, h + (h - fm.getHeight())/2f + fm.getAscent());
		}
	}
}
