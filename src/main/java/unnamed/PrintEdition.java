/*
 * A single shared instance that supplies LicenseChecker with its parameters: shifts 1 and 2, a
 * salt string for each, and a fixed map of id values. It also maps the inherited matchedIndex to
 * an edition name.
 */
package unnamed;

import java.util.HashMap;

public final class PrintEdition extends LicenseChecker {

   /**
    * Filled in the static block before INSTANCE is created; all keys but one map to themselves.
    */
   private static final HashMap editionIds = new HashMap(20);
   private static final PrintEdition INSTANCE;


   static {
      editionIds.put(51035192l, 51035192l);
      editionIds.put(51035194l, 51035194l);
      editionIds.put(51035309l, 51035313l);
      editionIds.put(51036208l, 51036208l);
      editionIds.put(51036525l, 51036525l);
      editionIds.put(33018505l, 33018505l);
      editionIds.put(51037054l, 51037054l);
      editionIds.put(51038500l, 51038500l);
      editionIds.put(51038528l, 51038528l);
      editionIds.put(51039348l, 51039348l);
      editionIds.put(51039277l, 51039277l);
      editionIds.put(51039197l, 51039197l);
      editionIds.put(51039131l, 51039131l);
      editionIds.put(51038830l, 51038830l);
      INSTANCE = new PrintEdition();
   }


   private PrintEdition() {
   }


   public static PrintEdition getInstance() {
      return INSTANCE;
   }


   @Override
   public final int[] getShifts() {
      return new int[] { 1, 2 };
   }


   @Override
   public final String getSaltFor(final int shift) {
      if(shift == 1)
         return "drucken";
      else if(shift == 2)
         return "PRINT";
      // Any shift other than 1 or 2 gets null.
      return null;
   }


   @Override
   public final HashMap getRanges() {
      // Returns the static map itself, so a change made by one caller is seen by every later call.
      return editionIds;
   }
   
   public final String getEditionName() {
      // Gives null for any matchedIndex other than 1 or 2.
      if(matchedIndex == 1)
         return "Standard Edition";
      else if(matchedIndex == 2)
         return "Developer Edition";
      else
         return null;
   }

}
