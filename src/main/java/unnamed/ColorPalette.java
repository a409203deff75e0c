/*
 * Draws a fixed grid of 19 columns by 10 rows of color cells centered in the component and reports
 * presses on cells to registered ChangeListeners. Cell geometry is rebuilt from the current size
 * on every paint and every press, so drawing and hit-testing use the same shapes. Cells are
 * numbered column by column, index = column * 10 + row, which is the position in COLORS a cell is
 * painted with. A press stores the hit index in selectedIndex before notifying listeners, which
 * read it back.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ColorPalette extends JComponent implements MouseListener
{
	static final int[] COLORS = new int[]{};
	private int cellSize;
	private int gap;
	/**
	 * Index of the last pressed cell; 0 until the first press.
	 */
	int selectedIndex;

	public ColorPalette( final int pCellSize, final int pGap )
	{
		cellSize = pCellSize;
		gap = pGap;
		// Pads each side by half a cell; getPreferredSize adds this padding to the grid size.
		final int off = cellSize / 2;
		setBorder( new EmptyBorder( off, off, off, off ) );
		addMouseListener( this );
	}

	/**
	 * Spare space beyond the minimum size is split evenly on both sides to center the grid; with
	 * cellSize 14 and gap 1 the step is 15, so column 2 starts 30 pixels past the grid's left
	 * edge.
	 */
	private Shape[] cellShapes() {
		final Dimension xs = getSize();
		final Dimension min = getMinimumSize();
		final int offX = ( xs.width - min.width ) / 2;
		final int offY = ( xs.height - min.height ) / 2;
		// One pixel smaller than cellSize because Graphics2D.draw of the outline covers one pixel
		// beyond the shape's width and height.
		final int occu = cellSize - 1;
		final int step = cellSize + gap;
		int idx = 0;
		final Shape[] shapes = new Shape[ 19 * 10 ];
		// A zero arc gives square corners.
		final float arc = 0F;
		for( int x = 0; x != 19; x++ ) {
			for( int y = 0; y != 10; y++ ) {
				shapes[ idx++ ] = new RoundRectangle2D.Float( offX + ( x * step ), offY + ( y * step ), occu, occu, arc, arc );
			}
		}
		return shapes;
	}

	public final void paintComponent( final Graphics pGraphics ) {
		final Graphics2D g = ( Graphics2D )pGraphics;
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		final Shape[] shapes = cellShapes();
		// Each cell is filled with its color, then outlined in a darker shade of it.
		for( int i = shapes.length - 1; i >= 0; i-- ) {
			final Color c = new Color( COLORS[ i ] );
			g.setColor( c );
			g.fill( shapes[ i ] );
			g.setColor( c.darker() );
			g.draw( shapes[ i ] );
		}
	}

	public final Dimension getMinimumSize() {
		final int step = cellSize + gap;
		// The gap after the last cell is dropped; cellSize 14 and gap 1 give 15*19-1 = 284 by
		// 15*10-1 = 149.
		return new Dimension( step * 19 - gap, step * 10 - gap );
	}

	public final Dimension getPreferredSize() {
		final Dimension size = getMinimumSize();
		final Border border = getBorder();
		if( border != null ) {
			final Insets ins = border.getBorderInsets( this );
			size.width += ( ins.left + ins.right );
			size.height += ( ins.top + ins.bottom );
		}
		return size;
	}

	public final void mousePressed( final MouseEvent pE ) {
		final int ptX = pE.getX();
		final int ptY = pE.getY();
		final Shape[] shapes = cellShapes();
		// Cells do not overlap, so the first hit is the only one; a press in a gap or the border
		// changes nothing and notifies no one.
		for( int i = shapes.length - 1; i >= 0; i-- ) {
			if( shapes[ i ].contains( ptX, ptY ) ) {
				selectedIndex = i;
				final ChangeEvent evt = new ChangeEvent( this );
				// listenerList is JComponent's EventListenerList, filled by addChangeListener.
				for( final ChangeListener listener : listenerList.getListeners( ChangeListener.class ) ) {
					listener.stateChanged( evt );
				}
				return;
			}
		}
	}

	public final void mouseClicked( final MouseEvent pMouseEvent ) {
	}

	public final void mouseReleased( final MouseEvent pMouseEvent ) {
	}

	public final void mouseEntered( final MouseEvent pMouseEvent ) {
	}

	public final void mouseExited( final MouseEvent pMouseEvent ) {
	}

	public final void addChangeListener( final ChangeListener pChangeListener ) {
		listenerList.add( ChangeListener.class, pChangeListener );
	}
}
