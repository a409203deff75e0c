package unnamed;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * The Windows folder dialog of shell32.dll, bound through JNA direct mapping.
 */
public final class Shell32
{
	static
	{
		Native.register("shell32");
	}

	/** Returns the ID list of the chosen folder, or null when the dialog was cancelled. */
	public static native Pointer SHBrowseForFolder(BrowseInfo info);

	public static native boolean SHGetPathFromIDListW(Pointer pidl, Pointer path);
}
