/*
 * Enables the button only while the field holds non-whitespace text; the constructor runs
 * onChanged once so the state is right from the start.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JTextField;

final class ButtonEnabledTask
  extends DocumentAdapter
{
  private JButton button;
  private JTextField field;
  
  ButtonEnabledTask(JButton button, JTextField field)
  {
    super(false);
    this.button = button;
    this.field = field;
    onChanged();
  }
  

  @Override
  public final void onChanged()
  {
    button.setEnabled(!field.getText().isBlank());
  }
}
