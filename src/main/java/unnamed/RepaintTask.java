/*
 * Repaints the given preview panel on every onChanged callback.
 */
package unnamed;

final class RepaintTask extends DocumentAdapter
{
	private PreviewPanel panel;
	
	RepaintTask(final PreviewPanel previewPanel)
	{
		super();
		
		panel = previewPanel;
	}
	
	@Override
	public final void onChanged()
	{
		panel.repaint();
	}
}
