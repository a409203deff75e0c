package unnamed;

import java.math.BigInteger;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Sorts strings according to their natural order:
 * runs of digits are compared by their numeric value.
 */

public final class NaturalOrderComparator implements Comparator {
 private Collator collator;

 public NaturalOrderComparator() {
  collator = Collator.getInstance();

  /*
   * Insert the space character in front of the first primary relation
   * of the default rules, so that it sorts before the other characters.
   */

  String rules = ((RuleBasedCollator) collator).getRules();
  // The cast requires the default locale's collator to be a RuleBasedCollator. If the new rules
  // fail to build, the default collator stays in use.
  int idx = rules.indexOf('<');
  String before = rules.substring(0, idx);
  String after = rules.substring(idx + 1);
  try {
   collator = new RuleBasedCollator(before + "< ' ' < " + after);
  } catch (Exception e) {
  }
 }

 /**
  * Splits the string into maximal runs of digits and non-digits: "a12b" gives ["a", "12", "b"]. An
  * empty string gives an empty list, so no chunk is ever empty.
  */
 private static ArrayList splitChunks(String str) {
  int type, chunkType, index, sz;
  char c;
  StringBuilder sb = new StringBuilder();
  ArrayList list = new ArrayList();

  type = 0;
  chunkType = 0;
  sz = str.length();

  for (index = 0; index < sz; ++index) {
   c = str.charAt(index);

   if (isDigit(c)) {
    if (type != 1) {
     type = 1;
    }
   } else { // !isDigit(c)
    if (type != 2) {
     type = 2;
    }
   }

   if (type != chunkType) {
    if (chunkType != 0) {
     list.add(sb.toString());
     sb.setLength(0);
    }

    chunkType = type;
   }

   sb.append(c);
  }

  if (type != 0) {
   list.add(sb.toString());
  }

  return list;
 }

 private static boolean isDigit(char c) {
  // Only ASCII '0' to '9' count as digits.
  return (c > '/' && c < ':');
 }

 // [Comparator]

 public final int compare(Object obj1, Object obj2) {
  final String s1 = (String) obj1, s2 = (String) obj2;

  /* null sorts before any string */

  if (s1 == null) {
   return (s2 == null) ? 0 : -1;
  } else if (s2 == null) {
   return 1;
  }

  /*
   * Split the numeric strings and non-numeric strings (e.g. "File2.txt" is
   * split into ["File", "2", ".txt"] as numbers are considered to be
   * in a separate category from non-number characters.)
   */
  ArrayList chunks1 = splitChunks(s1);
  ArrayList chunks2 = splitChunks(s2);

  String c1, c2;
  int minSz = Math.min(chunks1.size(), chunks2.size());
  int result;

  for (int i = 0; i < minSz; ++i) {
   c1 = (String) chunks1.get(i);
   c2 = (String) chunks2.get(i);

   // BigInteger keeps long digit runs from overflowing. Leading zeros do not matter, so "007"
   // equals "7". A digit run against a text run goes to the collator.
   if (isDigit(c1.charAt(0)) && isDigit(c2.charAt(0))) {
    result = (new BigInteger(c1)).compareTo(new BigInteger(c2));
   } else {
    result = collator.compare(c1, c2);
   }

   if (result != 0) {
    return result;
   }
  }

  // With equal shared chunks, fewer chunks sort first: "File" before "File2".
  return chunks1.size() - chunks2.size();
 }
}
