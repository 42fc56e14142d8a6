/*
 * Maps numeric property codes to MenuEntry descriptors used for display and grouping. A static
 * table of seventeen codes is built once at class load. lookupProperty consults that table first,
 * then MenuTagTable.tagInfo, and finally builds a placeholder entry, so it returns a MenuEntry for
 * any code.
 */
package unnamed;

import java.util.Locale;
import java.util.Map;

public abstract class CameraPropertyTable {
   /**
    * Keyed by a Coordinate that wraps the code. Lookups build a fresh Coordinate, so they only
    * find an entry if Coordinate compares by its code value.
    */
   public static final Map propertyDescriptors;

   static {
      IndexPair[] pairs = new IndexPair[17];
      pairs[0] = new IndexPair(new Coordinate(20481), createStandardProperty("Battery Level"));
      pairs[1] = new IndexPair(new Coordinate(20483), createStandardProperty("Image Size"));
      pairs[2] = new IndexPair(new Coordinate(20484), createStandardProperty("Image Quality"));
      pairs[3] = new IndexPair(new Coordinate(20485), createStandardProperty("White Balance"));
      pairs[4] = new IndexPair(new Coordinate(20487), createStandardProperty("Aperture"));
      pairs[5] = new IndexPair(new Coordinate(20488), createStandardProperty("Focal Length"));
      pairs[6] = new IndexPair(new Coordinate(20490), createStandardProperty("Focus Mode"));
      pairs[7] = new IndexPair(new Coordinate(20491), createStandardProperty("Metering Mode"));
      pairs[8] = new IndexPair(new Coordinate(20493), createStandardProperty("Exposure Time"));
      pairs[9] = new IndexPair(new Coordinate(20494), createStandardProperty("Shooting Mode"));
      pairs[10] = new IndexPair(new Coordinate(20495), createStandardProperty("ISO"));
      pairs[11] = new IndexPair(new Coordinate(20496), createStandardProperty("Exposure Compensation"));
      pairs[12] = new IndexPair(new Coordinate(20499), createStandardProperty("Capture Mode"));
      // The last four codes carry their own categories instead of the Standard category that
      // createStandardProperty applies.
      pairs[13] = new IndexPair(new Coordinate(53345), new MenuEntry("Still Focus Mode", CameraMenuCategory.PhotoShooting, true));
      pairs[14] = new IndexPair(new Coordinate(53412), new MenuEntry("Movie Recording Prohibition Condition", CameraMenuCategory.Video, true));
      pairs[15] = new IndexPair(new Coordinate(53670), new MenuEntry("Photo / Video Selector", CameraMenuCategory.Standard, true));
      pairs[16] = new IndexPair(new Coordinate(54278), new MenuEntry("Session Initiator", CameraMenuCategory.Mtp, true));
      propertyDescriptors = MapBuilders.mapOfPairs(pairs);
   }

   /**
    * Every entry built here uses the Standard category and a true flag.
    */
   public static MenuEntry createStandardProperty(String name) {
      return new MenuEntry(name, CameraMenuCategory.Standard, true);
   }

   public static MenuEntry lookupProperty(int code) {
      Coordinate key = new Coordinate(code);
      MenuEntry entry = (MenuEntry)propertyDescriptors.get(key);
      if (entry != null) {
         return entry;
      } else {
         key = new Coordinate(code);
         entry = (MenuEntry)MenuTagTable.tagInfo.get(key);
         if (entry != null) {
            return entry;
         } else {
            // An unknown code gets a RawDebug entry with a false flag. Its label is the upper-case
            // hex text, left-padded with zeros to eight characters; for hex text "ff" the label is
            // "Unknown 0x000000FF".
            String hex = Checks.toHexString(code).toUpperCase(Locale.ROOT);
            hex.getClass();
            String label = "Unknown ".concat("0x" + StringUtils.padStart(hex, 8, '0'));
            CameraMenuCategory category = CameraMenuCategory.RawDebug;
            return new MenuEntry(label, category, false);
         }
      }
   }
}
