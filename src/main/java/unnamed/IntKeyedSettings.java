/*
 * Stores settings as strings in a HashMap keyed by int. Typed setters format values into strings,
 * and getters parse them back. Getters return their default, null or 0 when the key is absent or
 * the text does not parse, so bad stored text falls back instead of throwing. Arrays are kept as
 * one CSV line, and rectangles and points as comma-separated ints.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.StringTokenizer;

public abstract class IntKeyedSettings
{
  public IntKeyedSettings() {}
  
  /**
   * Public and raw; every method here expects String values under Integer keys.
   */
  public HashMap values = new HashMap();
  
  public final void setString(int key, String value)
  {
    // null is stored as an empty string, so after setString(k, null) getString(k) returns ""
    // rather than null.
    values.put(Integer.valueOf(key), value != null ? value : "");
  }
  
  /**
   * The default is used only for an absent key; a stored empty string is returned as is.
   */
  public final String getStringOrDefault(int key, String defaultValue)
  {
    String s;
    
    if ((s = (String)values.get(Integer.valueOf(key))) != null)
    {
      return s;
    }
    
    return defaultValue;
  }
  
  public final String getString(int key)
  {
    return (String)values.get(Integer.valueOf(key));
  }
  
  public final void setBoolean(int key, boolean flag) {
    setString(key, flag ? "Yes" : "No");
  }
  

  /**
   * Reads "Yes" or "No" in any case and with surrounding spaces; text such as "true" gives the
   * default.
   */
  public final boolean getBoolean(int key, boolean defaultValue)
  {
    String s;
    
    if ((s = getString(key)) == null)
    {
      return defaultValue;
    }
    
    String upper = s.trim().toUpperCase();
    
    if (upper.equals("YES"))
    {
      return true;
    }
    

    if (upper.equals("NO"))
    {
      return false;
    }
    

    return defaultValue;
  }
  
  public final void setInt(int key, int value) {
    setString(key, Integer.toString(value));
  }
  

  /**
   * Surrounding spaces are trimmed before parsing, so " 42 " reads as 42, while "4.2" or "abc"
   * give the default.
   */
  public final int getInt(int key, int defaultValue)
  {
    String s;
    
    if ((s = getString(key)) == null)
    {
      return defaultValue;
    }
    
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (Exception e) {}
    

    return defaultValue;
  }
  

  /**
   * Out-of-range values give the default: a stored 15 with min 1, max 10 and default 5 returns 5.
   * The default itself is not range-checked.
   */
  public final int getIntInRange(int key, int min, int max, int defaultValue)
  {
    int value;
    
    if (((value = getInt(key, defaultValue)) >= min) && (value <= max))
    {
      return value;
    }
    

    return defaultValue;
  }
  
  public final void setLong(int key, long value) {
    setString(key, Long.toString(value));
  }
  

  public final long getLong(int key, long defaultValue)
  {
    String s;
    
    if ((s = getString(key)) == null)
    {
      return defaultValue;
    }
    

    try
    {
      return Long.parseLong(s.trim());
    } catch (Exception e) {}
    
    return defaultValue;
  }
  

  /**
   * Missing, unparsable or negative values give 0.
   */
  public final long getNonNegativeLong(int key)
  {
    long value;
    
    if (((value = getLong(key, 0L)) >= 0L) && (value <= Long.MAX_VALUE))
    {
      return value;
    }
    

    return 0L;
  }
  
  public final void setDouble(int key, double value) {
    setString(key, Double.toString(value));
  }
  

  public final double getDouble(int key, double defaultValue)
  {
    String s;
    
    if ((s = getString(key)) == null)
    {
      return defaultValue;
    }
    

    try
    {
      return Double.parseDouble(s.trim());
    } catch (Exception e) {}
    
    return defaultValue;
  }
  

  /**
   * CsvWriter joins the fields with ';' and quotes with '"'. A null array reaches setString as
   * null and is stored as an empty string.
   */
  public final void setStringArray(int key, String... values)
  {
    String s = null;
    
    if (values != null)
    {
      CsvWriter w = new CsvWriter(';', '"');
      w.writeFields(values);
      s = w.toString();
    }
    setString(key, s);
  }
  


  /**
   * Returns null only when the key is absent; otherwise the stored text is split by CsvParser.
   */
  private String[] parseStringArray(int key)
  {
    String s;
    

    if ((s = getString(key)) != null)
    {
      return new CsvParser().split(s);
    }
    

    return null;
  }
  


  public final String[] getStringArray(int key)
  {
    return parseStringArray(key);
  }
  

  /**
   * Always uses key 104, in the form "x,y,width,height", e.g. "10,20,800,600".
   */
  public final void setRectangle(Rectangle rect)
  {
    setString(104, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
  }
  

  public final Rectangle getRectangle()
  {
    String s;
    if ((s = getString(104)) == null)
    {
      return null;
    }
    
    StringTokenizer t;
    // Anything other than exactly four comma-separated tokens, or a token that is not an int,
    // gives null.
    if ((t = new StringTokenizer(s, ",")).countTokens() != 4)
    {
      return null;
    }
    try
    {
      int x = Integer.parseInt(t.nextToken().trim());
      int y = Integer.parseInt(t.nextToken().trim());
      int w = Integer.parseInt(t.nextToken().trim());
      int h = Integer.parseInt(t.nextToken().trim());
      
      return new Rectangle(x, y, w, h);
    } catch (Exception e) {}
    
    return null;
  }
  
  public final void setPoint(int key, Point p)
  {
    setString(key, p.x + "," + p.y);
  }
  
  public final Point getPoint(int key)
  {
    String s;
    
    if ((s = getString(key)) == null)
    {
      return null;
    }
    
    StringTokenizer t;
    
    // Exactly two tokens are required, as setPoint writes them; otherwise, or on a bad number, the
    // result is null.
    if ((t = new StringTokenizer(s, ",")).countTokens() != 2)
    {
      return null;
    }
    try
    {
      int x = Integer.parseInt(t.nextToken().trim());
      int y = Integer.parseInt(t.nextToken().trim());
      
      return new Point(x, y);
    } catch (Exception e) {}
    
    return null;
  }
}
