/*
 * Holds a label document and reads and writes it in a versioned binary format. It consists of a
 * string list, data rows with one cell per string, three layout sections and the index of the
 * active one. readStream accepts every listed version and converts older content as it goes.
 * writeStream always writes 6.9, so loading and then saving upgrades a file. loadFile and saveFile
 * open the file and close it again whatever the outcome.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class LabelDocument implements EncodingConstants{

   /**
    * Each DataRow holds one cell per entry here, so the length of this array sets the row width on
    * both read and write.
    */
   String[] strings = new String[0];
   ArrayList rows = new ArrayList( 0 );
   /**
    * Index 0 is the main section, and activeSection picks one of the three.
    */
   LabelSection[] sections = new LabelSection[3];
   int activeSection = 0;
   
   
   
   LabelDocument() {
      for(int i = 0; i != 3; i++)
         sections[i] = new LabelSection();
   }
   
   
   /**
    * Returns 0 on success, -1 for a wrong magic number or any exception, and -2 for a version not
    * in the list. Everything is read into locals and copied to the fields only at the end, so a
    * failed read leaves the document unchanged.
    */
   final int readStream(final InputStream stream) {
      try {
         final CompactDataInput in = new CompactDataInput(stream);
         if(in.readInt() != 1111705168)
            return -1;
         final float version = in.readFloat();
         // Arrays.binarySearch needs this list in ascending order, so a new version has to be
         // inserted in its sorted place, not appended.
         if(Arrays.binarySearch(new float[] { 1.0f, 1.1f, 1.2f, 3.0f, 4.0f, 4.1f, 4.2f, 4.4f, 4.5f, 4.6f, 4.8f, 4.9f,
               5.1f, 5.4f, 5.8f, 6.4f, 6.7f, 6.8f, 6.9f }, version) < 0)
            return -2;
         final String[] strings;
         if(version >= 6.7f) {
            strings = new String[in.readBoundedInt(1073741823)];
            // Filled from the last index down, the same order writeStream uses, so each string
            // keeps its index across a round trip.
            for(int i = strings.length - 1; i >= 0; i--) {
               final String s = new String(in.readByteArray(), StandardCharsets.UTF_8);
               if(s.length() > Integer.MAX_VALUE)
                  throw new IOException("Read UTF-8 String longer than expected");
               strings[i] = s;
            }
         } else {
            strings = new String[in.readBoundedInt(1073741823)];
            for(int i = strings.length - 1; i >= 0; i--)
               strings[i] = in.readUtf16String();
         }
         final int stringCount = strings.length;
         final int rowCount = in.readCount();
         final ArrayList<DataRow> rows = new ArrayList<>(rowCount);
         for(int i = 0; i < rowCount; i++) {
            final boolean enabled = in.readBoolean();
            final String[] cells = new String[stringCount];
            for(int j = 0; j < stringCount; j++)
               cells[j] = (version >= 6.7f)
                  ? in.readUtf8String()
                  : in.readString();
            rows.add(new DataRow(cells, enabled));
         }
         final LabelSection[] sections = new LabelSection[3];
         final LabelSection main = new LabelSection();
         main.readLegacy(in, version);
         final int activeSection;
         //compatibility to previous template versions' special variable names:
         if(version <= 5.4f) {
            if(version <= 5.1f)
               for(Iterator it = main.items.iterator(); it.hasNext();) {
                  final Drawable item;
                  if((item = (Drawable) it.next()).getItemType() == 7) {
                     String content = (String) item.getProperty(100);
                     content = content.replace("[*TAB*]", controlCharNames[9]);
                     item.setProperty(100, content);
                     item.reset();
                  }
               }
            for(Iterator it = main.items.iterator(); it.hasNext();) {
               final Drawable item;
               if((item = (Drawable) it.next()).getItemType() == 6 || item.getItemType() == 7) {
                  String content = (String) item.getProperty(100);
                  content = content
                     .replace("[-Datum_kurz-]", "[-DateShort-]").replace("[-Datum_mittellang-]", "[-DateMedium-]").replace("[-Datum_lang-]", "[-DateLong-]")
                     .replace("[-Uhrzeit_kurz-]", "[-TimeShort-]").replace("[-Uhrzeit_mittellang-]", "[-TimeMedium-]").replace("[-Uhrzeit_lang-]", "[-TimeLong-]")
                     .replace("[-Jahr_JJJJ-]", "[-YearYYYY-]").replace("[-Monat_MM-]", "[-MonthMM-]").replace("[-Tag_TT-]", "[-DayDD-]").replace("[-Woche_WW-]", "[-WeekWW-]");
                  item.setProperty(100, content);
                  item.reset();
               }
            }
         }
         sections[0] = main;
         // Versions before 6.7 store only the main section, so the other two are built from its
         // spec and orientation; from 6.7 on, each is read in turn.
         for(int i = 1; i != 3; i++) {
            sections[i] = new LabelSection();
            if(version >= 6.7f)
               sections[i].readLegacy(in, version);
            else
               sections[i].configure(main.spec, main.orientation);
         }
         // Only 6.7 and later store the active index, read with a bound of 2 to match the three
         // sections; older files start on section 0.
         activeSection = (version >= 6.7f)
            ? in.readBoundedInt(2)
            : 0;
         this.strings = strings;
         this.rows = rows;
         this.sections = sections;
         this.activeSection = activeSection;
      } catch(final Exception e) {
         return -1;
      }
      return 0;
   }
   
   
   /**
    * Writes the layout readStream expects for 6.9. The strings go from the last index down, then
    * each row's flag and its cells from index 0 up, then the three sections in index order and the
    * active index. Any exception becomes false.
    */
   private boolean writeStream(final BufferedFileOutput stream) {
      try {
         final CompactDataOutput out = new CompactDataOutput(stream);
         out.writeInt(1111705168);
         out.writeFloat(6.9f);
         final String[] strings = this.strings;
         if(strings != null) {
            out.writeVarInt(strings.length);
            for(int i = strings.length - 1; i >= 0; i--)
               out.writeUtf8String(strings[i]);
         } else
            out.writeVarInt(0);
         final int rowCount = rows.size();
         out.writeVarInt(rowCount);
         final int stringCount = this.strings.length;
         for(int i = 0; i < rowCount; i++) {
            final DataRow row = (DataRow) rows.get(i);
            out.writeBoolean(row.enabled);
            for(int j = 0; j < stringCount; j++)
               out.writeUtf8String(row.get(j));
         }
         for(int i = 0; i != 3; i++)
            sections[i].writeTo(out);
         out.writeVarInt(activeSection);
      } catch(final Exception e) {
         return false;
      }
      return true;
   }
   

   /**
    * A file that cannot be opened also gives -1, the same result as a failed read.
    */
   final int loadFile(final File file) {
      try(InputStream stream = new BufferedFileInput(file)) {
         return readStream(stream);
      } catch(Exception e) {
         return -1;
      }
   }
   
   
   final boolean saveFile(final File file) {
      try(BufferedFileOutput stream = new BufferedFileOutput(file)) {
         return writeStream(stream);
      } catch(Exception e) {
         return false;
      }
   }
   
}
