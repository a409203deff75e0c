/*
 * Extends java.awt.Color with a second, independent CMYK value. That value is packed into one int,
 * with each channel a percentage from 0 to 100 held in its own byte, c, m, y, k from high to low.
 * Constructors either take both values or derive one from the other: RGB input gets its CMYK from
 * rgbToCmyk, and CMYK input gets its RGB from the product of the uncovered ink and black.
 * packedCmyk and the long constructor carry both halves in one long, and equals and hashCode
 * compare both.
 */
package unnamed;

import java.awt.Color;

public final class CmykColor extends Color {
   public static final CmykColor BLACK = new CmykColor(0, 0, 0, 100, (byte) 0);
   public static final CmykColor WHITE = new CmykColor(255, 255, 255, 0, (byte) 0);

   /**
    * Layout is c<<24 | m<<16 | y<<8 | k, as built by packCmyk; each accessor shifts and masks out
    * one byte.
    */
   public int cmyk;


   private CmykColor(final int red, final int green, final int blue, final int k, byte type) {
      super(red, green, blue, 255);
      cmyk = packCmyk(0, 0, 0, k);
   }


   public CmykColor(final int rgb, final int cmyk) {
      super(rgb);
      this.cmyk = cmyk;
   }


   public CmykColor(final long packedCmyk) {
      super((int) (packedCmyk >> 32));
      cmyk = (int) packedCmyk;
   }


   public CmykColor(final int red, final int green, final int blue) {
      super(red, green, blue, 255);
      cmyk = rgbToCmyk(red, green, blue);
   }


   /**
    * Each RGB channel is 255 times the fraction its ink leaves uncovered times the fraction black
    * leaves uncovered; c = m = y = 0 with k = 50 gives round(127.5) = 128 on all three channels.
    */
   public CmykColor(final int c, final int m, final int y, final int k) {
      super(0xff000000
         | Math.round(255 * (1 - c / 100.0f) * (1 - k / 100.0f)) << 16
         | Math.round(255 * (1 - m / 100.0f) * (1 - k / 100.0f)) << 8
         | Math.round(255 * (1 - y / 100.0f) * (1 - k / 100.0f)), true);
      cmyk = packCmyk(c, m, y, k);
   }


   public CmykColor(final Color color) {
      super(color.getRGB());
      cmyk = rgbToCmyk(color.getRGB());
   }


   public CmykColor(final int rgb) {
      super(rgb);
      cmyk = rgbToCmyk(rgb);
   }


   /**
    * Puts RGB in the upper 32 bits and CMYK in the lower 32, the layout the long constructor
    * splits apart again.
    */
   public final long packedCmyk() {
      return ((long) getRGB()) << 32L | cmyk;
   }


   public final int getMagenta() {
      return cmyk >> 16 & 0xff;
   }


   public final int getYellow() {
      return cmyk >> 8 & 0xff;
   }


   public final int getBlack() {
      return cmyk & 0xff;
   }


   @Override
   public final /*oberflächlich unveränderbar, aber es sollte trotzdem
   auch die Hashcode-Methode sowohl RGB- als auch CMYK-Werte
   mitberücksichtigen*/ int hashCode() {
      return Long.hashCode(packedCmyk());
   }


   @Override
   public final /*oberflächlich unveränderbar, aber es sollte trotzdem
   auch die Equals-Methode sowohl RGB- als auch CMYK-Werte
   vergleichen*/ boolean equals(final Object o) {
      if(o instanceof CmykColor) {
         final CmykColor other = (CmykColor) o;
         return other.getRGB() == getRGB() && other.cmyk == cmyk;
      }
      return false;
   }


   @Override
   public final String toString() {
      return getClass().getName() + "[r=" + getRed() + ",g=" + getGreen() + ",b=" + getBlue() + "][c=" + (cmyk >> 24) + ",m=" + getMagenta() + ",y=" + getYellow() + ",k=" + getBlack() + "]";
   }


   /**
    * Takes each ink as the channel's distance from 255 in percent, uses the smallest as black, and
    * rescales the other inks into the share black leaves. Pure red 255,0,0 gives c = 0, m = 100, y
    * = 100, k = 0 with t = 1. When t is not positive, the inks are set to 0 instead of dividing.
    */
   private static int rgbToCmyk(final int r, final int g, final int b) {
      float c = (255 - r) / 2.55f;
      float m = (255 - g) / 2.55f;
      float y = (255 - b) / 2.55f;
      final float k = Math.min(c, Math.min(m, y));
      final float t = (100 - k) / 100;
      if(t > 0) {
         c = (c - k) / t;
         m = (m - k) / t;
         y = (y - k) / t;
      } else
         c = m = y = 0;
      return packCmyk(Math.round(c), Math.round(m), Math.round(y), Math.round(k));
   }


   private static int rgbToCmyk(final int rgb) {
      return rgbToCmyk(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
   }


   private static int packCmyk(final int c, final int m, final int y, final int k) {
      return c << 24 | m << 16 | y << 8 | k;
   }

}
