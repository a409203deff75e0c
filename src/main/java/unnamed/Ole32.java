package unnamed;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * The COM calls of the Windows folder dialog, bound to ole32.dll through JNA direct mapping.
 */
public final class Ole32
{
	static
	{
		Native.register("ole32");
	}

	public static native int OleInitialize(Pointer reserved);

	public static native void CoTaskMemFree(Pointer pv);
}
