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
	 * Spinner for the model's corner radius.
	 */
	private FormattedSpinner radius;
	
	/**
	 * Spinner for the model's columns.
	 */
	private FormattedSpinner columns;
	
	/**
	 * Spinner for the model's rows.
	 */
	private FormattedSpinner rows;
	
	/**
	 * Label showing the computed horizontal gap of the selected model.
	 */
	private JLabel hGap;
	
	/**
	 * Label showing the computed vertical gap of the selected model.
	 */
	private JLabel vGap;
	
	/**
	 * Spinner for the model's page width.
	 */
	private FormattedSpinner pageWidth;
	
	/**
	 * Spinner for the model's page height.
	 */
	private FormattedSpinner pageHeight;
	
	/**
	 * Spinner for the model's left margin.
	 */
	private FormattedSpinner marginLeft;
	
	/**
	 * Spinner for the model's right margin.
	 */
	private FormattedSpinner marginRight;
	
	/**
	 * Spinner for the model's top margin.
	 */
	private FormattedSpinner marginTop;
	
	/**
	 * Spinner for the model's bottom margin.
	 */
	private FormattedSpinner marginBottom;
	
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
	 * @param radius corner radius field
	 * @param columns columns field
	 * @param rows rows field
	 * @param hGap computed horizontal gap label
	 * @param vGap computed vertical gap label
	 * @param pageWidth page width field
	 * @param pageHeight page height field
	 * @param marginLeft left margin field
	 * @param marginRight right margin field
	 * @param marginTop top margin field
	 * @param marginBottom bottom margin field
	 * @param view view showing the selected model
	 */
	ItemSelectionListener(JList list, JButton ok, FormattedSpinner width, 
			FormattedSpinner height, FormattedSpinner radius, FormattedSpinner columns, 
			FormattedSpinner rows, JLabel hGap, JLabel vGap, FormattedSpinner pageWidth, 
			FormattedSpinner pageHeight, FormattedSpinner marginLeft, FormattedSpinner marginRight, 
			FormattedSpinner marginTop, FormattedSpinner marginBottom, GridSelectorPanel view) {
		this.list = list;
		this.ok = ok;
		this.width = width;
		this.height = height;
		this.radius = radius;
		this.columns = columns;
		this.rows = rows;
		this.hGap = hGap;
		this.vGap = vGap;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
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
		this.radius.setValue(item.cornerRadius);
		this.columns.setValue(item.columns);
		this.rows.setValue(item.rows);
		// These labels show the values computed by the item, not any spinner value.
		this.hGap.setText(formatValue(item.horizontalGap()));
		this.vGap.setText(formatValue(item.verticalGap()));
		this.pageWidth.setValue(item.pageWidth);
		this.pageHeight.setValue(item.pageHeight);
		this.marginLeft.setValue(item.marginLeft);
		this.marginRight.setValue(item.marginRight);
		this.marginTop.setValue(item.marginTop);
		this.marginBottom.setValue(item.marginBottom);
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
		item.cornerRadius = (double) this.radius.getValue();
		item.columns = (int) this.columns.getValue();
		item.rows = (int) this.rows.getValue();
		item.pageWidth = (double) this.pageWidth.getValue();
		item.pageHeight = (double) this.pageHeight.getValue();
		item.marginLeft = (double) this.marginLeft.getValue();
		item.marginRight = (double) this.marginRight.getValue();
		item.marginTop = (double) this.marginTop.getValue();
		item.marginBottom = (double) this.marginBottom.getValue();
		return item;
	}

} // end class ItemSelectionListener
