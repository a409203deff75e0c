package unnamed;

public enum SelectionMode
{
	/**
	 * Values match the JFileChooser FILES_ONLY, DIRECTORIES_ONLY and FILES_AND_DIRECTORIES
	 * constants.
	 */
	Files(0), Directories(1), FilesAndDirectories(2);

	private int jFileChooserValue;

	private SelectionMode(int jFileChooserValue)
	{
		this.jFileChooserValue = jFileChooserValue;
	}

	public final int getJFileChooserValue()
	{
		return jFileChooserValue;
	}
}
