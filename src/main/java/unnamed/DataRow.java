package unnamed;

/**
 * One data record: its cells and whether it is checked for printing.
 */
public final class DataRow extends IndexedStrings
{
	public boolean enabled;

	public DataRow() {
	}

	public DataRow( final String[] cells, final boolean enabled ) {
		setAll( cells );
		this.enabled = enabled;
	}

	@Override
	public final void setFlag( final boolean pFlag ) {
		enabled = pFlag;
	}

	@Override
	public final boolean isFlag() {
		return enabled;
	}
}
