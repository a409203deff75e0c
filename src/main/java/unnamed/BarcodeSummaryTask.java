/*
 * Builds an HTML preview of the records a BarcodeCounter yields from the current spinner and
 * prefix/suffix values, and enables OK only when that count is positive. onChanged rebuilds
 * everything from the controls on each call, and the constructor calls it once so the pane is
 * filled as soon as the task exists. A positive count shows the count, the first records and a
 * green or red suitability mark per barcode type. A count of zero or below shows only the
 * too-many-records message.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JSpinner;

final class BarcodeSummaryTask
  extends DocumentAdapter
{
  private JSpinner fromSpinner;
  private JSpinner toSpinner;
  private JSpinner stepSpinner;
  private JSpinner copiesSpinner;
  private HistoryComboBox prefixField;
  private HistoryComboBox suffixField;
  private JSpinner lengthSpinner;
  private JEditorPane resultPane;
  private JButton okButton;
  
  BarcodeSummaryTask(JSpinner fromSpinner, JSpinner toSpinner, JSpinner stepSpinner, JSpinner copiesSpinner, HistoryComboBox prefixField, HistoryComboBox suffixField, JSpinner lengthSpinner, JEditorPane resultPane, JButton okButton)
  {
    super(false);
    this.fromSpinner = fromSpinner;
    this.toSpinner = toSpinner;
    this.stepSpinner = stepSpinner;
    this.copiesSpinner = copiesSpinner;
    this.prefixField = prefixField;
    this.suffixField = suffixField;
    this.lengthSpinner = lengthSpinner;
    this.resultPane = resultPane;
    this.okButton = okButton;
    onChanged();
  }
  

  @Override
  public final void onChanged()
  {
    // From/to spinners must hold Long values, and step/copies/length must hold Integer values. Any
    // other type throws ClassCastException.
    BarcodeCounter counter = new BarcodeCounter(((Long)fromSpinner.getValue()).longValue(), ((Long)toSpinner.getValue()).longValue(), ((Integer)stepSpinner.getValue()).intValue(), ((Integer)copiesSpinner.getValue()).intValue(), prefixField.getTextField().getText(), suffixField.getTextField().getText(), ((Integer)lengthSpinner.getValue()).intValue());
    

    // A count of 0 or less means too many records, not an empty result, and leads to the else
    // branch below.
    int nRecordCount = counter.count;
    
    StringBuilder sb = new StringBuilder(600);
    
    sb.append("<html><span style='font-family:Monospaced;font-size:" + DialogHost.scaledPixels(9.4F) + "px'>");
    

    if (nRecordCount > 0)
    {
      sb.append("<b>" + Messages.getMessage(4065, "Es ergeben sich %s Datens\u00e4tze:", Integer.valueOf(nRecordCount)) + "</b><br>");
      

      // At most five records are listed. With 12 records, indexes 0 to 4 are shown and "..."
      // follows; with 3 records, all three are shown and no ellipsis.
      int nMax = Math.min(5, nRecordCount);
      for (int i = 0; i < nMax; i++)
      {
        sb.append(RecordFormatter.format(counter.getRecord(i))).append("<br>");
      }
      

      if (nRecordCount > nMax) {
        sb.append("...<br>");
      }
      sb.append("<br><b>" + Messages.getMessage(4070, "Barcode-Eignung:") + "</b>");
      
      String sSuitable = "<b><font color=green>" + Messages.getMessage(4075, "geeignet") + "</font></b>";
      
      String sUnsuitable = "<b><font color=red>" + Messages.getMessage(4080, "ungeeignet") + "</font></b>";
      
      // Six types are skipped by the check below. Every other BarcodeType value gets one line with
      // its label and its mark from isSuitable.
      for (BarcodeType type : BarcodeType.values()) {
        
        if ((type != BarcodeType.PZN) && (type != BarcodeType.PZN8) && (type != BarcodeType.ISBN13) && (type != BarcodeType.ISMN) && (type != BarcodeType.UPCE) && (type != BarcodeType.EAN128))
        {


          sb.append("<br>").append(type.label).append(' ').append(counter.isSuitable(type) ? sSuitable : sUnsuitable);
        }
      }
    }
    else {
      sb.append("<b>" + Messages.getMessage(4085, "Es ergeben sich zu viele Datens\u00e4tze!"));
    }
    
    // Moving the caret to 0 after replacing the text keeps the pane at the top of the new preview.
    // OK follows the same positive-count test as the branch above.
    resultPane.setText(sb.toString());
    resultPane.setCaretPosition(0);
    okButton.setEnabled(nRecordCount > 0);
  }
}
