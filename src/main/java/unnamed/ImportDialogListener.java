/*
 * Handles every button, radio and check box of a tabbed import dialog through one actionPerformed
 * that tells sources apart by reference. Browse buttons open a FileChooser and write the chosen
 * path back into their history field, and the table radios and port check box rerun
 * updateButtonStates and move focus. OK reads the selected tab (0 to 7), checks the file or probes
 * the connection, hides the dialog and runs the matching import on the DialogHost. On result 0 it
 * saves that tab's inputs under numbered keys in DialogHost.settings. OK itself checks only the
 * file or the connection, so the field rules live in updateButtonStates, which sets whether OK is
 * enabled.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

final class ImportDialogListener
  implements ActionListener
{
  private JButton csvBrowseButton;
  private HistoryComboBox csvPathField;
  private OptionDialog dialog;
  private JButton xlsBrowseButton;
  private HistoryComboBox xlsPathField;
  private JButton accessBrowseButton;
  private HistoryComboBox accessPathField;
  private JRadioButton tab3QueryRadio;
  private JRadioButton tab3TableRadio;
  private JTextField tab3TableField;
  private JCheckBox tab6PortCheck;
  private JTextField tab6PortField;
  private JButton okButton;
  private JTabbedPane tabPane;
  private JPasswordField tab1PasswordField;
  private JCheckBox tab1SavePasswordCheck;
  private JPasswordField tab2PasswordField;
  private JCheckBox tab2SavePasswordCheck;
  private JTextField tab3HostField;
  private JTextField tab3PortField;
  private JTextField tab3SidField;
  private JTextField tab3UserField;
  private JPasswordField tab3PasswordField;
  private JCheckBox tab3SavePasswordCheck;
  private JTextField tab4HostField;
  private JTextField tab4PortField;
  private JTextField tab4DatabaseField;
  private JTextField tab4UserField;
  private JPasswordField tab4PasswordField;
  private JRadioButton tab4TableRadio;
  private JCheckBox tab4SavePasswordCheck;
  private JTextField tab5HostField;
  private JTextField tab5PortField;
  private JTextField tab5DatabaseField;
  private JTextField tab5UserField;
  private JPasswordField tab5PasswordField;
  private JRadioButton tab5TableRadio;
  private JCheckBox tab5SavePasswordCheck;
  private JTextField tab6HostField;
  private JTextField tab6DatabaseField;
  private JTextField tab6UserField;
  private JPasswordField tab6PasswordField;
  private JRadioButton tab6TableRadio;
  private JCheckBox tab6SavePasswordCheck;
  private JTextField tab7UrlField;
  private JTextField tab7UserField;
  private JPasswordField tab7PasswordField;
  private JRadioButton tab7TableRadio;
  private JComboBox tab7CharsetCombo;
  private JCheckBox tab7SavePasswordCheck;
  private JButton cancelButton;
  /**
   * Target of all import calls; their int results decide below whether settings are saved (0) or
   * the dialog is shown again (2).
   */
  private DialogHost app;
  
  /**
   * Only stores the references. The enabled state of the table field, the port field and the OK
   * button is set by updateButtonStates, not here.
   */
  ImportDialogListener(DialogHost app, JButton csvBrowseButton, HistoryComboBox csvPathField, OptionDialog dialog, JButton xlsBrowseButton, HistoryComboBox xlsPathField, JButton accessBrowseButton, HistoryComboBox accessPathField, JRadioButton tab3QueryRadio, JRadioButton tab3TableRadio, JTextField tab3TableField, JCheckBox tab6PortCheck, JTextField tab6PortField, JButton okButton, JTabbedPane tabPane, JPasswordField tab1PasswordField, JCheckBox tab1SavePasswordCheck, JPasswordField tab2PasswordField, JCheckBox tab2SavePasswordCheck, JTextField tab3HostField, JTextField tab3PortField, JTextField tab3SidField, JTextField tab3UserField, JPasswordField tab3PasswordField, JCheckBox tab3SavePasswordCheck, JTextField tab4HostField, JTextField tab4PortField, JTextField tab4DatabaseField, JTextField tab4UserField, JPasswordField tab4PasswordField, JRadioButton tab4TableRadio, JCheckBox tab4SavePasswordCheck, JTextField tab5HostField, JTextField tab5PortField, JTextField tab5DatabaseField, JTextField tab5UserField, JPasswordField tab5PasswordField, JRadioButton tab5TableRadio, JCheckBox tab5SavePasswordCheck, JTextField tab6HostField, JTextField tab6DatabaseField, JTextField tab6UserField, JPasswordField tab6PasswordField, JRadioButton tab6TableRadio, JCheckBox tab6SavePasswordCheck, JTextField tab7UrlField, JTextField tab7UserField, JPasswordField tab7PasswordField, JRadioButton tab7TableRadio, JComboBox tab7CharsetCombo, JCheckBox tab7SavePasswordCheck, JButton cancelButton)
  {
    this.app = app;
    this.csvBrowseButton = csvBrowseButton;
    this.csvPathField = csvPathField;
    this.dialog = dialog;
    this.xlsBrowseButton = xlsBrowseButton;
    this.xlsPathField = xlsPathField;
    this.accessBrowseButton = accessBrowseButton;
    this.accessPathField = accessPathField;
    this.tab3QueryRadio = tab3QueryRadio;
    this.tab3TableRadio = tab3TableRadio;
    this.tab3TableField = tab3TableField;
    this.tab6PortCheck = tab6PortCheck;
    this.tab6PortField = tab6PortField;
    this.okButton = okButton;
    this.tabPane = tabPane;
    this.tab1PasswordField = tab1PasswordField;
    this.tab1SavePasswordCheck = tab1SavePasswordCheck;
    this.tab2PasswordField = tab2PasswordField;
    this.tab2SavePasswordCheck = tab2SavePasswordCheck;
    this.tab3HostField = tab3HostField;
    this.tab3PortField = tab3PortField;
    this.tab3SidField = tab3SidField;
    this.tab3UserField = tab3UserField;
    this.tab3PasswordField = tab3PasswordField;
    this.tab3SavePasswordCheck = tab3SavePasswordCheck;
    this.tab4HostField = tab4HostField;
    this.tab4PortField = tab4PortField;
    this.tab4DatabaseField = tab4DatabaseField;
    this.tab4UserField = tab4UserField;
    this.tab4PasswordField = tab4PasswordField;
    this.tab4TableRadio = tab4TableRadio;
    this.tab4SavePasswordCheck = tab4SavePasswordCheck;
    this.tab5HostField = tab5HostField;
    this.tab5PortField = tab5PortField;
    this.tab5DatabaseField = tab5DatabaseField;
    this.tab5UserField = tab5UserField;
    this.tab5PasswordField = tab5PasswordField;
    this.tab5TableRadio = tab5TableRadio;
    this.tab5SavePasswordCheck = tab5SavePasswordCheck;
    this.tab6HostField = tab6HostField;
    this.tab6DatabaseField = tab6DatabaseField;
    this.tab6UserField = tab6UserField;
    this.tab6PasswordField = tab6PasswordField;
    this.tab6TableRadio = tab6TableRadio;
    this.tab6SavePasswordCheck = tab6SavePasswordCheck;
    this.tab7UrlField = tab7UrlField;
    this.tab7UserField = tab7UserField;
    this.tab7PasswordField = tab7PasswordField;
    this.tab7TableRadio = tab7TableRadio;
    this.tab7CharsetCombo = tab7CharsetCombo;
    this.tab7SavePasswordCheck = tab7SavePasswordCheck;
    this.cancelButton = cancelButton;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object source;
    

    // Each branch compares the event source by reference with one stored component; an event from
    // any other source does nothing.
    if ((source = e.getSource()) == csvBrowseButton)
    {
      // The chooser starts in the parent folder of the current path. For empty text or a bare file
      // name, getParent returns null, which is passed on as is.
      FileChooser chooser = new FileChooser(new File(csvPathField.getTextField().getText()).getParent());
      

      // The first filter accepts both extensions, the next two accept one each, and the accept-all
      // filter comes last.
      chooser.addFilter("*.csv *.txt", "csv", "txt");
      chooser.addFilter("*.csv", "csv");
      chooser.addFilter("*.txt", "txt");
      
      chooser.addAcceptAllFileFilter();
      
      // The path is written back only when showOpenDialog returns true; on cancel the field keeps
      // its text.
      if (chooser.showOpenDialog(dialog))
      {
        csvPathField.setEditorText(chooser.getSelectedFile().getAbsolutePath());
      }
    }
    


    else if (source == xlsBrowseButton)
    {
      // Same steps as the CSV branch, with one filter for both Excel extensions.
      FileChooser chooser = new FileChooser(new File(xlsPathField.getTextField().getText()).getParent());
      
      chooser.addFilter("*.xls *.xlsx", "xls", "xlsx");
      chooser.addAcceptAllFileFilter();
      
      if (chooser.showOpenDialog(dialog))
      {
        xlsPathField.setEditorText(chooser.getSelectedFile().getAbsolutePath());
      }
    }
    


    else if (source == accessBrowseButton)
    {
      // Same steps as the CSV branch, with one filter for both Access extensions.
      FileChooser chooser = new FileChooser(new File(accessPathField.getTextField().getText()).getParent());
      
      chooser.addFilter("*.accdb *.mdb", "accdb", "mdb");
      chooser.addAcceptAllFileFilter();
      
      if (chooser.showOpenDialog(dialog))
      {
        accessPathField.setEditorText(chooser.getSelectedFile().getAbsolutePath());
      }
    }
    


    else if ((source == tab3QueryRadio) || (source == tab3TableRadio))
    {
      // The table field is enabled or disabled first. It is focused only when the table option
      // is chosen.
      updateButtonStates();
      if (tab3TableRadio.isSelected())
      {
        tab3TableField.requestFocusInWindow();
      }
    }
    


    else if (source == tab6PortCheck)
    {
      // Like the tab 3 radios: the port field is enabled or disabled first, then focused only if
      // the box is now ticked.
      updateButtonStates();
      if (tab6PortCheck.isSelected())
      {
        tab6PortField.requestFocusInWindow();
      }
    }
    


    else if (source == okButton)
    {
      // Stays -1 when the selected index matches no branch, so neither the save nor the reopen at
      // the end runs. Early returns leave the method before that point with the dialog still
      // visible.
      int nErrorResult = -1;
      int nTab;
      if ((nTab = tabPane.getSelectedIndex()) == 0)
      {
        File file;
        
        // An empty path returns silently, and a path that is not an existing file shows the
        // not-found message. In both cases the dialog stays open for correction.
        if ((file = getExistingFile(csvPathField.getTextField())) == null)
        {
          return;
        }
        
        // The dialog is hidden before the import runs and is shown again only if the import
        // returns 2.
        dialog.setVisible(false);
        
        if ((nErrorResult = app.importFile(file)) == 0)
        {
          // Saves the whole history list of the CSV path field, not just the current path.
          DialogHost.settings.setStringArray(300, csvPathField.getItems());
        }
      }

      else if (nTab == 1)
      {
        File file;
        
        if ((file = getExistingFile(xlsPathField.getTextField())) == null)
        {
          return;
        }
        // Spaces around the password are removed before it is used and before it is saved.
        String sPassword = new String(tab1PasswordField.getPassword()).trim();
        
        DataSource dataSource;
        
        // probeConnection only probes the connection. The actual import runs in app.importData.
        if ((dataSource = probeConnection(new ExcelDataSource(file.getAbsolutePath(), sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        
        if ((nErrorResult = app.importData(dataSource)) == 0)
        {
          DialogHost.settings.setStringArray(410, xlsPathField.getItems());
          // With the box unchecked, null is passed, which setString stores as an empty string, so
          // an earlier saved password is replaced.
          DialogHost.settings.setString(411, tab1SavePasswordCheck.isSelected() ? sPassword : null);
        }
      }

      else if (nTab == 2)
      {
        File file;
        
        if ((file = getExistingFile(accessPathField.getTextField())) == null)
        {
          return;
        }
        String sPassword = new String(tab2PasswordField.getPassword()).trim();
        
        DataSource dataSource;
        
        // Same steps as the Excel tab, with the Access source and keys 420 and 421.
        if ((dataSource = probeConnection(new AccessDataSource(file.getAbsolutePath(), sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        
        if ((nErrorResult = app.importData(dataSource)) == 0)
        {
          DialogHost.settings.setStringArray(420, accessPathField.getItems());
          DialogHost.settings.setString(421, tab2SavePasswordCheck.isSelected() ? sPassword : null);
        }
      }

      else if (nTab == 3)
      {
        // All text inputs are trimmed; the password's char array is turned into a String so it can
        // be trimmed.
        String sHost = tab3HostField.getText().trim();
        String sPort = tab3PortField.getText().trim();
        String sSid = tab3SidField.getText().trim();
        String sUser = tab3UserField.getText().trim();
        String sPassword = new String(tab3PasswordField.getPassword()).trim();
        String sTable = tab3TableField.getText().trim();
        
        // An unparsable port becomes -1.
        int nPort = RecordFormatter.parseOrDefault(sPort, -1);
        
        // Saved under 435 on success.
        boolean bUseTable = tab3TableRadio.isSelected();
        

        DataSource dataSource;
        
        // The table name is passed only when the table radio is selected. It is still saved under
        // 436 so the text is kept.
        if ((dataSource = probeConnection(new OracleConnection(sHost, nPort, sSid, sUser, sPassword, bUseTable ? sTable : null))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        // With the table radio, importData runs; otherwise importDataAlternative runs.
        if ((nErrorResult = bUseTable ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          // Settings are written only after a result of 0, so a failed or cancelled import leaves
          // the earlier values in place.
          DialogHost.settings.setString(430, sHost);
          DialogHost.settings.setInt(431, nPort);
          DialogHost.settings.setString(432, sSid);
          DialogHost.settings.setString(433, sUser);
          DialogHost.settings.setString(434, tab3SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setBoolean(435, bUseTable);
          DialogHost.settings.setString(436, sTable);
        }
      }

      else if (nTab == 4)
      {
        String sHost = tab4HostField.getText().trim();
        String sPort = tab4PortField.getText().trim();
        String sDatabase = tab4DatabaseField.getText().trim();
        String sUser = tab4UserField.getText().trim();
        String sPassword = new String(tab4PasswordField.getPassword()).trim();
        
        int nPort = RecordFormatter.parseOrDefault(sPort, -1);
        
        // bUseTable holds the state of tab4TableRadio. When selected, importData runs;
        // otherwise importDataAlternative runs.
        boolean bUseTable = tab4TableRadio.isSelected();
        

        DataSource dataSource;
        
        // Unlike tab 3, no table name is passed; the table radio only chooses between the two
        // import calls.
        if ((dataSource = probeConnection(new MariaDbConnection(sHost, nPort, sDatabase, sUser, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseTable ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(440, sHost);
          DialogHost.settings.setInt(441, nPort);
          // The key layout differs from tab 3: here 442 holds the user and 444 the database.
          // Whatever reads these keys must use the same numbers.
          DialogHost.settings.setString(442, sUser);
          DialogHost.settings.setString(443, tab4SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(444, sDatabase);
          DialogHost.settings.setBoolean(445, bUseTable);
        }
      }

      else if (nTab == 5)
      {
        String sHost = tab5HostField.getText().trim();
        String sPort = tab5PortField.getText().trim();
        String sDatabase = tab5DatabaseField.getText().trim();
        String sUser = tab5UserField.getText().trim();
        String sPassword = new String(tab5PasswordField.getPassword()).trim();
        
        int nPort = RecordFormatter.parseOrDefault(sPort, -1);
        
        boolean bUseTable = tab5TableRadio.isSelected();
        

        DataSource dataSource;
        
        // Same flow as tab 4 with PostgresConnection. Keys 450 to 455 follow the tab 4 layout,
        // with the user at 452 and the database at 454.
        if ((dataSource = probeConnection(new PostgresConnection(sHost, nPort, sDatabase, sUser, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseTable ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(450, sHost);
          DialogHost.settings.setInt(451, nPort);
          DialogHost.settings.setString(452, sUser);
          DialogHost.settings.setString(453, tab5SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(454, sDatabase);
          DialogHost.settings.setBoolean(455, bUseTable);
        }
      }

      else if (nTab == 6)
      {
        String sHost = tab6HostField.getText().trim();
        String sDatabase = tab6DatabaseField.getText().trim();
        String sUser = tab6UserField.getText().trim();
        String sPassword = new String(tab6PasswordField.getPassword()).trim();
        

        boolean bUseTable = tab6TableRadio.isSelected();
        


        boolean bHasPort = tab6PortCheck.isSelected();
        
        // Stays 0 while the port box is unchecked. Unparsable text gives -1.
        int nPort = 0;
        
        if (bHasPort)
        {
          String sPort = tab6PortField.getText().trim();
          
          nPort = RecordFormatter.parseOrDefault(sPort, -1);
        }
        


        DataSource dataSource;
        

        // SqlServerDataSource receives nPort as is, and the same value is saved under 461, whether
        // it was parsed from the field or stayed 0.
        if ((dataSource = probeConnection(new SqlServerDataSource(sHost, nPort, sDatabase, sUser, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseTable ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(460, sHost);
          // The port flag uses key 466, numbered after the other keys of this tab.
          DialogHost.settings.setBoolean(466, bHasPort);
          DialogHost.settings.setInt(461, nPort);
          DialogHost.settings.setString(462, sUser);
          DialogHost.settings.setString(463, tab6SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(464, sDatabase);
          DialogHost.settings.setBoolean(465, bUseTable); }
      }
      else {
        if (nTab == 7)
        {
          String sUrl = tab7UrlField.getText().trim();
          String sUser = tab7UserField.getText().trim();
          String sPassword = new String(tab7PasswordField.getPassword()).trim();
          

          boolean bUseTable = tab7TableRadio.isSelected();
          
          // The combo's entries must line up by position with EncodingConstants.encodingNames. The
          // index picks the charset name passed to the connection and is also the value saved
          // under 409.
          int nCharsetIndex = tab7CharsetCombo.getSelectedIndex();
          
          DataSource dataSource;
          
          if ((dataSource = probeConnection(new GenericJdbcConnection(sUrl, sUser, sPassword, EncodingConstants.encodingNames[nCharsetIndex]))) == null)
          {


            return;
          }
          
          dialog.setVisible(false);
          

          if ((nErrorResult = bUseTable ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
          {
            DialogHost.settings.setString(400, sUrl);
            DialogHost.settings.setString(401, sUser);
            DialogHost.settings.setString(402, tab7SavePasswordCheck.isSelected() ? sPassword : null);
            DialogHost.settings.setBoolean(406, bUseTable);
            DialogHost.settings.setInt(409, nCharsetIndex); } }
      }
      // Runs after every branch that did not return. Result 0 also saves the tab index under 200,
      // so the same tab can be found again. Result 2 shows the dialog again with its inputs, and
      // any other result leaves it hidden.
      if (nErrorResult == 0)
      {
        DialogHost.settings.setInt(200, nTab);
      }
      else if (nErrorResult == 2)
      {
        dialog.setVisible(true);
      }
    }
    

    else if (source == cancelButton)
    {
      // Cancel only hides the dialog; no fields are saved or reset.
      dialog.setVisible(false);
    }
  }
  
  /**
   * Trims the path and writes the trimmed text back into the field, so "  data.csv " becomes
   * "data.csv" in the dialog too. A directory or a missing path fails isFile and shows the
   * not-found message, while an empty path returns null with no message.
   */
  private File getExistingFile(JTextField field)
  {
    String sPath = field.getText().trim();
    
    field.setText(sPath);
    
    if (sPath.isEmpty())
    {
      return null;
    }
    
    File file;
    
    if (!(file = new File(sPath)).isFile())
    {
      DialogHost.showFileNotFound(dialog);
      return null;
    }
    
    return file;
  }
  
  /**
   * Connects once to test the settings and disconnects right away, returning the same object for
   * the import call. On failure it shows the source's last exception and returns null, which tells
   * the caller to keep the dialog open.
   */
  private DataSource probeConnection(DataSource source)
  {
    if (source.connect())
    {
      source.disconnect();
      return source;
    }
    

    DialogHost.showError(dialog, source.getLastException());
    
    return null;
  }
  

  /**
   * Runs on the radio and check box events above. It first enables the tab 3 table field and the
   * tab 6 port field from their controls, then decides OK from the selected tab alone.
   */
  public final void updateButtonStates()
  {
    tab3TableField.setEnabled(tab3TableRadio.isSelected());
    tab6PortField.setEnabled(tab6PortCheck.isSelected());
    

    boolean bEnableButton = false;
    
    switch (tabPane.getSelectedIndex())
    {
    // File tabs need only non-blank text here; whether the file exists is checked on OK by
    // getExistingFile.
    case 0: 
      bEnableButton = !csvPathField.getTextField().getText().isBlank();
      
      break;
    

    case 1: 
      bEnableButton = !xlsPathField.getTextField().getText().isBlank();
      
      break;
    

    case 2: 
      bEnableButton = !accessPathField.getTextField().getText().isBlank();
      
      break;
    

    case 3: 
      // Needs host, SID, user and password to be non-blank, and the port to be above 0. It also
      // needs either the query option or a non-blank table name. A port of "0" or "abc" keeps OK
      // disabled.
      bEnableButton = (!tab3HostField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab3PortField.getText().trim(), -1) > 0) && (!tab3SidField.getText().isBlank()) && (!tab3UserField.getText().isBlank()) && (!new String(tab3PasswordField.getPassword()).isBlank()) && ((tab3QueryRadio.isSelected()) || (!tab3TableField.getText().isBlank()));
      



      break;
    case 4: 
      // Port must parse to a value above 0, and the other fields must be non-blank.
      bEnableButton = (!tab4HostField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab4PortField.getText().trim(), -1) > 0) && (!tab4DatabaseField.getText().isBlank()) && (!tab4UserField.getText().isBlank()) && (!new String(tab4PasswordField.getPassword()).isBlank());
      



      break;
    // Same rule as tab 4, for the tab 5 fields.
    case 5: 
      bEnableButton = (!tab5HostField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab5PortField.getText().trim(), -1) > 0) && (!tab5DatabaseField.getText().isBlank()) && (!tab5UserField.getText().isBlank()) && (!new String(tab5PasswordField.getPassword()).isBlank());
      



      break;
    case 6: 
      // The port is checked only while the port box is ticked.
      bEnableButton = (!tab6HostField.getText().isBlank()) && ((!tab6PortCheck.isSelected()) || (RecordFormatter.parseOrDefault(tab6PortField.getText().trim(), -1) > 0)) && (!tab6DatabaseField.getText().isBlank()) && (!tab6UserField.getText().isBlank()) && (!new String(tab6PasswordField.getPassword()).isBlank());
      



      break;
    

    case 7: 
      // Tab 7 needs only a URL. Any other index leaves OK disabled.
      bEnableButton = !tab7UrlField.getText().isBlank();
    }
    

    okButton.setEnabled(bEnableButton);
  }
}
