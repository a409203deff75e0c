/*
 * Pairs each selection mode with the matching JFileChooser file-selection constant, fixed at
 * construction and returned by getJFileChooserValue.
 */
package unnamed;

import javax.swing.JFileChooser;

public enum SelectionMode
{
	Files(JFileChooser.FILES_ONLY), Directories(JFileChooser.DIRECTORIES_ONLY), FilesAndDirectories(JFileChooser.FILES_AND_DIRECTORIES);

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
