/*
 * List item whose text is an arrow followed by message 5090.
 */
package unnamed;

final class CustomFormatItem
  extends ListItem
{
  CustomFormatItem() {}
  
  @Override
  public final String toString()
  {
    return "\u279c " + Messages.getMessage(5090, "Eigene Formate");
  }
}
