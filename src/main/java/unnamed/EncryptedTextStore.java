/*
 * Writes the inherited int-to-string values map to a file and reads it back, through the single
 * INSTANCE. save writes each non-empty entry as key then string into a buffer and XORs that buffer
 * with random bytes. It then stores the masked bytes followed by the mask, behind a fixed magic
 * int, a 1.0 version float and a length. load checks the same header, removes the mask and
 * rebuilds the map.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class EncryptedTextStore extends IntKeyedSettings {

   static final EncryptedTextStore INSTANCE = new EncryptedTextStore();


   private EncryptedTextStore() {
   }


   /**
    * Any failure, from a wrong header to a short read or a bad entry, returns false and leaves
    * values as it was, because the new map is assigned only after the whole payload has been
    * parsed.
    */
   final boolean load(final File file) {
      InputStream in = null;
      try {
         in = new BufferedFileInput(file);
         final CompactDataInput data = new CompactDataInput(in);
         if(data.readInt() != 1111705155)
            throw new Exception();
         if(data.readFloat() != 1f)
            throw new Exception();
         byte[] bytes = new byte[data.readBoundedInt(5 * 1024 * 1024)];
         if(bytes.length != data.read(bytes))
            throw new Exception();
         // save always writes an even length with the mask after the payload; a 10-byte payload is
         // stored as 20 bytes, so l = 10 and byte i is XORed with byte i + 10.
         final int l = bytes.length >> 1;
         // first half is the payload masked with the second half
         for(int i = l - 1; i >= 0; i--)
            bytes[i] ^= bytes[i + l];
         final byte[] payload = new byte[l];
         System.arraycopy(bytes, 0, payload, 0, l);
         final ByteArrayInputStream bin = new ByteArrayInputStream(payload);
         final CompactDataInput payloadData = new CompactDataInput(bin);
         HashMap map = new HashMap();
         // No entry count is stored, so entries are read until the payload runs out; a repeated
         // key keeps its later value.
         while(payloadData.available() > 0) {
            final int key = payloadData.readInt();
            final String value = payloadData.readString();
            map.put(key, value);
         }
         values = map;
         return true;
      } catch(final Exception e) {
      } finally {
         if(in != null)
            try {
               in.close();
            } catch(Exception x) {
            }
      }
      return false;
   }


   final boolean save(final File file) {
      OutputStream out = null;
      try {
         final ByteArrayOutputStream bout = new ByteArrayOutputStream(16 * 1024);
         final CompactDataOutput payloadData = new CompactDataOutput(bout);
         for(Iterator it = values.entrySet().iterator(); it.hasNext();) {
            final Map.Entry e = (Map.Entry) it.next();
            final String value = (String) e.getValue();
            // Null and empty strings are skipped, so after a reload those keys are absent rather
            // than empty.
            if(value != null && !value.isEmpty()) {
               payloadData.writeInt(((Integer) e.getKey()).intValue());
               payloadData.writeUtf16String(value);
            }
         }
         byte[] bytes = bout.toByteArray();
         final byte[] xorBytes = new byte[bytes.length];
         // A fresh mask is drawn on every save, so the same map produces different file bytes each
         // time.
         new Random().nextBytes(xorBytes);
         for(int i = bytes.length - 1; i >= 0; i--)
            bytes[i] ^= xorBytes[i];
         final byte[] newBytes = new byte[bytes.length << 1];
         System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
         System.arraycopy(xorBytes, 0, newBytes, bytes.length, xorBytes.length);
         bytes = newBytes;
         out = new BufferedFileOutput(file);
         final CompactDataOutput stream = new CompactDataOutput(out);
         stream.writeInt(1111705155);
         stream.writeFloat(1f);
         stream.writeVarInt(bytes.length);
         stream.write(bytes);
         stream.flush();
         return true;
      } catch(final Exception e) {
      } finally {
         if(out != null)
            try {
               out.close();
            } catch(Exception x) {
            }
      }
      return false;
   }

}
