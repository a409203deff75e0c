package unnamed;

import java.awt.Rectangle;

import javax.swing.JCheckBox;

/**
 * One instance serves every check cell. RecordTable sets its state and background before each
 * paint.
 */
final class CheckBoxRenderer extends JCheckBox {

	// only used to paint cells, so layout and repaint requests are ignored
	@Override
	public final void invalidate() {}
	@Override
	public final void validate() {}
	@Override
	public final void revalidate() {}
	@Override
	public final void repaint(long tm, int x, int y, int width, int height) {}
	@Override
	public final void repaint(Rectangle r) {}
	@Override
	public final void repaint() {}

}
