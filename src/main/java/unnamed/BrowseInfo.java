/*
 * Mirrors the BROWSEINFO structure for JNA; FieldOrder fixes the native layout, so the fields must
 * keep this order and these types.
 */
package unnamed;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * The BROWSEINFO structure of Shell32.SHBrowseForFolder.
 */
@Structure.FieldOrder({ "hwndOwner", "pidlRoot", "pszDisplayName", "lpszTitle", "ulFlags", "lpfn", "lParam", "iImage" })
public final class BrowseInfo extends Structure
{
	public Pointer hwndOwner;
	public Pointer pidlRoot;
	public Pointer pszDisplayName;
	public String lpszTitle;
	public int ulFlags;
	public Pointer lpfn;
	public Pointer lParam;
	public int iImage;
}
