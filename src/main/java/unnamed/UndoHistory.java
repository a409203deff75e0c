/*
 * Keeps undo and redo states of a LabelSection in one temporary file: each save serializes the
 * document and the indices of its selected items, writes the bytes and records their offset and
 * length. index counts the states up to and including the current one, so undo and redo move it
 * and replay the matching record. A save after undos drops the redo entries from the list, and a
 * shutdown hook closes and deletes the file when the JVM exits.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class UndoHistory
{
	private static final Random RANDOM = new Random(System.nanoTime());

	public List states = new ArrayList<>(); // of [index in file as Long, Integer length]
	/**
	 * Count of states up to the current one; state k is read from states.get(k - 1).
	 */
	private int index;
	public RandomAccessFile file;

	public TempFileCleaner cleaner;

	UndoHistory( final LabelSection document )
	{
		final File file = new File( System.getProperty( "java.io.tmpdir" ),
			"formeditor-redoundo-" + Math.abs( RANDOM.nextLong() ) + ".tmp" );
		try {
			this.file = new RandomAccessFile( file, "" );
		} catch( final Exception e ) {
		}
		cleaner = new TempFileCleaner( this, file );
		Runtime.getRuntime().addShutdownHook( cleaner );

		// The first save makes the starting document state 1, below which undo cannot go.
		save( document );
	}

	final void save( final LabelSection document )
	{
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		final CompactDataOutput data = new CompactDataOutput( buf );
		try {
			document.writeTo( data );
			data.writeVarInt( document.selection.size() );
			for( final Drawable drawable : document.selection ) {
				data.writeVarInt( document.indexOf( drawable ) );
			}

			// Writes at the current file pointer; after an undo or redo that is just past the
			// loaded record, so only records the subList below discards get overwritten.
			file.write( buf.toByteArray() );
			// Keeps states up to the current one, discarding any redo entries before the new state
			// is added.
			states = states.subList( 0, index );
			// The record starts where the pointer was before this write: the pointer minus the
			// bytes just written.
			states.add( new AbstractMap.SimpleEntry( Long.valueOf(file.getFilePointer() - buf.size()), Integer.valueOf(buf.size()) ) );
			index++;
		} catch( final Exception e ) {
			return;
		}
	}

	final boolean canUndo()
	{
		// State 1 is the initial document, so at least two states are needed to undo.
		return index > 1;
	}

	final boolean canRedo()
	{
		return index < states.size();
	}

	final void undo( final LabelSection document )
	{
		// From index 3, undo loads state 2, stored at list position 1.
		loadState( --index, document );
	}

	final void redo( final LabelSection document )
	{
		loadState( ++index, document );
	}

	@SuppressWarnings( "unchecked" )
	private void loadState( final int index, final LabelSection document )
	{
		try {
			final AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry)states.get( index - 1 );
			file.seek( ((Long)entry.getKey()).longValue() );
			final byte[] buffer = new byte[ ((Integer)entry.getValue()).intValue() ];
			file.read( buffer );

			final CompactDataInput data = new CompactDataInput( new ByteArrayInputStream( buffer ) );
			document.readFrom( data );
			final int n = data.readCount();
			document.selection.clear();
			for( int i = 0; i < n; i++ ) {
				// Selection is restored by position only after readFrom, so the indices refer to
				// the newly loaded items.
				document.selection.add( document.getItem( data.readCount() ) );
			}
		} catch( final Exception e ) {
			return;
		}
	}
}
