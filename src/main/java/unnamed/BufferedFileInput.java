/*
 * Opens the given file for reading behind a buffer; a missing or unreadable file throws
 * FileNotFoundException from the constructor.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class BufferedFileInput extends BufferedInputStream
{
	public BufferedFileInput(final File file) throws FileNotFoundException {
		super(new FileInputStream(file));
	}
}
