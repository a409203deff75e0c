/*
 * Builds a color chooser with a clickable palette, a preview swatch, an RGB slider tab with a hex
 * text field and a CMYK slider tab, and runs it in a dialog through showDialog. setColor pushes
 * one color into every slider and the preview while the updating flag is raised, so listeners can
 * tell programmatic changes from user edits and avoid feedback loops. HexDocumentListener and
 * HexFocusListener observe the hex field, and hexEditing keeps refreshPreview from overwriting
 * text the user is typing. The last chosen tab lives in a static field that all panels share.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public final class ColorChooserPanel extends JPanel
{
	/**
	 * Tab to preselect when a CmykColor is edited; shared across panels and rewritten each time a
	 * dialog closes.
	 */
	private static int selectedTab;

	JTabbedPane tabs;

	private JSlider redSlider;
	private JSlider greenSlider;
	private JSlider blueSlider;
	private JSlider cyanSlider;
	private JSlider magentaSlider;
	private JSlider yellowSlider;
	private JSlider blackSlider;
	JTextField hexField;
	private JPanel preview;

	// Flags used to prevent loops across UI components
	transient boolean updating;
	transient boolean hexEditing;

	/**
	 * Private, so panels are only created through showDialog.
	 */
	private ColorChooserPanel(final CmykColor defaultColor) {
		super(new BorderLayout(scale(10), scale(10)));

		final ColorPalette palette = new ColorPalette(scale(14), scale(1));
		// A palette click replaces the whole color with that cell's RGB value, passing through
		// setColor like any other change.
		palette.addChangeListener(e -> setColor(new Color(ColorPalette.COLORS[palette.selectedIndex])));
		add(palette);

		preview = new JPanel(null);
		preview.setPreferredSize(new Dimension(scale(40), 0));
		add(preview, BorderLayout.EAST);

		final SliderPanel rgb = new SliderPanel(this, 255);
		redSlider = rgb.addSlider(""); //$NON-NLS-1$
		greenSlider = rgb.addSlider(""); //$NON-NLS-1$
		blueSlider = rgb.addSlider(""); //$NON-NLS-1$
		rgb.add(new JPanel(null), rgb.leftConstraints);
		rgb.add(new JPanel(null), rgb.leftConstraints); // это пустые элементы для выравнивания
		final JPanel hexPanel = new JPanel(new BorderLayout(scale(10), 0));
		hexPanel.add(new JLabel("<html><b>Hex :")); //$NON-NLS-1$
		hexField = ComponentFactory.createEmptyTextField();
		hexField.setPreferredSize(new Dimension(scale(70), scale(21)));
		hexPanel.add(hexField, BorderLayout.EAST);
		// The hex row uses rightConstraints, whose REMAINDER width closes the grid row.
		rgb.add(hexPanel, rgb.rightConstraints);

		final SliderPanel cmyk = new SliderPanel(this, 100);
		cyanSlider = cmyk.addSlider(""); //$NON-NLS-1$
		magentaSlider = cmyk.addSlider(""); //$NON-NLS-1$
		yellowSlider = cmyk.addSlider(""); //$NON-NLS-1$
		blackSlider = cmyk.addSlider(""); //$NON-NLS-1$

		tabs = new JTabbedPane(JTabbedPane.TOP);
		tabs.addTab("RGB", rgb); //$NON-NLS-1$
		tabs.addTab("", cmyk); //$NON-NLS-1$
		add(tabs, BorderLayout.SOUTH);

		// Listeners are attached before the setColor call below, so the initial fill already runs
		// through them with updating set.
		hexField.getDocument().addDocumentListener(new HexDocumentListener(this));
		hexField.addFocusListener(new HexFocusListener(this));

		setColor(defaultColor);
	}

	/**
	 * Multiplies a pixel size by the shared ScaledPanel factor and rounds; with a factor of 1.5,
	 * scale(14) gives 21.
	 */
	static int scale(final int v) {
		return Math.round(ScaledPanel.scale * v);
	}

	/**
	 * The preview reflects only the RGB sliders, outlined in a darker shade; the hex text is
	 * rewritten only when the user is not editing it, so typing there is not overwritten.
	 */
	final void refreshPreview() {
		final Color c = getRgbValues();
		preview.setBackground(c);
		preview.setBorder(new LineBorder(c.darker()));
		if(!hexEditing) {
			hexField.setText(String.format("", c.getRed(), c.getGreen(), c.getBlue()));
		}
	}

	/**
	 * A plain Color is converted to CmykColor first, then both slider groups and the preview are
	 * set while updating stays true.
	 */
	public final void setColor(final Color pColor) {
		updating = true;
		final CmykColor c = pColor instanceof CmykColor ? ( CmykColor )pColor : new CmykColor(pColor);
		setRgbValues(c);
		setCmykValues(c);
		refreshPreview();
		updating = false;
	}

	final void setCmykValues( final CmykColor color ) {
		// Cyan is taken directly from the top byte of the packed cmyk field, while the other
		// channels use accessors.
		cyanSlider.setValue(color.cmyk >> 24);
		magentaSlider.setValue(color.getMagenta());
		yellowSlider.setValue(color.getYellow());
		blackSlider.setValue(color.getBlack());
	}

	/**
	 * Reads the sliders of the panel built with maximum 100.
	 */
	final CmykColor getCmykValues() {
		return new CmykColor(cyanSlider.getValue(), magentaSlider.getValue(), yellowSlider.getValue(), blackSlider.getValue());
	}

	final void setRgbValues( final CmykColor color ) {
		redSlider.setValue(color.getRed());
		greenSlider.setValue(color.getGreen());
		blueSlider.setValue(color.getBlue());
	}

	/**
	 * Reads the sliders of the panel built with maximum 255.
	 */
	final CmykColor getRgbValues() {
		return new CmykColor(redSlider.getValue(), greenSlider.getValue(), blueSlider.getValue());
	}

	/**
	 * Shows the chooser in a new OptionDialog and, once setVisible returns, gives the color
	 * accepted with OK, or null for any other close. The CMYK tab is kept and the remembered tab
	 * selected only when the default is a CmykColor instance; otherwise that tab is removed.
	 */
	public static CmykColor showDialog( final OptionDialog thisDialog, final CmykColor defaultColor )
	{
		final OptionDialog colorDialog = new OptionDialog( thisDialog, null, 380, 410 );
		final ColorChooserPanel c = new ColorChooserPanel( defaultColor );
		if( defaultColor instanceof CmykColor ) {
			c.tabs.setSelectedIndex( selectedTab );
		} else {
			c.tabs.removeTabAt( 1 );
		}
		colorDialog.addComponent( c, 10, 10, 360, 340 );
		final JButton ok = colorDialog.addOkButton( 150, 380, 100 );
		final AbstractButton cancel = colorDialog.addCancelButton( 260, 380, 100 );
		// The list carries the answer out of the lambda, which may capture only effectively final
		// locals; it stays empty unless OK fires.
		final ArrayList<CmykColor> result = new ArrayList<>( 1 );
		final ActionListener listener = pEvent -> {
			if( pEvent.getSource() == ok ) {
				final CmykColor rgb = c.getRgbValues();
				final CmykColor cmyk = c.getCmykValues();
				// Combines the RGB sliders' value with the CMYK sliders' packed value, so the
				// settings of both tabs are kept even when they disagree.
				result.add( new CmykColor( rgb.getRGB(), cmyk.cmyk ) );
			}
			colorDialog.dispose();
		};
		ok.addActionListener( listener );
		cancel.addActionListener( listener );
		colorDialog.setVisible(true);
		// Recorded on every close, cancel included; when the CMYK tab was removed this stores 0.
		selectedTab = c.tabs.getSelectedIndex();
		return result.isEmpty() ? null : result.remove( 0 );
	}

	/**
	 * Any value other than 1 selects the first tab; 5 gives 0.
	 */
	public static void setDefaultTab( final int pTab ) {
		selectedTab = ( pTab == 1 ) ? 1 : 0;
	}

	public static int getDefaultTab() {
		return selectedTab;
	}
}
