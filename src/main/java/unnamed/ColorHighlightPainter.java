/*
 * Paints a highlight as a solid rectangle in the painter's color. When the range covers the whole
 * view, the given bounds are filled directly; otherwise the view maps the offsets to a shape and
 * its bounding rectangle is filled. The filled rectangle is also returned as the painted area.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.View;

final class ColorHighlightPainter
extends DefaultHighlighter.DefaultHighlightPainter {
 public ColorHighlightPainter(final Color color) {
  super(color);
 }

 public final Shape paintLayer
 (Graphics g,
  int offs0,
  int offs1,
  Shape bounds,
  JTextComponent c,
  View view) {
  g.setColor(getColor());

  Rectangle alloc = null;

  if (offs0 == view.getStartOffset() && offs1 == view.getEndOffset()) {
   if (bounds instanceof Rectangle) {
    alloc = (Rectangle) bounds;
   } else {
    alloc = bounds.getBounds();
   }
  } else {
   // If the offsets cannot be mapped, alloc stays null, so nothing is drawn and null is returned.
   try {
    Shape shape = view.modelToView
    (offs0, Position.Bias.Forward, offs1, Position.Bias.Backward, bounds);
    alloc = (shape instanceof Rectangle) ? (Rectangle) shape :
     shape.getBounds();
   } catch (BadLocationException e) {}
  }

  if (alloc != null) {
   // The fill is one pixel narrower than the area.
   g.fillRect(alloc.x, alloc.y, alloc.width - 1, alloc.height);
  }

  return alloc;
 }
}
