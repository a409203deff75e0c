/*
 * Runs as a shutdown hook that closes the owner's random-access file and then deletes the
 * temporary file; a failure to close is ignored so that the delete is still tried.
 */
package unnamed;

import java.io.File;

final class TempFileCleaner extends Thread
{
	private File file;
	private UndoHistory owner;

	TempFileCleaner( final UndoHistory owner, final File file )
	{
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void run()
	{
		try {
			owner.file.close();
		} catch( final Exception e ) {
		}
		file.delete();
	}
}
