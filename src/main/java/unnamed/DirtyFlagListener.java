/*
 * On each document change, looks up the document's index in the shared map and sets that slot of
 * the shared flag array to true.
 */
package unnamed;

import java.util.HashMap;

import javax.swing.event.DocumentEvent;

final class DirtyFlagListener extends DocumentAdapter
{
	private boolean[] flags;
	private HashMap documentIndexes;
	
	DirtyFlagListener(boolean[] flags, HashMap documentIndexes)
	{
		this.flags = flags;
		this.documentIndexes = documentIndexes;
	}
	
	public final void onDocumentChanged(DocumentEvent ev)
	{
		flags[((Integer) documentIndexes.get(ev.getDocument())).intValue()] = true;
	}
}
