/*
 * Opens a native folder-browse dialog through JNA, owned by the given window, and returns the
 * chosen folder as a File, or null when the dialog returns no item list.
 */
package unnamed;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.awt.Window;
import java.io.File;

public final class FolderChooser
{
	private String title;

	public FolderChooser()
	{
		this.title = null;
	}

	public FolderChooser(String title)
	{
		this.title = title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final File showDialog(Window owner)
	{
		// Initialize COM for the current thread
		Ole32.OleInitialize(null);

		// Build dialog info
		BrowseInfo info = new BrowseInfo();
		info.hwndOwner = Native.getWindowPointer(owner);
		info.ulFlags = 81;
		if (title != null)
		{
			info.lpszTitle = title;
		}

		// Open dialog and return the selected folder
		Pointer pidl;
		if ((pidl = Shell32.SHBrowseForFolder(info)) != null)
		{
			Pointer path = new Memory(4096);
			Shell32.SHGetPathFromIDListW(pidl, path);
			String dir = path.getWideString(0);
			File folder = new File(dir);

			// The item list is freed only after its path has been read into the File.
			Ole32.CoTaskMemFree(pidl);
			return folder;
		}
		else
			return null;
	}
}
