package unnamed;

import java.awt.Graphics;
import java.awt.print.Printable;
import java.io.Serializable;

/**
 * The print task rendering the pages of a {@link LabelPagePrinter} into a
 * {@link PdfExportDocument}, each page repeated the given number of times.
 *
 */
final class PagePrintTask extends ProgressDialog {
	
	/**
	 * Number of copies rendered of each page.
	 */
	private int count;
	
	/**
	 * The dynamic print block to render.
	 */
	private LabelPagePrinter draw;
	
	/**
	 * The document the pages are drawn into.
	 */
	private PdfExportDocument render;
	
	/**
	 * Creates a new page printing task from given supplied arguments.
	 * @param frame parent dialog user interface
	 * @param msg label with the creation text
	 * @param count number of copies of each page
	 * @param draw custom printable pages
	 * @param render document the pages are drawn into
	 */
	PagePrintTask(DialogHost frame, String msg, int count, LabelPagePrinter draw, PdfExportDocument render) {
		super(frame, msg);
		this.count = count;
		this.draw = draw;
		this.render = render;
	}

	/**
	 * Runs the actual rendering in the detached thread.
	 * @return {@code true} once all pages have been rendered,
	 * {@code false} if rendering failed
	 */
	private Boolean printPages() {
		try {
			// pages are rendered until the printable reports no further page
			for (int page = 0; ; page++) {
				for (int c = 0; c < this.count; c++) {
					// Each copy first probes the page with null graphics, so the printable must
					// accept null. The first result other than PAGE_EXISTS ends the whole run with
					// TRUE, even between copies of a page.
					if (this.draw.print(null, null, page) != Printable.PAGE_EXISTS) {
						return Boolean.TRUE;
					}
					// A new page is started before every drawing except the very first, so no
					// blank leading page appears. For example, count 2 with 3 pages draws 6 pages
					// in the order 0, 0, 1, 1, 2, 2.
					if (page != 0 || c != 0) {
						this.render.newPage();
					}
					Graphics g = this.render.createGraphics();
					this.draw.print(g, null, page);
					g.dispose();
				}
			}
		} catch (Exception ex) {
			// Any failure is reduced to FALSE, and the exception is discarded.
			return Boolean.FALSE;
		}
	}

	/**
	 * A Boolean is Serializable, so it can be returned as the task result.
	 */
	@Override
	public final Serializable computeResult() {
		return this.printPages();
	}

} // end class PagePrintTask
