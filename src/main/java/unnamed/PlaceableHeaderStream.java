/*
 * Passes written bytes to a file, but first holds them until at least 46 have arrived. It then
 * writes the first 38 unchanged and replaces the next eight with width and height, each divided by
 * 0.0254 and rounded. Both are written as little-endian ints, followed by everything after byte
 * 46. Until 46 bytes have arrived, nothing reaches the file.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class PlaceableHeaderStream extends DataOutputStream {

   private ByteArrayOutputStream buffer = new ByteArrayOutputStream(50);
   private int width;
   private int height;


   PlaceableHeaderStream(final BufferedFileOutput out, final int width, final int height) {
      super(out);
      this.width = width;
      this.height = height;
   }


   @Override
   public final void write(final byte[] b, final int off, final int len) throws IOException {
      if(buffer != null) {
         buffer.write(b, off, len);
         if(buffer.size() >= 46) {
            final byte[] phb = buffer.toByteArray();
            super.write(phb, 0, 38);
            // replace the two little-endian size fields at offset 38
            super.writeInt(Integer.reverseBytes(Math.round(width / 0.0254f)));
            super.writeInt(Integer.reverseBytes(Math.round(height / 0.0254f)));
            if(phb.length > 46)
               super.write(phb, 46, phb.length - 46);
            // Dropping the buffer sends every later write straight through.
            buffer = null;
         }
      } else
         super.write(b, off, len);
   }

}
