/*
 * Opens the given file for buffered writing, first deleting any regular file already at that path
 * so that writing starts from an empty file.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class BufferedFileOutput extends BufferedOutputStream
{
	public BufferedFileOutput(final File file) throws FileNotFoundException {
		if(file.isFile()) file.delete();
		super(new FileOutputStream(file));
	}
}
