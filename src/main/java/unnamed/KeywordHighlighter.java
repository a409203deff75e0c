/*
 * Colors every occurrence of the registered words in a text component's document. install stores
 * the document and listens to it, and each insert, remove or change event rehighlights only the
 * lines the edited range touches. Adding or removing words rehighlights the whole document once
 * one is installed. Keyword highlights are told apart by their ColorHighlightPainter, so other
 * highlights survive a refresh.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * A highlighter that colors chosen keywords inside the document.
 * The highlights are refreshed line by line whenever the document changes.
 */

public final class KeywordHighlighter extends DefaultHighlighter implements DocumentListener {
 /**
  * Maps each word to its color; adding a word again replaces its color with the later one.
  */
 private HashMap colorByWord;
 private Document document;

 public KeywordHighlighter() {
  colorByWord = new HashMap();
 }

 public KeywordHighlighter(final Color c, final String... words) {
  this();
  addWords(c, words);
 }

 // [Highlighter methods]

 public final void install(JTextComponent c) {
  super.install(c);
  document = c.getDocument();
  document.addDocumentListener(this);
  refreshHighlights();
 }

 public final void deinstall(JTextComponent c) {
  super.deinstall(c);
  // Relies on install having stored the document, so deinstall is only meaningful after install.
  document.removeDocumentListener(this);
  removeAllHighlights();
 }

 // [KeywordHighlighter methods]

 public final void addWords(final Color color, final String... words) {
  for (String w : words) {
   colorByWord.put(w, color);
  }

  refreshHighlights();
 }

 public final void removeWords(final String... words) {
  for (String w : words) {
   colorByWord.remove(w);
  }

  refreshHighlights();
 }

 private void refreshHighlights() {
  // Before install there is no document, so word changes are only stored and get painted when
  // install refreshes.
  if (document == null) {
   return;
  }

  highlightLines(0, document.getLength());
 }

 /**
  * Rehighlights every line the range touches. The keyword highlights starting in those lines are
  * removed first, then each word is searched again; others, like the selection, stay.
  */
 private void highlightLines(int offset, int length) {
  Element root = document.getDefaultRootElement();
  int startIdx;
  int endIdx = root.getElementIndex(offset + length);

  startIdx = Math.max(0, root.getElementIndex(offset));

  Highlight[] highlights = getHighlights();
  Element el;
  int lineStart;
  int lineEnd = 0;
  String text;
  int pos;

  try {
   for (int lineIdx = startIdx; lineIdx <= endIdx; ++lineIdx) {
    el = root.getElement(lineIdx);
    lineStart = el.getStartOffset();
    lineEnd = el.getEndOffset();

    for (Highlight h : highlights) {
     // Only keyword highlights that start inside this line are removed; the line's end offset is
     // exclusive.
     if (h.getPainter() instanceof ColorHighlightPainter && h.getStartOffset() >= lineStart && h.getStartOffset() < lineEnd) {
      removeHighlight(h);
     }
    }
   }

   for (int lineIdx = startIdx; lineIdx <= endIdx; ++lineIdx) {
    el = root.getElement(lineIdx);
    lineStart = el.getStartOffset();
    lineEnd = el.getEndOffset();
    // The length minus one drops the line's closing newline, so a match never spans into the next
    // line.
    text = document.getText(lineStart, lineEnd - lineStart - 1);

    for (String w : (Set<String>) colorByWord.keySet()) {

     // The search resumes after each match, so overlapping occurrences are not highlighted: in
     // "aaa" the word "aa" matches only at offset 0.
     for (pos = 0; (pos = text.indexOf(w, pos)) >= 0; pos += w.length()) {
      addHighlight(lineStart + pos, lineStart + pos + w.length(),
      new ColorHighlightPainter((Color) colorByWord.get(w)));
     }
    }
   }
  } catch (Exception e) {}
 }

 // [DocumentListener]

 public final void insertUpdate(DocumentEvent e) {
  highlightLines(e.getOffset(), e.getLength());
 }

 public final void removeUpdate(DocumentEvent e) {
  highlightLines(e.getOffset(), e.getLength());
 }

 public final void changedUpdate(DocumentEvent e) {
  highlightLines(e.getOffset(), e.getLength());
 }
}
