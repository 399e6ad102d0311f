/*
 * Comparator whose ordering is fixed by kind: 0 compares byte arrays, 1 orders CloudEntry objects,
 * and any other value orders File objects. Arguments are cast to that kind's type, so mixing types
 * throws ClassCastException.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class MultiComparator implements Comparator {
   public final int kind;

   private int compareEntries(Object first, Object second) {
      CloudEntry left = (CloudEntry)first;
      CloudEntry right = (CloudEntry)second;
      // Non-imported entries sort first. Imported ones sort by time, latest first, with a
      // null entry counting as 0. Ties go by name, ignoring case. name falls back to fallbackName,
      // and one of the two must be non-null.
      if (left.imported != right.imported) {
         return left.imported ? 1 : -1;
      } else if (left.imported) {
         long leftTime;
         if (left.cacheEntry != null) {
            leftTime = left.cacheEntry.time;
         } else {
            leftTime = 0L;
         }

         long rightTime;
         if (right.cacheEntry != null) {
            rightTime = right.cacheEntry.time;
         } else {
            rightTime = 0L;
         }

         if (leftTime != rightTime) {
            return Long.compare(rightTime, leftTime);
         } else {
            String leftName = left.name;
            if (leftName == null) {
               leftName = left.fallbackName;
            }

            String rightName = right.name;
            if (rightName == null) {
               rightName = right.fallbackName;
            }

            return leftName.compareToIgnoreCase(rightName);
         }
      } else {
         String leftName = left.name;
         if (leftName == null) {
            leftName = left.fallbackName;
         }

         String rightName = right.name;
         if (rightName == null) {
            rightName = right.fallbackName;
         }

         return leftName.compareToIgnoreCase(rightName);
      }
   }

   /**
    * Directories come before files. Directories sort by name ignoring case, and files by
    * modification time, newest first.
    */
   private int compareFiles(Object first, Object second) {
      File left = (File)first;
      File right = (File)second;
      if (left.isDirectory() != right.isDirectory()) {
         return left.isDirectory() ? -1 : 1;
      } else if (left.isDirectory()) {
         return left.getName().compareToIgnoreCase(right.getName());
      } else {
         return Long.compare(right.lastModified(), left.lastModified());
      }
   }

   @Override
   public final int compare(Object first, Object second) {
      if (this.kind == 1) {
         return this.compareEntries(first, second);
      } else if (this.kind != 0) {
         return this.compareFiles(first, second);
      } else {
         byte[] left = (byte[])first;
         byte[] right = (byte[])second;
         // Shorter arrays sort first whatever their content. Equal lengths compare byte by byte as
         // signed values, so {1, 2} against {1, 5} gives -3, and a byte of 0x80 (-128) sorts below
         // 0.
         if (left.length == right.length) {
            for(int index = 0; index < left.length; ++index) {
               byte leftByte = left[index];
               int rightByte = right[index];
               if (leftByte != rightByte) {
                  return leftByte - rightByte;
               }
            }

            return 0;
         } else {
            return left.length - right.length;
         }
      }
   }

   public MultiComparator(int kind) {
      this.kind = kind;
   }
}
