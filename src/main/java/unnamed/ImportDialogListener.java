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

/**
 * Handles the import dialog's buttons and toggles. On OK, the selected tab index (0 to 7) decides
 * which source is opened and which settings keys are saved.
 */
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
  private JRadioButton tab3UseDefaultRadio;
  private JRadioButton tab3CustomRadio;
  private JTextField tab3CustomTextField;
  private JCheckBox tab6SplitCheck;
  private JTextField tab6SplitField;
  private JButton okButton;
  private JTabbedPane tabPane;
  private JPasswordField tab1PasswordField;
  private JCheckBox tab1SavePasswordCheck;
  private JPasswordField tab2PasswordField;
  private JCheckBox tab2SavePasswordCheck;
  private JTextField tab3NameField;
  private JTextField tab3RowCountField;
  private JTextField tab3ServerField;
  private JTextField tab3DatabaseField;
  private JPasswordField tab3PasswordField;
  private JCheckBox tab3SavePasswordCheck;
  private JTextField tab4NameField;
  private JTextField tab4CountField;
  private JTextField tab4ServerField;
  private JTextField tab4DatabaseField;
  private JPasswordField tab4PasswordField;
  private JRadioButton tab4CustomRadio;
  private JCheckBox tab4SavePasswordCheck;
  private JTextField tab5NameField;
  private JTextField tab5CountField;
  private JTextField tab5ServerField;
  private JTextField tab5DatabaseField;
  private JPasswordField tab5PasswordField;
  private JRadioButton tab5CustomRadio;
  private JCheckBox tab5SavePasswordCheck;
  private JTextField tab6NameField;
  private JTextField tab6ServerField;
  private JTextField tab6DatabaseField;
  private JPasswordField tab6PasswordField;
  private JRadioButton tab6CustomRadio;
  private JCheckBox tab6SavePasswordCheck;
  private JTextField tab7NameField;
  private JTextField tab7ServerField;
  private JPasswordField tab7PasswordField;
  private JRadioButton tab7CustomRadio;
  private JComboBox tab7TypeCombo;
  private JCheckBox tab7SavePasswordCheck;
  private JButton cancelButton;
  private DialogHost app;
  
  ImportDialogListener(DialogHost app, JButton csvBrowseButton, HistoryComboBox csvPathField, OptionDialog dialog, JButton xlsBrowseButton, HistoryComboBox xlsPathField, JButton accessBrowseButton, HistoryComboBox accessPathField, JRadioButton tab3UseDefaultRadio, JRadioButton tab3CustomRadio, JTextField tab3CustomTextField, JCheckBox tab6SplitCheck, JTextField tab6SplitField, JButton okButton, JTabbedPane tabPane, JPasswordField tab1PasswordField, JCheckBox tab1SavePasswordCheck, JPasswordField tab2PasswordField, JCheckBox tab2SavePasswordCheck, JTextField tab3NameField, JTextField tab3RowCountField, JTextField tab3ServerField, JTextField tab3DatabaseField, JPasswordField tab3PasswordField, JCheckBox tab3SavePasswordCheck, JTextField tab4NameField, JTextField tab4CountField, JTextField tab4ServerField, JTextField tab4DatabaseField, JPasswordField tab4PasswordField, JRadioButton tab4CustomRadio, JCheckBox tab4SavePasswordCheck, JTextField tab5NameField, JTextField tab5CountField, JTextField tab5ServerField, JTextField tab5DatabaseField, JPasswordField tab5PasswordField, JRadioButton tab5CustomRadio, JCheckBox tab5SavePasswordCheck, JTextField tab6NameField, JTextField tab6ServerField, JTextField tab6DatabaseField, JPasswordField tab6PasswordField, JRadioButton tab6CustomRadio, JCheckBox tab6SavePasswordCheck, JTextField tab7NameField, JTextField tab7ServerField, JPasswordField tab7PasswordField, JRadioButton tab7CustomRadio, JComboBox tab7TypeCombo, JCheckBox tab7SavePasswordCheck, JButton cancelButton)
  {
    this.app = app;
    this.csvBrowseButton = csvBrowseButton;
    this.csvPathField = csvPathField;
    this.dialog = dialog;
    this.xlsBrowseButton = xlsBrowseButton;
    this.xlsPathField = xlsPathField;
    this.accessBrowseButton = accessBrowseButton;
    this.accessPathField = accessPathField;
    this.tab3UseDefaultRadio = tab3UseDefaultRadio;
    this.tab3CustomRadio = tab3CustomRadio;
    this.tab3CustomTextField = tab3CustomTextField;
    this.tab6SplitCheck = tab6SplitCheck;
    this.tab6SplitField = tab6SplitField;
    this.okButton = okButton;
    this.tabPane = tabPane;
    this.tab1PasswordField = tab1PasswordField;
    this.tab1SavePasswordCheck = tab1SavePasswordCheck;
    this.tab2PasswordField = tab2PasswordField;
    this.tab2SavePasswordCheck = tab2SavePasswordCheck;
    this.tab3NameField = tab3NameField;
    this.tab3RowCountField = tab3RowCountField;
    this.tab3ServerField = tab3ServerField;
    this.tab3DatabaseField = tab3DatabaseField;
    this.tab3PasswordField = tab3PasswordField;
    this.tab3SavePasswordCheck = tab3SavePasswordCheck;
    this.tab4NameField = tab4NameField;
    this.tab4CountField = tab4CountField;
    this.tab4ServerField = tab4ServerField;
    this.tab4DatabaseField = tab4DatabaseField;
    this.tab4PasswordField = tab4PasswordField;
    this.tab4CustomRadio = tab4CustomRadio;
    this.tab4SavePasswordCheck = tab4SavePasswordCheck;
    this.tab5NameField = tab5NameField;
    this.tab5CountField = tab5CountField;
    this.tab5ServerField = tab5ServerField;
    this.tab5DatabaseField = tab5DatabaseField;
    this.tab5PasswordField = tab5PasswordField;
    this.tab5CustomRadio = tab5CustomRadio;
    this.tab5SavePasswordCheck = tab5SavePasswordCheck;
    this.tab6NameField = tab6NameField;
    this.tab6ServerField = tab6ServerField;
    this.tab6DatabaseField = tab6DatabaseField;
    this.tab6PasswordField = tab6PasswordField;
    this.tab6CustomRadio = tab6CustomRadio;
    this.tab6SavePasswordCheck = tab6SavePasswordCheck;
    this.tab7NameField = tab7NameField;
    this.tab7ServerField = tab7ServerField;
    this.tab7PasswordField = tab7PasswordField;
    this.tab7CustomRadio = tab7CustomRadio;
    this.tab7TypeCombo = tab7TypeCombo;
    this.tab7SavePasswordCheck = tab7SavePasswordCheck;
    this.cancelButton = cancelButton;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object source;
    

    if ((source = e.getSource()) == csvBrowseButton)
    {
      // The chooser opens in the folder of the path currently typed in the field.
      FileChooser chooser = new FileChooser(new File(csvPathField.getTextField().getText()).getParent());
      

      chooser.addFilter("*.csv *.txt", "csv", "txt");
      chooser.addFilter("*.csv", "csv");
      chooser.addFilter("*.txt", "txt");
      
      chooser.addAcceptAllFileFilter();
      
      if (chooser.showOpenDialog(dialog))
      {
        csvPathField.setEditorText(chooser.getSelectedFile().getAbsolutePath());
      }
    }
    


    else if (source == xlsBrowseButton)
    {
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
      FileChooser chooser = new FileChooser(new File(accessPathField.getTextField().getText()).getParent());
      
      chooser.addFilter("*.accdb *.mdb", "accdb", "mdb");
      chooser.addAcceptAllFileFilter();
      
      if (chooser.showOpenDialog(dialog))
      {
        accessPathField.setEditorText(chooser.getSelectedFile().getAbsolutePath());
      }
    }
    


    else if ((source == tab3UseDefaultRadio) || (source == tab3CustomRadio))
    {
      // The custom URL field is enabled or disabled first. It is focused only when the custom
      // option is chosen.
      updateButtonStates();
      if (tab3CustomRadio.isSelected())
      {
        tab3CustomTextField.requestFocusInWindow();
      }
    }
    


    else if (source == tab6SplitCheck)
    {
      updateButtonStates();
      if (tab6SplitCheck.isSelected())
      {
        tab6SplitField.requestFocusInWindow();
      }
    }
    


    else if (source == okButton)
    {
      // Stays -1 if no tab branch matches. In that case the tab is not remembered and the dialog
      // is not reopened.
      int nErrorResult = -1;
      int nTab;
      if ((nTab = tabPane.getSelectedIndex()) == 0)
      {
        File file;
        
        // An empty path returns silently, and a missing file shows a message. The dialog stays
        // visible in both cases.
        if ((file = getExistingFile(csvPathField.getTextField())) == null)
        {
          return;
        }
        
        // The dialog is hidden before importing and is shown again below only when the result is
        // 2.
        dialog.setVisible(false);
        
        if ((nErrorResult = app.importFile(file)) == 0)
        {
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
        // The password is trimmed, so leading and trailing spaces are not sent or saved.
        String sPassword = new String(tab1PasswordField.getPassword()).trim();
        
        DataSource dataSource;
        
        // runImportJob only probes the connection. The actual import runs in app.importData.
        if ((dataSource = runImportJob(new ExcelDataSource(file.getAbsolutePath(), sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        
        if ((nErrorResult = app.importData(dataSource)) == 0)
        {
          DialogHost.settings.setStringArray(410, xlsPathField.getItems());
          // Unchecking the save box stores null, which setString turns into "", replacing any
          // saved password.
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
        
        if ((dataSource = runImportJob(new AccessDataSource(file.getAbsolutePath(), sPassword))) == null)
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
        String sTableName = tab3NameField.getText().trim();
        String sRowCount = tab3RowCountField.getText().trim();
        String sServer = tab3ServerField.getText().trim();
        String sDatabase = tab3DatabaseField.getText().trim();
        String sPassword = new String(tab3PasswordField.getPassword()).trim();
        String sURL = tab3CustomTextField.getText().trim();
        
        // An unparsable row count becomes -1.
        int nRowCount = RecordFormatter.parseOrDefault(sRowCount, -1);
        
        boolean bUseCustomURL = tab3CustomRadio.isSelected();
        

        DataSource dataSource;
        
        // The custom URL is passed only when the custom radio is selected. It is still saved under
        // 436 so the text is kept.
        if ((dataSource = runImportJob(new OracleConnection(sTableName, nRowCount, sServer, sDatabase, sPassword, bUseCustomURL ? sURL : null))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        // With the custom URL, importData runs; otherwise importDataAlternative runs.
        if ((nErrorResult = bUseCustomURL ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(430, sTableName);
          DialogHost.settings.setInt(431, nRowCount);
          DialogHost.settings.setString(432, sServer);
          DialogHost.settings.setString(433, sDatabase);
          DialogHost.settings.setString(434, tab3SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setBoolean(435, bUseCustomURL);
          DialogHost.settings.setString(436, sURL);
        }
      }

      else if (nTab == 4)
      {
        String sTableName = tab4NameField.getText().trim();
        String sRowCount = tab4CountField.getText().trim();
        String sServer = tab4ServerField.getText().trim();
        String sDatabase = tab4DatabaseField.getText().trim();
        String sPassword = new String(tab4PasswordField.getPassword()).trim();
        
        int nRowCount = RecordFormatter.parseOrDefault(sRowCount, -1);
        
        // bUseDefaultURL holds the state of tab4CustomRadio. When selected, importData runs;
        // otherwise importDataAlternative runs.
        boolean bUseDefaultURL = tab4CustomRadio.isSelected();
        

        DataSource dataSource;
        
        if ((dataSource = runImportJob(new MariaDbConnection(sTableName, nRowCount, sServer, sDatabase, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseDefaultURL ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(440, sTableName);
          DialogHost.settings.setInt(441, nRowCount);
          // The key layout differs from tab 3: here 442 holds the database and 444 the server.
          // Whatever reads these keys must use the same numbers.
          DialogHost.settings.setString(442, sDatabase);
          DialogHost.settings.setString(443, tab4SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(444, sServer);
          DialogHost.settings.setBoolean(445, bUseDefaultURL);
        }
      }

      else if (nTab == 5)
      {
        String sTableName = tab5NameField.getText().trim();
        String sRowCount = tab5CountField.getText().trim();
        String sServer = tab5ServerField.getText().trim();
        String sDatabase = tab5DatabaseField.getText().trim();
        String sPassword = new String(tab5PasswordField.getPassword()).trim();
        
        int nRowCount = RecordFormatter.parseOrDefault(sRowCount, -1);
        
        boolean bUseDefaultURL = tab5CustomRadio.isSelected();
        

        DataSource dataSource;
        
        if ((dataSource = runImportJob(new PostgresConnection(sTableName, nRowCount, sServer, sDatabase, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseDefaultURL ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(450, sTableName);
          DialogHost.settings.setInt(451, nRowCount);
          DialogHost.settings.setString(452, sDatabase);
          DialogHost.settings.setString(453, tab5SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(454, sServer);
          DialogHost.settings.setBoolean(455, bUseDefaultURL);
        }
      }

      else if (nTab == 6)
      {
        String sTableName = tab6NameField.getText().trim();
        String sServer = tab6ServerField.getText().trim();
        String sDatabase = tab6DatabaseField.getText().trim();
        String sPassword = new String(tab6PasswordField.getPassword()).trim();
        

        boolean bUseDefaultURL = tab6CustomRadio.isSelected();
        


        boolean bHasSplit = tab6SplitCheck.isSelected();
        
        // Stays 0 while the split box is unchecked. Unparsable text gives -1.
        int nSplitCount = 0;
        
        if (bHasSplit)
        {
          String sSplitCount = tab6SplitField.getText().trim();
          
          nSplitCount = RecordFormatter.parseOrDefault(sSplitCount, -1);
        }
        


        DataSource dataSource;
        

        if ((dataSource = runImportJob(new SqlServerDataSource(sTableName, nSplitCount, sServer, sDatabase, sPassword))) == null)
        {
          return;
        }
        
        dialog.setVisible(false);
        

        if ((nErrorResult = bUseDefaultURL ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
        {
          DialogHost.settings.setString(460, sTableName);
          // The split flag uses key 466, numbered after the other keys of this tab.
          DialogHost.settings.setBoolean(466, bHasSplit);
          DialogHost.settings.setInt(461, nSplitCount);
          DialogHost.settings.setString(462, sDatabase);
          DialogHost.settings.setString(463, tab6SavePasswordCheck.isSelected() ? sPassword : null);
          DialogHost.settings.setString(464, sServer);
          DialogHost.settings.setBoolean(465, bUseDefaultURL); }
      }
      else {
        if (nTab == 7)
        {
          String sTableName = tab7NameField.getText().trim();
          String sServer = tab7ServerField.getText().trim();
          String sPassword = new String(tab7PasswordField.getPassword()).trim();
          

          boolean bUseDefaultURL = tab7CustomRadio.isSelected();
          
          // The combo needs a selection within EncodingConstants.encodingNames. An index of -1
          // would throw at the array access.
          int nTypeIndex = tab7TypeCombo.getSelectedIndex();
          
          DataSource dataSource;
          
          if ((dataSource = runImportJob(new GenericJdbcConnection(sTableName, sServer, sPassword, EncodingConstants.encodingNames[nTypeIndex]))) == null)
          {


            return;
          }
          
          dialog.setVisible(false);
          

          if ((nErrorResult = bUseDefaultURL ? app.importData(dataSource) : app.importDataAlternative(dataSource)) == 0)
          {
            DialogHost.settings.setString(400, sTableName);
            DialogHost.settings.setString(401, sServer);
            DialogHost.settings.setString(402, tab7SavePasswordCheck.isSelected() ? sPassword : null);
            DialogHost.settings.setBoolean(406, bUseDefaultURL);
            DialogHost.settings.setInt(409, nTypeIndex); } }
      }
      // The tab is remembered only after a result of 0. A result of 2 reopens the dialog; any
      // other result leaves it closed.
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
      dialog.setVisible(false);
    }
  }
  
  /**
   * Returns null for an empty path, without any message. It also returns null, after showing a
   * message, for a path that is not a regular file, such as a directory.
   */
  private File getExistingFile(JTextField field)
  {
    String sPath = field.getText().trim();
    
    // Writes the trimmed path back, so the field shows what was actually checked.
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
   * Connects once and disconnects right away on success, returning the same object for the real
   * import. On failure it shows the last exception and returns null.
   */
  private DataSource runImportJob(DataSource source)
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
   * Syncs the enabled state of the dependent text fields. It then enables OK only when the visible
   * tab has all of its required input.
   */
  public final void updateButtonStates()
  {
    tab3CustomTextField.setEnabled(tab3CustomRadio.isSelected());
    tab6SplitField.setEnabled(tab6SplitCheck.isSelected());
    

    boolean bEnableButton = false;
    
    switch (tabPane.getSelectedIndex())
    {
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
      // Needs name, server, database and password to be non-blank, and the row count to be above
      // 0. It also needs either the default URL option or a non-blank custom URL. A row count of
      // "0" or "abc" keeps OK disabled.
      bEnableButton = (!tab3NameField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab3RowCountField.getText().trim(), -1) > 0) && (!tab3ServerField.getText().isBlank()) && (!tab3DatabaseField.getText().isBlank()) && (!new String(tab3PasswordField.getPassword()).isBlank()) && ((tab3UseDefaultRadio.isSelected()) || (!tab3CustomTextField.getText().isBlank()));
      



      break;
    case 4: 
      // Row count must parse to a value above 0, and the other fields must be non-blank.
      bEnableButton = (!tab4NameField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab4CountField.getText().trim(), -1) > 0) && (!tab4ServerField.getText().isBlank()) && (!tab4DatabaseField.getText().isBlank()) && (!new String(tab4PasswordField.getPassword()).isBlank());
      



      break;
    case 5: 
      bEnableButton = (!tab5NameField.getText().isBlank()) && (RecordFormatter.parseOrDefault(tab5CountField.getText().trim(), -1) > 0) && (!tab5ServerField.getText().isBlank()) && (!tab5DatabaseField.getText().isBlank()) && (!new String(tab5PasswordField.getPassword()).isBlank());
      



      break;
    case 6: 
      // The split count is checked only while the split box is ticked.
      bEnableButton = (!tab6NameField.getText().isBlank()) && ((!tab6SplitCheck.isSelected()) || (RecordFormatter.parseOrDefault(tab6SplitField.getText().trim(), -1) > 0)) && (!tab6ServerField.getText().isBlank()) && (!tab6DatabaseField.getText().isBlank()) && (!new String(tab6PasswordField.getPassword()).isBlank());
      



      break;
    

    case 7: 
      // Tab 7 needs only a name. Any other index leaves OK disabled.
      bEnableButton = !tab7NameField.getText().isBlank();
    }
    

    okButton.setEnabled(bEnableButton);
  }
}
