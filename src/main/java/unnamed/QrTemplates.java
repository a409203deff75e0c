/*
 * Loads named text templates once, when the class initializes, from a resource file, then returns
 * their names in file order and their bodies by name.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

public final class QrTemplates {

   private static LinkedHashMap templates = new LinkedHashMap();


   static {
      // A line starting with "---" names the template that follows, and the lines up to the next
      // such line form its trimmed body; "---Wifi", "A", "B" stores "A\nB" under Wifi. Lines
      // before the first name are dropped, and a file with no name line stores its text under
      // null. If the resource is missing or reading fails, the error is printed and the templates
      // added so far are kept.
      try(BufferedReader file = new BufferedReader(
            new InputStreamReader(ClassLoader.getSystemResourceAsStream("res/qr_templates.txt"), "ISO-8859-1"))) {
         String line;
         String name = null;
         final StringBuilder builder = new StringBuilder(666);
         while((line = file.readLine()) != null)
            if(line.startsWith("---")) {
               if(name != null)
                  putTemplate(name, builder);
               name = line.substring(3).trim();
               builder.setLength(0);
            } else
               builder.append(line).append('\n');
         putTemplate(name, builder);
      } catch(Exception e) {
         System.err.println("Failed loading QR Code Templates file");
      }
   }


   private static void putTemplate(final String name, final StringBuilder builder) {
      templates.put(name, builder.toString().trim());
   }


   static String[] getNames() {
      return (String[]) templates.keySet().toArray(new String[templates.size()]);
   }


   static String getTemplate(final String name) {
      return (String) templates.get(name);
   }

}
