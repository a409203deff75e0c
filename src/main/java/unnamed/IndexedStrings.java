/*
 * Holds a growable array of strings addressed by index, with a boolean flag whose storage
 * subclasses supply. Empty strings are stored as null, reads past the end return null, and two
 * instances are equal only if they are the same object.
 */
package unnamed;

public abstract class IndexedStrings
{
	static final String[] EMPTY = new String[]{};

	public String[] values = EMPTY;

	public abstract void setFlag( final boolean pFlag );
	public abstract boolean isFlag();

	public final void set( final int pIdx, final String pKey ) {
		// Grows to exactly pIdx + 1 slots; setting index 5 on two slots gives six, with slots 2 to
		// 4 null.
		if( pIdx >= values.length ) {
			final String[] newValues = new String[ pIdx + 1 ];
			if( values.length != 0 ) {
				System.arraycopy( values, 0, newValues, 0, values.length );
			}
			values = newValues;
		}
		values[ pIdx ] = ( ( pKey != null ) && pKey.isEmpty() ) ? null : pKey;
	}

	public final void setAll( final String[] pKeys ) {
		if( pKeys != null && pKeys.length != 0 ) {
			// The array is sized to the input first, so none of the set calls below has to grow
			// it.
			values = new String[ pKeys.length ];
			for( int i = pKeys.length - 1; i >= 0; i-- ) {
				set( i, pKeys[ i ] );
			}
		} else {
			values = EMPTY;
		}
	}

	public final String get( final int pIdx ) {
		return ( values.length > pIdx ) ? values[ pIdx ] : null;
	}

	@Override
	public final boolean equals( final Object pObj ) {
		return pObj == this;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append( '[' );
		if( values.length != 0 ) {
			buf.append( ' ' );
			for( int i = 0; i < values.length; i++ ) {
				// Values {"a", null} print as [ 0:{a} 1:{null} ].
				buf.append( i ).append( ":{" ).append( values[ i ] ).append( "} " );
			}
		}
		buf.append( ']' );
		return buf.toString();
	}
}
