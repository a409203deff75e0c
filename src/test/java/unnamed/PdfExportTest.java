/*
 * Exports a sheet of labels to PDF through the menu and checks the files with external tools:
 * pdfinfo for page count, size and colour space, pdftoppm to render the page, and ZXing's
 * QRCodeReader to read each label's code back. export answers the file chooser and the colour
 * choice from the test thread, run starts a command and returns its merged output, and codes cuts
 * the rendered page into three label cells.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lowagie.text.pdf.PdfReader;

class PdfExportTest {
	/** Runs "PDF exportieren" into the file with the colour model chosen; returns when the command has finished. */
	static void export(DialogHost host, File file, String colors) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater because the command opens modal dialogs; the latch counts down only after
		// doClick returns, which is after the command has run its course.
		SwingUtilities.invokeLater(() -> {
			DesignViewTest.find(host.getJMenuBar(), "PDF exportieren").doClick(0);
			done.countDown();
		});
		JFileChooser chooser = CsvExportTest.waitFor(Window.class, JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		JOptionPane pane = CsvExportTest.waitFor(Window.class, JOptionPane.class);
		// Setting the colour model's text as the pane's value is the same as choosing that option.
		SwingUtilities.invokeAndWait(() -> pane.setValue(colors));
		// Up to 30 seconds for the export to finish.
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}

	static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so a process filling its pipe cannot stall; stderr is
		// merged in so error text shows up in failed asserts.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	/** The 2D codes read in the first three cells of the sheet's top row (70 mm wide), rendered at 72 dpi. */
	static List<String> codes(File pdf) throws Exception {
		// With -singlefile, pdftoppm writes the first page to the prefix plus ".png", here the pdf
		// path plus "-1.png".
		File png = new File(pdf.getPath() + "-1.png");
		run("pdftoppm", "-png", "-r", "72", "-singlefile", pdf.getPath(), pdf.getPath() + "-1");
		BufferedImage image = ImageIO.read(png);
		List<String> codes = new ArrayList<>();
		for (int cell = 0; cell < 3; cell++) {
			// At 72 dpi, 70 mm is 70 / 25.4 × 72 ≈ 198 px and 37 mm ≈ 105 px, so cell n of the top
			// row starts at x = n × 198.
			BufferedImage part = image.getSubimage(cell * 198, 0, 198, 105);
			int[] pixels = part.getRGB(0, 0, 198, 105, null, 0, 198);
			codes.add(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(198, 105, pixels)))).getText());
		}
		return codes;
	}

	@Test
	void exportsLabelsOfCheckedRecords() throws Exception {
		DialogHost host = DialogHostTest.start(Files.createTempDirectory("ud").toFile());
		ArrayList<DataRow> rows = new ArrayList<>(List.of(new DataRow(new String[] { "Anna" }, true), new DataRow(new String[] { "Bert" }, false),
				new DataRow(new String[] { "Carl" }, true), new DataRow(new String[] { "Dora" }, true)));
		// A4 sheet of 3 x 8 labels of 70 x 37 mm; each label shows its record's name as text and as QR code.
		SwingUtilities.invokeAndWait(() -> {
			host.canvas.document.configure(new LabelSpec("", "", 70, 37, 0, 3, 8, 210, 297, 0, 0, 0, 0), 1);
			host.canvas.refreshSize();
			// Bert's row is unchecked, so only Anna, Carl and Dora get labels, filling the first
			// three cells in that order.
			host.dataTable.setData(new String[] { "Name" }, rows, false);
		});
		DesignViewTest.menu(host, "Text");
		DesignViewTest.drag(host, 2, 2, 40, 10);
		DesignViewTest.menu(host, "2D-Code");
		DesignViewTest.drag(host, 40, 5, 68, 33);
		// Both items get the text [~Name~], so each label shows its record's name.
		for (Drawable item : DesignViewTest.items(host)) {
			item.setProperty(100, "[~Name~]");
			item.reset();
		}
		File dir = Files.createTempDirectory("pdf").toFile(), rgb = new File(dir, "rgb.pdf"), cmyk = new File(dir, "cmyk.pdf");
		// The file is given without an extension; the export writes rgb.pdf, which the checks
		// read.
		export(host, new File(dir, "rgb"), "RGB");
		String info = run("pdfinfo", rgb.getPath());
		assertTrue(info.contains("Pages:           1"), info);
		// 595.276 x 841.89 pt is A4: 210 and 297 mm times 72 / 25.4.
		assertTrue(info.contains("595.276 x 841.89 pts"), info);
		assertEquals(List.of("Anna", "Carl", "Dora"), codes(rgb));

		export(host, cmyk, "CMYK");
		assertTrue(run("pdfinfo", cmyk.getPath()).contains("CMYK colors"));
		String content = new String(new PdfReader(cmyk.getPath()).getPageContent(1), StandardCharsets.ISO_8859_1);
		// In PDF page content, k sets a CMYK fill colour and rg an RGB one, so only k operators
		// may appear.
		assertTrue(content.contains(" k\n") && !content.contains(" rg\n"));
		assertEquals(List.of("Anna", "Carl", "Dora"), codes(cmyk));

		// No record checked: no label, one blank sheet.
		SwingUtilities.invokeAndWait(() -> {
			// Selecting all rows and unchecking them leaves no record to print; the export must
			// still write one blank A4 page.
			host.table.selectAll();
			host.table.setAllChecked(false);
		});
		File empty = new File(dir, "empty.pdf");
		export(host, empty, "RGB");
		info = run("pdfinfo", empty.getPath());
		assertTrue(info.contains("Pages:           1") && info.contains("595.276 x 841.89 pts"), info);
		SwingUtilities.invokeAndWait(host::dispose);
	}
}
