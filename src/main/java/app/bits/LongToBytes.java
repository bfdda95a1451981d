package app.bits;

import app.events.AlertHelper;

abstract class LongToBytes extends ByteCodecBase {
   public static final void writeLong(long value, byte[] buffer, int offset, int length) {
      writeLongBytes(value, buffer, offset, length);
   }

   // Fills the range from its end, two table bytes per input byte, low byte first.
   private static final void writeLongBytes(long value, byte[] buffer, int offset, int length) {
      int end = offset + length * 2;

      for(int index = 0; index < length; ++index) {
         int digits = AlertHelper.digitTable()[(int)(value & 255L)];
         buffer[end - 1] = (byte)digits;
         end -= 2;
         buffer[end] = (byte)(digits >> 8);
         value >>= 8;
      }

   }
}
