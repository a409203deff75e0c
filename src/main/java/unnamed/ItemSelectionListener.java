package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An {@link ListSelectionListener} which shows the {@link LabelSpec} entry
 * selected in the list in the attached widgets.
 *
 */
final class ItemSelectionListener implements ListSelectionListener {
	
	/**
	 * The list of print models.
	 */
	private JList list;
	
	/**
	 * Button to enable or disable, depending on list selection.
	 */
	private JButton ok;
	
	/**
	 * Spinner for the model's width.
	 */
	private FormattedSpinner width;
	
	/**
	 * Spinner for the model's height.
	 */
	private FormattedSpinner height;
	
	/**
	 * Spinner for the model's margin.
	 */
	private FormattedSpinner margin;
	
	/**
	 * Spinner for the model's top value.
	 */
	private FormattedSpinner top;
	
	/**
	 * Spinner for the model's bottom value.
	 */
	private FormattedSpinner bottom;
	
	/**
	 * Label showing the computed width of the selected model.
	 */
	private JLabel widths;
	
	/**
	 * Label showing the computed height of the selected model.
	 */
	private JLabel heights;
	
	/**
	 * Spinner for the model's left value.
	 */
	private FormattedSpinner left;
	
	/**
	 * Spinner for the model's right value.
	 */
	private FormattedSpinner right;
	
	/**
	 * Spinner for the model's x value.
	 */
	private FormattedSpinner position;
	
	/**
	 * Spinner for the model's y value.
	 */
	private FormattedSpinner row;
	
	/**
	 * Spinner for the model's scale.
	 */
	private FormattedSpinner scale;
	
	/**
	 * Spinner for the model's rotation.
	 */
	private FormattedSpinner degree;
	
	/**
	 * The view showing the selected model.
	 */
	private GridSelectorPanel view;

	/**
	 * Create a new listener, setting the reference on the panels to control.
	 * @param list the model list of content
	 * @param ok the button enabled while an entry is selected
	 * @param width width field
	 * @param height height field
	 * @param margin margin field
	 * @param top top field
	 * @param bottom bottom field
	 * @param widths computed width label
	 * @param heights computed height label
	 * @param left left field
	 * @param right right field
	 * @param position x field
	 * @param row y field
	 * @param scale scale field
	 * @param degree rotation field
	 * @param view view showing the selected model
	 */
	ItemSelectionListener(JList list, JButton ok, FormattedSpinner width, 
			FormattedSpinner height, FormattedSpinner margin, FormattedSpinner top, 
			FormattedSpinner bottom, JLabel widths, JLabel heights, FormattedSpinner left, 
			FormattedSpinner right, FormattedSpinner position, FormattedSpinner row, 
			FormattedSpinner scale, FormattedSpinner degree, GridSelectorPanel view) {
		this.list = list;
		this.ok = ok;
		this.width = width;
		this.height = height;
		this.margin = margin;
		this.top = top;
		this.bottom = bottom;
		this.widths = widths;
		this.heights = heights;
		this.left = left;
		this.right = right;
		this.position = position;
		this.row = row;
		this.scale = scale;
		this.degree = degree;
		this.view = view;
	}
	
	/**
	 * If the selection changes, enables the button accordingly
	 * and shows the selected entry, if any.
	 */
	@Override
	public final void valueChanged(ListSelectionEvent evt) {
		// The list entries must be LabelSpec instances. getSelectedValue returns null when
		// nothing is selected.
		LabelSpec item = (LabelSpec) list.getSelectedValue();
		// When the selection is cleared, only the button changes. All fields keep the last shown
		// values.
		this.ok.setEnabled(item != null);
		if (item != null) {
			this.showItem(item);
		}
	}
	
	/**
	 * Formats the given value for text output, purifying an absolute
	 * value of less than 0.3 to "0".
	 * @param value value to print
	 * @return value in rounded two-digit accuracy
	 */
	private static String formatValue(double value) {
		// The literal 0 is promoted to double by the conditional, so %.2f always receives a
		// double. For example, -0.25 prints as "0.00" and 0.3 as "0.30". The decimal separator
		// follows the default locale.
		return String.format("%.2f", Math.abs(value) < 0.3 ? 0 : value);
	}

	/**
	 * Shows the given item in all widgets and passes it to the view.
	 * @param item content entry to show in all data widgets
	 */
	final void showItem(LabelSpec item) {
		this.width.setValue(item.width);
		this.height.setValue(item.height);
		this.margin.setValue(item.cornerRadius);
		this.top.setValue(item.columns);
		this.bottom.setValue(item.rows);
		// These labels show the values computed by the item, not any spinner value.
		this.widths.setText(formatValue(item.horizontalGap()));
		this.heights.setText(formatValue(item.verticalGap()));
		this.left.setValue(item.pageWidth);
		this.right.setValue(item.pageHeight);
		this.position.setValue(item.marginLeft);
		this.row.setValue(item.marginRight);
		this.scale.setValue(item.marginTop);
		this.degree.setValue(item.marginBottom);
		// The view is passed the item only after every widget has been filled.
		this.view.setSpec(item);
	}
	
	/**
	 * Saves all input to the new item.
	 * @return completed object holding all user settable properties loaded
	 */
	final LabelSpec readItem() {
		// A new object is built on every call, and the selected entry is never modified.
		LabelSpec item = new LabelSpec();
		LabelSpec sel = (LabelSpec) this.list.getSelectedValue();
		// Only standard and name come from the selection, and they are empty when nothing is
		// selected. All other fields come from the widgets.
		item.standard = (sel != null ? sel.standard : "");
		item.name = (sel != null ? sel.name : "");
		// Each cast requires the spinner to hold a Double, or an Integer for columns and rows. Any
		// other type throws ClassCastException.
		item.width = (double) this.width.getValue();
		item.height = (double) this.height.getValue();
		item.cornerRadius = (double) this.margin.getValue();
		item.columns = (int) this.top.getValue();
		item.rows = (int) this.bottom.getValue();
		item.pageWidth = (double) this.left.getValue();
		item.pageHeight = (double) this.right.getValue();
		item.marginLeft = (double) this.position.getValue();
		item.marginRight = (double) this.row.getValue();
		item.marginTop = (double) this.scale.getValue();
		item.marginBottom = (double) this.degree.getValue();
		return item;
	}

} // end class ItemSelectionListener
