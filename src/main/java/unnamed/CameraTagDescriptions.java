/*
 * Turns raw numeric property readings into display labels using three static lookup tables, built
 * when the class is first initialized. The two-level table maps a property identifier, wrapped
 * with Coordinate.of, to an inner table. That inner table maps each known raw reading, wrapped
 * with PropertyValue.of as a long, to its label. The other two tables are single-level: one maps
 * large long codes to frame-size and frame-rate labels, the other maps small lens identifiers to
 * names. Every entry is built the same way: BitMath.pair makes a key/value pair and
 * MapBuilders.mapOfPairs gathers the pairs into a Map, so a code with no entry yields no label.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * Declares no constructors or methods, only static tables, and is used through the class name
 * rather than through an instance. The three fields are initialized in textual order during class
 * initialization, so the first read of any one of them pays for building all three. All three are
 * declared with the raw Map type. Callers therefore get Object back from get and must cast the
 * inner table and the label themselves, and a wrong cast fails only at run time with
 * ClassCastException.
 */
public abstract class CameraTagDescriptions {
  /**
   * Lookup takes two get calls: first with the Coordinate for the property identifier, then on the
   * returned inner Map with the PropertyValue for the reading. For example, Coordinate.of(20491)
   * followed by PropertyValue.of(4L) reaches "Spot metering". PropertyValue.of(5L) under that
   * identifier has no entry, so get returns null, as it also does for an identifier absent from
   * the outer table; check both steps. Raw values are not kept in numeric order (under 20499,
   * 33024 precedes 32793), so search a whole table before adding a value. The 54019 table uses
   * Collections.singletonMap, taking the key of one pair and the value of an identical second
   * pair, which gives an immutable one-entry table.
   */
  public static final Map tagDescriptions =
      MapBuilders.mapOfPairs(
          BitMath.pair(
              Coordinate.of(20484),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "JPEG/HEIF (BASIC)"),
                  BitMath.pair(PropertyValue.of(1L), "JPEG/HEIF (BASIC★)"),
                  BitMath.pair(PropertyValue.of(2L), "JPEG/HEIF (NORMAL)"),
                  BitMath.pair(PropertyValue.of(3L), "JPEG/HEIF (NORMAL★)"),
                  BitMath.pair(PropertyValue.of(4L), "JPEG/HEIF (FINE)"),
                  BitMath.pair(PropertyValue.of(5L), "JPEG/HEIF (FINE★)"),
                  BitMath.pair(PropertyValue.of(7L), "RAW"),
                  BitMath.pair(PropertyValue.of(8L), "RAW+JPEG/HEIF (BASIC)"),
                  BitMath.pair(PropertyValue.of(9L), "RAW+JPEG/HEIF (BASIC★)"),
                  BitMath.pair(PropertyValue.of(10L), "RAW+JPEG/HEIF (NORMAL)"),
                  BitMath.pair(PropertyValue.of(11L), "RAW+JPEG/HEIF (NORMAL★)"),
                  BitMath.pair(PropertyValue.of(12L), "RAW+JPEG/HEIF (FINE)"),
                  BitMath.pair(PropertyValue.of(13L), "RAW+JPEG/HEIF (FINE★)"))),
          BitMath.pair(
              Coordinate.of(20485),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Auto"),
                  BitMath.pair(PropertyValue.of(4L), "Sunny"),
                  BitMath.pair(PropertyValue.of(5L), "Fluorescent"),
                  BitMath.pair(PropertyValue.of(6L), "Incandescent"),
                  BitMath.pair(PropertyValue.of(7L), "Flash"),
                  BitMath.pair(PropertyValue.of(32784L), "Cloudy"),
                  BitMath.pair(PropertyValue.of(32785L), "Shade"),
                  BitMath.pair(PropertyValue.of(32786L), "Choose color temperature"),
                  BitMath.pair(PropertyValue.of(32787L), "Preset manual"),
                  BitMath.pair(PropertyValue.of(32790L), "Natural light auto"))),
          BitMath.pair(
              Coordinate.of(20490),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Manual focus (MF)"),
                  BitMath.pair(PropertyValue.of(32784L), "Single AF(AF-S)"),
                  BitMath.pair(PropertyValue.of(32785L), "Continuous AF(AF-C)"),
                  BitMath.pair(PropertyValue.of(32786L), "AF mode auto-switch(AF-A)"),
                  BitMath.pair(PropertyValue.of(32787L), "Full time AF(AF-F)"))),
          BitMath.pair(
              Coordinate.of(20491),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Center-weighted metering"),
                  BitMath.pair(PropertyValue.of(3L), "Matrix metering"),
                  BitMath.pair(PropertyValue.of(4L), "Spot metering"),
                  BitMath.pair(PropertyValue.of(32784L), "Highlight-weighted metering"))),
          BitMath.pair(
              Coordinate.of(20492),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Flash off"),
                  BitMath.pair(PropertyValue.of(4L), "Eye reduction flash"),
                  BitMath.pair(PropertyValue.of(32784L), "Normal flash"),
                  BitMath.pair(PropertyValue.of(32785L), "Normal flash + slow shutter"),
                  BitMath.pair(PropertyValue.of(32786L), "Rear curtain flash"),
                  BitMath.pair(PropertyValue.of(32787L), "Eye reduction + slow shutter"))),
          BitMath.pair(
              Coordinate.of(20494),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "[M] Manual"),
                  BitMath.pair(PropertyValue.of(2L), "[P] Program auto"),
                  BitMath.pair(PropertyValue.of(3L), "[A] Aperture priority auto"),
                  BitMath.pair(PropertyValue.of(4L), "[S] Shutter priority auto"),
                  BitMath.pair(PropertyValue.of(32784L), "[AutoMode] AUTO"),
                  BitMath.pair(PropertyValue.of(32792L), "[Scene Mode] SCENE"),
                  BitMath.pair(PropertyValue.of(32848L), "[UserMode] U1"),
                  BitMath.pair(PropertyValue.of(32849L), "[UserMode] U2"),
                  BitMath.pair(PropertyValue.of(32850L), "[UserMode] U3"),
                  BitMath.pair(PropertyValue.of(32851L), "[UserMode] U4"))),
          BitMath.pair(
              Coordinate.of(20499),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Single-frame shooting"),
                  BitMath.pair(PropertyValue.of(2L), "Continuous high-speed shooting"),
                  BitMath.pair(PropertyValue.of(32784L), "Continuous low-speed shooting"),
                  BitMath.pair(PropertyValue.of(32785L), "Self-timer"),
                  BitMath.pair(PropertyValue.of(33024L), "Quick setting position"),
                  BitMath.pair(PropertyValue.of(32793L), "Continuous high-speed shooting (Extended)"),
                  BitMath.pair(PropertyValue.of(33039L), "High-speed frame capture (C15)"),
                  BitMath.pair(PropertyValue.of(33054L), "High-speed frame capture (C30)"),
                  BitMath.pair(PropertyValue.of(33084L), "High-speed frame capture (C60)"),
                  BitMath.pair(PropertyValue.of(33144L), "High-speed frame capture (C120)"))),
          BitMath.pair(
              Coordinate.of(53270),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Lossless compressed"),
                  BitMath.pair(PropertyValue.of(3L), "High efficiency★"),
                  BitMath.pair(PropertyValue.of(4L), "High efficiency"))),
          BitMath.pair(
              Coordinate.of(53279),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "d-1"),
                  BitMath.pair(PropertyValue.of(2L), "d-2"),
                  BitMath.pair(PropertyValue.of(3L), "d-3"),
                  BitMath.pair(PropertyValue.of(4L), "d-4"),
                  BitMath.pair(PropertyValue.of(5L), "d-5"),
                  BitMath.pair(PropertyValue.of(6L), "d-6"))),
          BitMath.pair(
              Coordinate.of(53296),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "FX"),
                  BitMath.pair(PropertyValue.of(2L), "DX"),
                  BitMath.pair(PropertyValue.of(4L), "1:1"),
                  BitMath.pair(PropertyValue.of(5L), "16:9"))),
          BitMath.pair(
              Coordinate.of(53298),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "sRGB"),
                  BitMath.pair(PropertyValue.of(1L), "Adobe RGB"),
                  BitMath.pair(PropertyValue.of(100L), "BT.2100"))),
          BitMath.pair(
              Coordinate.of(53300),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "50 Hz"),
                  BitMath.pair(PropertyValue.of(1L), "60 Hz"),
                  BitMath.pair(PropertyValue.of(255L), "Auto"))),
          BitMath.pair(
              Coordinate.of(53320),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Release"),
                  BitMath.pair(PropertyValue.of(2L), "Focus/ Release"),
                  BitMath.pair(PropertyValue.of(3L), "Focus"))),
          BitMath.pair(
              Coordinate.of(53321),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Release"),
                  BitMath.pair(PropertyValue.of(3L), "Focus"))),
          BitMath.pair(
              Coordinate.of(53327),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53331),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53332),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53333),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "1/3 step"), BitMath.pair(PropertyValue.of(6L), "1 step"))),
          BitMath.pair(
              Coordinate.of(53334),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "1/3 step (correction 1/3 step)"),
                  BitMath.pair(PropertyValue.of(3L), "1/2 step (correction 1/2 step)"),
                  BitMath.pair(PropertyValue.of(6L), "1 step (correction 1/3 step)"))),
          BitMath.pair(
              Coordinate.of(53337),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Small"),
                  BitMath.pair(PropertyValue.of(1L), "Standard"),
                  BitMath.pair(PropertyValue.of(255L), "Average"))),
          BitMath.pair(
              Coordinate.of(53341),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Dynamic AF (S)"),
                  BitMath.pair(PropertyValue.of(32784L), "Single-point AF"),
                  BitMath.pair(PropertyValue.of(32785L), "Auto-area AF"),
                  BitMath.pair(PropertyValue.of(32786L), "3D-Tracking"),
                  BitMath.pair(PropertyValue.of(32787L), "Dynamic AF(M)"),
                  BitMath.pair(PropertyValue.of(32788L), "Dynamic AF(L)"),
                  BitMath.pair(PropertyValue.of(32791L), "Pinpoint AF"),
                  BitMath.pair(PropertyValue.of(32792L), "Wide-area AF (S)"),
                  BitMath.pair(PropertyValue.of(32793L), "Wide-area AF (L)"),
                  BitMath.pair(PropertyValue.of(32794L), "Wide-area AF (L - Person)"),
                  BitMath.pair(PropertyValue.of(32795L), "Wide-area AF (L - Animal)"),
                  BitMath.pair(PropertyValue.of(32800L), "Auto-area AF (Person)"),
                  BitMath.pair(PropertyValue.of(32801L), "Auto-area AF (Animal)"),
                  BitMath.pair(PropertyValue.of(32798L), "Wide-area AF (C1)"),
                  BitMath.pair(PropertyValue.of(32799L), "Wide-area AF (C2)"))),
          BitMath.pair(
              Coordinate.of(53344),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Preset No.1"),
                  BitMath.pair(PropertyValue.of(2L), "Preset No.2"),
                  BitMath.pair(PropertyValue.of(3L), "Preset No.3"),
                  BitMath.pair(PropertyValue.of(4L), "Preset No.4"),
                  BitMath.pair(PropertyValue.of(5L), "Preset No.5"),
                  BitMath.pair(PropertyValue.of(6L), "Preset No.6"),
                  BitMath.pair(PropertyValue.of(7L), "Preset No.7"),
                  BitMath.pair(PropertyValue.of(8L), "Preset No.8"),
                  BitMath.pair(PropertyValue.of(9L), "Preset No.9"),
                  BitMath.pair(PropertyValue.of(10L), "Preset No.10"),
                  BitMath.pair(PropertyValue.of(11L), "Preset No.11"),
                  BitMath.pair(PropertyValue.of(12L), "Preset No.12"),
                  BitMath.pair(PropertyValue.of(13L), "Preset No.13"))),
          BitMath.pair(
              Coordinate.of(53345),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "AF-S"),
                  BitMath.pair(PropertyValue.of(1L), "AF-C"),
                  BitMath.pair(PropertyValue.of(4L), "MF"),
                  BitMath.pair(PropertyValue.of(5L), "AF-A"))),
          BitMath.pair(
              Coordinate.of(53352),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "1 fps"),
                  BitMath.pair(PropertyValue.of(2L), "2 fps"),
                  BitMath.pair(PropertyValue.of(3L), "3 fps"),
                  BitMath.pair(PropertyValue.of(4L), "4 fps"),
                  BitMath.pair(PropertyValue.of(5L), "5 fps"),
                  BitMath.pair(PropertyValue.of(6L), "6 fps"),
                  BitMath.pair(PropertyValue.of(7L), "7 fps"))),
          BitMath.pair(
              Coordinate.of(53354),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "0.2 sec."),
                  BitMath.pair(PropertyValue.of(5L), "0.5 sec."),
                  BitMath.pair(PropertyValue.of(10L), "1 sec."),
                  BitMath.pair(PropertyValue.of(20L), "2 sec."),
                  BitMath.pair(PropertyValue.of(30L), "3 sec."))),
          BitMath.pair(
              Coordinate.of(53355),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53356),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53360),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"))),
          BitMath.pair(
              Coordinate.of(53365),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(65596L), "1/60 sec."),
                  BitMath.pair(PropertyValue.of(65566L), "1/30 sec."),
                  BitMath.pair(PropertyValue.of(65551L), "1/15 sec."),
                  BitMath.pair(PropertyValue.of(65544L), "1/8 sec."),
                  BitMath.pair(PropertyValue.of(65540L), "1/4 sec."),
                  BitMath.pair(PropertyValue.of(65538L), "1/2 sec."),
                  BitMath.pair(PropertyValue.of(65537L), "1 sec."),
                  BitMath.pair(PropertyValue.of(131073L), "2 sec."),
                  BitMath.pair(PropertyValue.of(262145L), "4 sec."),
                  BitMath.pair(PropertyValue.of(524289L), "8 sec."),
                  BitMath.pair(PropertyValue.of(983041L), "15 sec."),
                  BitMath.pair(PropertyValue.of(1966081L), "30 sec."))),
          BitMath.pair(
              Coordinate.of(53368),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "AE & flash bracketing"),
                  BitMath.pair(PropertyValue.of(1L), "AE bracketing"),
                  BitMath.pair(PropertyValue.of(2L), "Flash bracketing"),
                  BitMath.pair(PropertyValue.of(3L), "WB bracketing"),
                  BitMath.pair(PropertyValue.of(4L), "ADL bracketing"))),
          BitMath.pair(
              Coordinate.of(53369),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Flash/speed"),
                  BitMath.pair(PropertyValue.of(1L), "Flash/speed/aperture"),
                  BitMath.pair(PropertyValue.of(2L), "Flash/aperture"),
                  BitMath.pair(PropertyValue.of(3L), "Flash"),
                  BitMath.pair(PropertyValue.of(4L), "Flash/ISO sensitivity"))),
          BitMath.pair(
              Coordinate.of(53370),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "[0] -> [-] -> [+]"),
                  BitMath.pair(PropertyValue.of(1L), "[-] -> [0] -> [+]"))),
          BitMath.pair(
              Coordinate.of(53386),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Release locked"),
                  BitMath.pair(PropertyValue.of(1L), "Enable release"))),
          BitMath.pair(
              Coordinate.of(53389),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "All points"),
                  BitMath.pair(PropertyValue.of(1L), "Skip"))),
          BitMath.pair(
              Coordinate.of(53391),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Cleaning off"),
                  BitMath.pair(PropertyValue.of(2L), "Clean at shutdown"))),
          BitMath.pair(
              Coordinate.of(53393),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53394),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53407),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53410),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Auto sensitivity"),
                  BitMath.pair(PropertyValue.of(1L), "Manual sensitivity"),
                  BitMath.pair(PropertyValue.of(2L), "Microphone off"))),
          BitMath.pair(
              Coordinate.of(53411),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Slot 1"),
                  BitMath.pair(PropertyValue.of(2L), "Slot 2"))),
          BitMath.pair(
              Coordinate.of(53418),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53420),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Wide range"),
                  BitMath.pair(PropertyValue.of(1L), "Vocal range"))),
          BitMath.pair(
              Coordinate.of(53421),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53423),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2049L), "H.264 8-bit (MP4)"),
                  BitMath.pair(PropertyValue.of(67584L), "H.265 8-bit (MOV)"),
                  BitMath.pair(PropertyValue.of(68096L), "H.265 10-bit (MOV)"),
                  BitMath.pair(PropertyValue.of(1051136L), "ProRes 422 HQ 10-bit (MOV)"),
                  BitMath.pair(PropertyValue.of(1117184L), "ProRes RAW HQ 12-bit (MOV)"),
                  BitMath.pair(PropertyValue.of(3214339L), "R3D NE 12-bit (R3D)"),
                  BitMath.pair(PropertyValue.of(134146L), "N-RAW 12-bit (NEV)"))),
          BitMath.pair(
              Coordinate.of(53431),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53434),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53436),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53440),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53441),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "0.3"),
                  BitMath.pair(PropertyValue.of(3L), "0.5"),
                  BitMath.pair(PropertyValue.of(4L), "0.7"),
                  BitMath.pair(PropertyValue.of(6L), "1.0"),
                  BitMath.pair(PropertyValue.of(8L), "1.3"),
                  BitMath.pair(PropertyValue.of(9L), "1.5"),
                  BitMath.pair(PropertyValue.of(10L), "1.7"),
                  BitMath.pair(PropertyValue.of(12L), "2.0"),
                  BitMath.pair(PropertyValue.of(14L), "2.3"),
                  BitMath.pair(PropertyValue.of(15L), "2.5"),
                  BitMath.pair(PropertyValue.of(16L), "2.7"),
                  BitMath.pair(PropertyValue.of(18L), "3.0"))),
          BitMath.pair(
              Coordinate.of(53442),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1027L), "3 images (normal, under and over)"),
                  BitMath.pair(PropertyValue.of(1029L), "5 images (normal, 2 unders and 2 overs)"),
                  BitMath.pair(PropertyValue.of(1031L), "7 images (normal, 3 unders and 3 overs)"),
                  BitMath.pair(PropertyValue.of(1033L), "9 images (normal, 4 unders and 4 overs)"))),
          BitMath.pair(
              Coordinate.of(53444),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "1 EV"),
                  BitMath.pair(PropertyValue.of(2L), "2 EV"),
                  BitMath.pair(PropertyValue.of(3L), "3 EV"))),
          BitMath.pair(
              Coordinate.of(53445),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "0 image"),
                  BitMath.pair(PropertyValue.of(1027L), "3 images (normal, under and over)"),
                  BitMath.pair(PropertyValue.of(1029L), "5 images (normal, 2 unders and 2 overs)"),
                  BitMath.pair(PropertyValue.of(1031L), "7 images (normal, 3 unders and 3 overs)"),
                  BitMath.pair(PropertyValue.of(1033L), "9 images (normal, 4 unders and 4 overs)"))),
          BitMath.pair(
              Coordinate.of(53446),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "0 shots"),
                  BitMath.pair(PropertyValue.of(2L), "2 shots (Off -> User setting)"),
                  BitMath.pair(PropertyValue.of(3L), "3 shots (Off -> Low -> Normal)"),
                  BitMath.pair(PropertyValue.of(4L), "4 shots (Off -> Low -> Normal -> High)"),
                  BitMath.pair(
                      PropertyValue.of(5L), "5 shots (Off -> Low -> Normal -> High -> Extra high)"),
                  BitMath.pair(
                      PropertyValue.of(261L),
                      "5 shots (Off -> Low -> Normal -> High -> Extra high1)"),
                  BitMath.pair(
                      PropertyValue.of(517L),
                      "5 shots (Low -> Normal -> High -> Extra high1 -> Extra high2)"))),
          BitMath.pair(
              Coordinate.of(53447),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(65535L), "Auto"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"),
                  BitMath.pair(PropertyValue.of(5L), "Extra high"),
                  BitMath.pair(PropertyValue.of(261L), "Extra high 1"),
                  BitMath.pair(PropertyValue.of(517L), "Extra high 2"))),
          BitMath.pair(
              Coordinate.of(53453),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53495),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"))),
          BitMath.pair(
              Coordinate.of(53496),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53500),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(19L), "P"),
                  BitMath.pair(PropertyValue.of(20L), "S"),
                  BitMath.pair(PropertyValue.of(21L), "A"),
                  BitMath.pair(PropertyValue.of(22L), "M"),
                  BitMath.pair(PropertyValue.of(23L), "Auto"))),
          BitMath.pair(
              Coordinate.of(53508),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Lock released"),
                  BitMath.pair(PropertyValue.of(1L), "Locked"))),
          BitMath.pair(
              Coordinate.of(53509),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Lock released"),
                  BitMath.pair(PropertyValue.of(1L), "Locked"))),
          BitMath.pair(
              Coordinate.of(53510),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Lock released"),
                  BitMath.pair(PropertyValue.of(1L), "Locked"))),
          BitMath.pair(
              Coordinate.of(53516),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Card"),
                  BitMath.pair(PropertyValue.of(1L), "SDRAM"),
                  BitMath.pair(PropertyValue.of(2L), "Card and SDRAM"))),
          BitMath.pair(
              Coordinate.of(53522),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53523),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53528),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Entire frame"),
                  BitMath.pair(PropertyValue.of(1L), "Background only"))),
          BitMath.pair(
              Coordinate.of(53551),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Lock released"),
                  BitMath.pair(PropertyValue.of(1L), "Locked"))),
          BitMath.pair(
              Coordinate.of(53552),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (single photo)"),
                  BitMath.pair(PropertyValue.of(257L), "On (Continuous)"))),
          BitMath.pair(
              Coordinate.of(53554),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"),
                  BitMath.pair(PropertyValue.of(5L), "Extra high"),
                  BitMath.pair(PropertyValue.of(65535L), "Auto"))),
          BitMath.pair(
              Coordinate.of(53555),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53560),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Normal"),
                  BitMath.pair(PropertyValue.of(2L), "Sports"))),
          BitMath.pair(
              Coordinate.of(53569),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Keep overall atmosphere"),
                  BitMath.pair(PropertyValue.of(1L), "Keep warm lighting colors"),
                  BitMath.pair(PropertyValue.of(2L), "Keep white"))),
          BitMath.pair(
              Coordinate.of(53576),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Overflow"),
                  BitMath.pair(PropertyValue.of(1L), "Backup"),
                  BitMath.pair(PropertyValue.of(2L), "RAW primary - JPEG secondary"),
                  BitMath.pair(PropertyValue.of(4L), "JPEG primary - JPEG secondary"))),
          BitMath.pair(
              Coordinate.of(53582),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"),
                  BitMath.pair(PropertyValue.of(261L), "Extra high 1"),
                  BitMath.pair(PropertyValue.of(517L), "Extra high 2"),
                  BitMath.pair(PropertyValue.of(65535L), "Auto"))),
          BitMath.pair(
              Coordinate.of(53583),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(3L), "White fluorescent lamp"),
                  BitMath.pair(PropertyValue.of(4L), "Day white fluorescent lamp"),
                  BitMath.pair(PropertyValue.of(5L), "Daylight fluorescent lamp"))),
          BitMath.pair(
              Coordinate.of(53590),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Slot 1"), BitMath.pair(PropertyValue.of(2L), "Slot 2"))),
          BitMath.pair(
              Coordinate.of(53610),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "On"), BitMath.pair(PropertyValue.of(1L), "Off"))),
          BitMath.pair(
              Coordinate.of(53614),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53627),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Priority to shooting settings"),
                  BitMath.pair(PropertyValue.of(1L), "Ease of viewing"))),
          BitMath.pair(
              Coordinate.of(53629),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Always"),
                  BitMath.pair(PropertyValue.of(1L), "Only while recording"))),
          BitMath.pair(
              Coordinate.of(53632),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Speed priority"),
                  BitMath.pair(PropertyValue.of(1L), "Dimming accuracy priority"))),
          BitMath.pair(
              Coordinate.of(53670),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Photo mode"),
                  BitMath.pair(PropertyValue.of(1L), "Video mode"))),
          BitMath.pair(
              Coordinate.of(53676),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "QVGA"),
                  BitMath.pair(PropertyValue.of(2L), "VGA"),
                  BitMath.pair(PropertyValue.of(3L), "XGA"))),
          BitMath.pair(
              Coordinate.of(53677),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53679),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Center-weighted metering"),
                  BitMath.pair(PropertyValue.of(3L), "Matrix metering"),
                  BitMath.pair(PropertyValue.of(32784L), "Highlight-weighted metering"))),
          BitMath.pair(
              Coordinate.of(53687),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Normal"),
                  BitMath.pair(PropertyValue.of(1L), "Medium low"),
                  BitMath.pair(PropertyValue.of(2L), "Medium high"),
                  BitMath.pair(PropertyValue.of(3L), "High"),
                  BitMath.pair(PropertyValue.of(4L), "Countdown"))),
          BitMath.pair(
              Coordinate.of(53689),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Low"),
                  BitMath.pair(PropertyValue.of(2L), "Normal"),
                  BitMath.pair(PropertyValue.of(3L), "High"))),
          BitMath.pair(
              Coordinate.of(53692),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Basic - Size priority"),
                  BitMath.pair(PropertyValue.of(1L), "Basic - Quality priority"),
                  BitMath.pair(PropertyValue.of(2L), "Normal - Size priority"),
                  BitMath.pair(PropertyValue.of(3L), "Normal - Quality priority"),
                  BitMath.pair(PropertyValue.of(4L), "Fine - Size priority"),
                  BitMath.pair(PropertyValue.of(5L), "Fine - Quality priority"))),
          BitMath.pair(
              Coordinate.of(53701),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Subject and background"),
                  BitMath.pair(PropertyValue.of(1L), "Subject only"))),
          BitMath.pair(
              Coordinate.of(53726),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53746),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Card not inserted"),
                  BitMath.pair(PropertyValue.of(1L), "Slot 1"),
                  BitMath.pair(PropertyValue.of(2L), "Slot 2"),
                  BitMath.pair(PropertyValue.of(3L), "Slot 1 & slot 2"))),
          BitMath.pair(
              Coordinate.of(53752),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(32784L), "Single-point AF"),
                  BitMath.pair(PropertyValue.of(32785L), "Auto-area AF"),
                  BitMath.pair(PropertyValue.of(32792L), "Wide-area AF (S)"),
                  BitMath.pair(PropertyValue.of(32793L), "Wide-area AF (L)"),
                  BitMath.pair(PropertyValue.of(32798L), "Wide-area AF (C1)"),
                  BitMath.pair(PropertyValue.of(32799L), "Wide-area AF (C2)"),
                  BitMath.pair(PropertyValue.of(32819L), "Target tracking AF"))),
          BitMath.pair(
              Coordinate.of(53753),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Normal"),
                  BitMath.pair(PropertyValue.of(2L), "Sports"),
                  BitMath.pair(PropertyValue.of(100L), "Same as photo settings"))),
          BitMath.pair(
              Coordinate.of(53754),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "AF-S"),
                  BitMath.pair(PropertyValue.of(1L), "AF-C"),
                  BitMath.pair(PropertyValue.of(2L), "AF-F"),
                  BitMath.pair(PropertyValue.of(4L), "MF"))),
          BitMath.pair(
              Coordinate.of(53755),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On"),
                  BitMath.pair(PropertyValue.of(2L), "On (with HDMI external output)"))),
          BitMath.pair(
              Coordinate.of(53756),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Rec Run"),
                  BitMath.pair(PropertyValue.of(1L), "Free Run"))),
          BitMath.pair(
              Coordinate.of(53758),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53760),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Standard"),
                  BitMath.pair(PropertyValue.of(2L), "Neutral"),
                  BitMath.pair(PropertyValue.of(3L), "Vivid"),
                  BitMath.pair(PropertyValue.of(4L), "Monochrome"),
                  BitMath.pair(PropertyValue.of(5L), "Portrait"),
                  BitMath.pair(PropertyValue.of(6L), "Landscape"),
                  BitMath.pair(PropertyValue.of(7L), "Flat"),
                  BitMath.pair(PropertyValue.of(8L), "Auto"),
                  BitMath.pair(PropertyValue.of(9L), "Flat Monochrome"),
                  BitMath.pair(PropertyValue.of(10L), "Deep Tone Monochrome"),
                  BitMath.pair(PropertyValue.of(11L), "Rich Tone Portrait"),
                  BitMath.pair(PropertyValue.of(101L), "Dream"),
                  BitMath.pair(PropertyValue.of(102L), "Morning"),
                  BitMath.pair(PropertyValue.of(103L), "Pop"),
                  BitMath.pair(PropertyValue.of(104L), "Sunday"),
                  BitMath.pair(PropertyValue.of(105L), "Somber"),
                  BitMath.pair(PropertyValue.of(106L), "Drama"),
                  BitMath.pair(PropertyValue.of(107L), "Silence"),
                  BitMath.pair(PropertyValue.of(108L), "Bleach"),
                  BitMath.pair(PropertyValue.of(109L), "Melancholic"),
                  BitMath.pair(PropertyValue.of(110L), "Pure"),
                  BitMath.pair(PropertyValue.of(111L), "Denim"),
                  BitMath.pair(PropertyValue.of(112L), "Toy"),
                  BitMath.pair(PropertyValue.of(113L), "Sepia"),
                  BitMath.pair(PropertyValue.of(114L), "Blue"),
                  BitMath.pair(PropertyValue.of(115L), "Warm"),
                  BitMath.pair(PropertyValue.of(116L), "Pink"),
                  BitMath.pair(PropertyValue.of(117L), "Charcoal"),
                  BitMath.pair(PropertyValue.of(118L), "Graphite"),
                  BitMath.pair(PropertyValue.of(119L), "Binary"),
                  BitMath.pair(PropertyValue.of(120L), "Carbon"))),
          BitMath.pair(
              Coordinate.of(53775),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "FX"),
                  BitMath.pair(PropertyValue.of(2L), "DX"))),
          BitMath.pair(
              Coordinate.of(53777),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Keep overall atmosphere"),
                  BitMath.pair(PropertyValue.of(1L), "Keep warm lighting colors"),
                  BitMath.pair(PropertyValue.of(2L), "Keep white"))),
          BitMath.pair(
              Coordinate.of(53780),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(3L), "White fluorescent lamp"),
                  BitMath.pair(PropertyValue.of(4L), "Day white fluorescent lamp"),
                  BitMath.pair(PropertyValue.of(5L), "Daylight fluorescent lamp"))),
          BitMath.pair(
              Coordinate.of(53788),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "d-1"),
                  BitMath.pair(PropertyValue.of(2L), "d-2"),
                  BitMath.pair(PropertyValue.of(3L), "d-3"),
                  BitMath.pair(PropertyValue.of(4L), "d-4"),
                  BitMath.pair(PropertyValue.of(5L), "d-5"),
                  BitMath.pair(PropertyValue.of(6L), "d-6"))),
          BitMath.pair(
              Coordinate.of(53807),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53808),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53809),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53810),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53811),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53812),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53814),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"))),
          BitMath.pair(
              Coordinate.of(53815),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Standard"),
                  BitMath.pair(PropertyValue.of(2L), "Neutral"),
                  BitMath.pair(PropertyValue.of(3L), "Vivid"),
                  BitMath.pair(PropertyValue.of(4L), "Monochrome"),
                  BitMath.pair(PropertyValue.of(5L), "Portrait"),
                  BitMath.pair(PropertyValue.of(6L), "Landscape"),
                  BitMath.pair(PropertyValue.of(7L), "Flat"),
                  BitMath.pair(PropertyValue.of(8L), "Auto"),
                  BitMath.pair(PropertyValue.of(9L), "Flat Monochrome"),
                  BitMath.pair(PropertyValue.of(10L), "Deep Tone Monochrome"),
                  BitMath.pair(PropertyValue.of(11L), "Rich Tone Portrait"),
                  BitMath.pair(PropertyValue.of(100L), "Same as photo settings"),
                  BitMath.pair(PropertyValue.of(101L), "Dream"),
                  BitMath.pair(PropertyValue.of(102L), "Morning"),
                  BitMath.pair(PropertyValue.of(103L), "Pop"),
                  BitMath.pair(PropertyValue.of(104L), "Sunday"),
                  BitMath.pair(PropertyValue.of(105L), "Somber"),
                  BitMath.pair(PropertyValue.of(106L), "Drama"),
                  BitMath.pair(PropertyValue.of(107L), "Silence"),
                  BitMath.pair(PropertyValue.of(108L), "Bleach"),
                  BitMath.pair(PropertyValue.of(109L), "Melancholic"),
                  BitMath.pair(PropertyValue.of(110L), "Pure"),
                  BitMath.pair(PropertyValue.of(111L), "Denim"),
                  BitMath.pair(PropertyValue.of(112L), "Toy"),
                  BitMath.pair(PropertyValue.of(113L), "Sepia"),
                  BitMath.pair(PropertyValue.of(114L), "Blue"),
                  BitMath.pair(PropertyValue.of(115L), "Warm"),
                  BitMath.pair(PropertyValue.of(116L), "Pink"),
                  BitMath.pair(PropertyValue.of(117L), "Charcoal"),
                  BitMath.pair(PropertyValue.of(118L), "Graphite"),
                  BitMath.pair(PropertyValue.of(119L), "Binary"),
                  BitMath.pair(PropertyValue.of(120L), "Carbon"))),
          BitMath.pair(
              Coordinate.of(53818),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(2L), "Auto"),
                  BitMath.pair(PropertyValue.of(4L), "Sunny"),
                  BitMath.pair(PropertyValue.of(5L), "Fluorescent"),
                  BitMath.pair(PropertyValue.of(6L), "Incandescent"),
                  BitMath.pair(PropertyValue.of(7L), "Flash"),
                  BitMath.pair(PropertyValue.of(32784L), "Cloudy"),
                  BitMath.pair(PropertyValue.of(32785L), "Shade"),
                  BitMath.pair(PropertyValue.of(32786L), "Choose color temperature"),
                  BitMath.pair(PropertyValue.of(32787L), "Preset manual"),
                  BitMath.pair(PropertyValue.of(32789L), "Same as photo settings"),
                  BitMath.pair(PropertyValue.of(32790L), "Natural light auto"))),
          BitMath.pair(
              Coordinate.of(53819),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"),
                  BitMath.pair(PropertyValue.of(5L), "Extra high"))),
          BitMath.pair(
              Coordinate.of(53821),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(53822),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"))),
          BitMath.pair(
              Coordinate.of(53823),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(54019),
              Collections.singletonMap(
                  BitMath.pair(PropertyValue.of(1L), "On").key,
                  BitMath.pair(PropertyValue.of(1L), "On").value)),
          BitMath.pair(
              Coordinate.of(54036),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118784),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "SDR"),
                  BitMath.pair(PropertyValue.of(1L), "N-Log"))),
          BitMath.pair(
              Coordinate.of(118785),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "SDR"),
                  BitMath.pair(PropertyValue.of(1L), "N-Log"),
                  BitMath.pair(PropertyValue.of(2L), "HLG"))),
          BitMath.pair(
              Coordinate.of(118786),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (interval timer shooting)"),
                  BitMath.pair(PropertyValue.of(2L), "On (focus shift shooting)"))),
          BitMath.pair(
              Coordinate.of(118788),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118789),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Auto"),
                  BitMath.pair(PropertyValue.of(2L), "People"),
                  BitMath.pair(PropertyValue.of(3L), "Animal"),
                  BitMath.pair(PropertyValue.of(4L), "Vehicle"),
                  BitMath.pair(PropertyValue.of(5L), "Birds"),
                  BitMath.pair(PropertyValue.of(6L), "Airplanes"))),
          BitMath.pair(
              Coordinate.of(118790),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Auto"),
                  BitMath.pair(PropertyValue.of(2L), "People"),
                  BitMath.pair(PropertyValue.of(3L), "Animal"),
                  BitMath.pair(PropertyValue.of(4L), "Vehicle"),
                  BitMath.pair(PropertyValue.of(5L), "Birds"),
                  BitMath.pair(PropertyValue.of(6L), "Airplanes"))),
          BitMath.pair(
              Coordinate.of(118791),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Auto"),
                  BitMath.pair(PropertyValue.of(1L), "Custom"))),
          BitMath.pair(
              Coordinate.of(118792),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Use shooting settings"),
                  BitMath.pair(PropertyValue.of(1L), "Auto"),
                  BitMath.pair(PropertyValue.of(2L), "Choose color temperature"))),
          BitMath.pair(
              Coordinate.of(118795),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Use shooting settings"),
                  BitMath.pair(PropertyValue.of(1L), "Ease of viewing"))),
          BitMath.pair(
              Coordinate.of(118796),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "+1"),
                  BitMath.pair(PropertyValue.of(2L), "+2"),
                  BitMath.pair(PropertyValue.of(3L), "+3"))),
          BitMath.pair(
              Coordinate.of(118798),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118799),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118800),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118801),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118802),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118804),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118805),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118806),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118807),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"))),
          BitMath.pair(
              Coordinate.of(118808),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "Low"),
                  BitMath.pair(PropertyValue.of(3L), "Normal"),
                  BitMath.pair(PropertyValue.of(4L), "High"),
                  BitMath.pair(PropertyValue.of(100L), "Same as photo settings"))),
          BitMath.pair(
              Coordinate.of(118809),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Mode 1"),
                  BitMath.pair(PropertyValue.of(2L), "Mode 2"),
                  BitMath.pair(PropertyValue.of(3L), "Mode 3"))),
          BitMath.pair(
              Coordinate.of(118810),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Mode 1"),
                  BitMath.pair(PropertyValue.of(2L), "Mode 2"),
                  BitMath.pair(PropertyValue.of(3L), "Mode 3"))),
          BitMath.pair(
              Coordinate.of(118811),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118812),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "SDR"),
                  BitMath.pair(PropertyValue.of(2L), "HLG"))),
          BitMath.pair(
              Coordinate.of(118813),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Standard"),
                  BitMath.pair(PropertyValue.of(4L), "Monochrome"),
                  BitMath.pair(PropertyValue.of(7L), "Flat"))),
          BitMath.pair(
              Coordinate.of(118814),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118815),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (1/6 step)"))),
          BitMath.pair(
              Coordinate.of(118821),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(3L), "0.3 sec."),
                  BitMath.pair(PropertyValue.of(5L), "0.5 sec."),
                  BitMath.pair(PropertyValue.of(10L), "1.0 sec."))),
          BitMath.pair(
              Coordinate.of(118822),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(10L), "1.0 sec."),
                  BitMath.pair(PropertyValue.of(20L), "2.0 sec."),
                  BitMath.pair(PropertyValue.of(30L), "3.0 sec."),
                  BitMath.pair(PropertyValue.of(255L), "Maximum"))),
          BitMath.pair(
              Coordinate.of(118824),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "SDR"),
                  BitMath.pair(PropertyValue.of(1L), "N-Log"))),
          BitMath.pair(
              Coordinate.of(118825),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "SDR"),
                  BitMath.pair(PropertyValue.of(1L), "N-Log"))),
          BitMath.pair(
              Coordinate.of(118826),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Normal Quality"),
                  BitMath.pair(PropertyValue.of(1L), "High Quality"))),
          BitMath.pair(
              Coordinate.of(118833),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118834),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118835),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118838),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Only when flash is not used"),
                  BitMath.pair(PropertyValue.of(1L), "Always"))),
          BitMath.pair(
              Coordinate.of(118843),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Wide area (S)"),
                  BitMath.pair(PropertyValue.of(2L), "Wide area (L)"),
                  BitMath.pair(PropertyValue.of(255L), "Whole area"))),
          BitMath.pair(
              Coordinate.of(118844),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118847),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "Wide area (S)"),
                  BitMath.pair(PropertyValue.of(2L), "Wide area (L)"),
                  BitMath.pair(PropertyValue.of(255L), "Whole area"))),
          BitMath.pair(
              Coordinate.of(118849),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118851),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118853),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (Single)"),
                  BitMath.pair(PropertyValue.of(257L), "On (Continuous)"))),
          BitMath.pair(
              Coordinate.of(118861),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Microphone"),
                  BitMath.pair(PropertyValue.of(2L), "Line"))),
          BitMath.pair(
              Coordinate.of(118862),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(4L), "4 shots"),
                  BitMath.pair(PropertyValue.of(8L), "8 shots"),
                  BitMath.pair(PropertyValue.of(16L), "16 shots"),
                  BitMath.pair(PropertyValue.of(32L), "32 shots"))),
          BitMath.pair(
              Coordinate.of(118863),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "1 sec."),
                  BitMath.pair(PropertyValue.of(2L), "2 sec."),
                  BitMath.pair(PropertyValue.of(3L), "3 sec."),
                  BitMath.pair(PropertyValue.of(5L), "5 sec."),
                  BitMath.pair(PropertyValue.of(10L), "10 sec."))),
          BitMath.pair(
              Coordinate.of(118865),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (During pixel shift shooting)"))),
          BitMath.pair(
              Coordinate.of(118879),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On"),
                  BitMath.pair(PropertyValue.of(257L), "On (customize focus area)"))),
          BitMath.pair(
              Coordinate.of(118880),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(2L), "2 sec."),
                  BitMath.pair(PropertyValue.of(10L), "10 sec."))),
          BitMath.pair(
              Coordinate.of(118882),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(1L), "On (single photo)"),
                  BitMath.pair(PropertyValue.of(257L), "On (Continuous)"))),
          BitMath.pair(
              Coordinate.of(118884),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118885),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118887),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118888),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(257L), "Front (narrow)"),
                  BitMath.pair(PropertyValue.of(1L), "Front"),
                  BitMath.pair(PropertyValue.of(2L), "Omni-directional"),
                  BitMath.pair(PropertyValue.of(3L), "Rear"),
                  BitMath.pair(PropertyValue.of(4L), "Stereo(binaural)"))),
          BitMath.pair(
              Coordinate.of(118889),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "Front"))),
          BitMath.pair(
              Coordinate.of(118897),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"),
                  BitMath.pair(PropertyValue.of(257L), "On (extend)"),
                  BitMath.pair(PropertyValue.of(513L), "On (synch)"))),
          BitMath.pair(
              Coordinate.of(118898),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))),
          BitMath.pair(
              Coordinate.of(118900),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Shutter speed"),
                  BitMath.pair(PropertyValue.of(2L), "Shutter angle"))),
          BitMath.pair(
              Coordinate.of(118941),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(1L), "Low sensitivity"),
                  BitMath.pair(PropertyValue.of(2L), "High sensitivity"))),
          BitMath.pair(
              Coordinate.of(118945),
              MapBuilders.mapOfPairs(
                  BitMath.pair(PropertyValue.of(0L), "Off"), BitMath.pair(PropertyValue.of(1L), "On"))));

  /**
   * Single-level table keyed directly by PropertyValue.of with large long codes and no Coordinate
   * layer, so one get call finds a label and an unlisted code returns null. Every code here is
   * above the int range, so each must stay a long literal; dropping the L suffix would not
   * compile. The three slow-motion keys lie numerically close to the plain 1920×1080 keys for the
   * same rate but are distinct numbers. They must be matched exactly, and rounding or range checks
   * would return the wrong label. The "[FX]" and "[DX]" labelled groups are separate keys of their
   * own and do not share codes with the unprefixed sizes.
   */
  public static final Map movieModeDescriptions =
      MapBuilders.mapOfPairs(
          BitMath.pair(PropertyValue.of(1517726062408892416L), "5376×3024 60p"),
          BitMath.pair(PropertyValue.of(1517726062408237056L), "5376×3024 50p"),
          BitMath.pair(PropertyValue.of(1517726062406926336L), "5376×3024 30p"),
          BitMath.pair(PropertyValue.of(1517726062406598656L), "5376×3024 25p"),
          BitMath.pair(PropertyValue.of(1517726062406533120L), "5376×3024 24p"),
          BitMath.pair(PropertyValue.of(1080873187706142720L), "3840×2160 120p"),
          BitMath.pair(PropertyValue.of(1080873187704832000L), "3840×2160 100p"),
          BitMath.pair(PropertyValue.of(1080873187702210560L), "3840×2160 60p"),
          BitMath.pair(PropertyValue.of(1080873187701555200L), "3840×2160 50p"),
          BitMath.pair(PropertyValue.of(1080873187700244480L), "3840×2160 30p"),
          BitMath.pair(PropertyValue.of(1080873187699916800L), "3840×2160 25p"),
          BitMath.pair(PropertyValue.of(1080873187699851264L), "3840×2160 24p"),
          BitMath.pair(PropertyValue.of(540436593864867840L), "1920×1080 240p"),
          BitMath.pair(PropertyValue.of(540436593862246400L), "1920×1080 200p"),
          BitMath.pair(PropertyValue.of(540436593857003520L), "1920×1080 120p"),
          BitMath.pair(PropertyValue.of(540436593855692800L), "1920×1080 100p"),
          BitMath.pair(PropertyValue.of(540436593853071360L), "1920×1080 60p"),
          BitMath.pair(PropertyValue.of(540436593852416000L), "1920×1080 50p"),
          BitMath.pair(PropertyValue.of(540436593851105280L), "1920×1080 30p"),
          BitMath.pair(PropertyValue.of(540436593850777600L), "1920×1080 25p"),
          BitMath.pair(PropertyValue.of(540436593850712064L), "1920×1080 24p"),
          BitMath.pair(PropertyValue.of(540436593851105576L), "1920×1080 30p 4x Slow"),
          BitMath.pair(PropertyValue.of(540436593850777896L), "1920×1080 25p 4x Slow"),
          BitMath.pair(PropertyValue.of(540436593850712370L), "1920×1080 24p 5x Slow"),
          BitMath.pair(PropertyValue.of(1702375270628720640L), "[FX] 6048×3402 60p"),
          BitMath.pair(PropertyValue.of(1702375270628065280L), "[FX] 6048×3402 50p"),
          BitMath.pair(PropertyValue.of(1702375270626754560L), "[FX] 6048×3402 30p"),
          BitMath.pair(PropertyValue.of(1702375270626426880L), "[FX] 6048×3402 25p"),
          BitMath.pair(PropertyValue.of(1702375270626361344L), "[FX] 6048×3402 24p"),
          BitMath.pair(PropertyValue.of(1134916847087124480L), "[FX] 4032×2268 60p"),
          BitMath.pair(PropertyValue.of(1134916847086469120L), "[FX] 4032×2268 50p"),
          BitMath.pair(PropertyValue.of(1134916847085158400L), "[FX] 4032×2268 30p"),
          BitMath.pair(PropertyValue.of(1134916847084830720L), "[FX] 4032×2268 25p"),
          BitMath.pair(PropertyValue.of(1134916847084765184L), "[FX] 4032×2268 24p"),
          BitMath.pair(PropertyValue.of(1121405927949860864L), "[DX] 3984×2240 120p"),
          BitMath.pair(PropertyValue.of(1121405927948550144L), "[DX] 3984×2240 100p"),
          BitMath.pair(PropertyValue.of(1121405927945928704L), "[DX] 3984×2240 60p"),
          BitMath.pair(PropertyValue.of(1121405927945273344L), "[DX] 3984×2240 50p"),
          BitMath.pair(PropertyValue.of(1121405927943962624L), "[DX] 3984×2240 30p"),
          BitMath.pair(PropertyValue.of(1121405927943634944L), "[DX] 3984×2240 25p"),
          BitMath.pair(PropertyValue.of(1121405927943569408L), "[DX] 3984×2240 24p"));

  /**
   * Maps lens identifiers to names in one get call. The identifiers are not contiguous: 3, 5 to 7,
   * 10, 19, 20, 33, 34, 53, 55 and 56 are absent, so a missing or new identifier returns null and
   * callers need their own fallback label. Most identifiers are below 60, but 2305, 3593, 32768
   * and 32769 sit far above the rest. Code that assumes a small dense range, such as using the
   * identifier as an array index, would miss them. The last two keys repeat the names of the 30
   * and 37 entries with a "TC-1.4x" suffix, so each state of those lenses has its own key rather
   * than a shared one.
   */
  public static final Map lensDescriptions =
      MapBuilders.mapOfPairs(
          BitMath.pair(PropertyValue.of(1L), "Z 24-70mm f/4 S"),
          BitMath.pair(PropertyValue.of(2L), "Z 14-30mm f/4 S"),
          BitMath.pair(PropertyValue.of(4L), "Z 35mm f/1.8 S"),
          BitMath.pair(PropertyValue.of(8L), "Z 58mm f/0.95 S Noct"),
          BitMath.pair(PropertyValue.of(9L), "Z 50mm f/1.8 S"),
          BitMath.pair(PropertyValue.of(11L), "Z DX 16-50mm f/3.5-6.3 VR"),
          BitMath.pair(PropertyValue.of(12L), "Z DX 50-250mm f/4.5-6.3 VR"),
          BitMath.pair(PropertyValue.of(13L), "Z 24-70mm f/2.8 S"),
          BitMath.pair(PropertyValue.of(14L), "Z 85mm f/1.8 S"),
          BitMath.pair(PropertyValue.of(15L), "Z 24mm f/1.8 S"),
          BitMath.pair(PropertyValue.of(16L), "Z 70-200mm f/2.8 VR S"),
          BitMath.pair(PropertyValue.of(17L), "Z 20mm f/1.8 S"),
          BitMath.pair(PropertyValue.of(18L), "Z 24-200mm f/4-6.3 VR"),
          BitMath.pair(PropertyValue.of(21L), "Z 50mm f/1.2 S"),
          BitMath.pair(PropertyValue.of(22L), "Z 24-50mm f/4-6.3"),
          BitMath.pair(PropertyValue.of(23L), "Z 14-24mm f/2.8 S"),
          BitMath.pair(PropertyValue.of(24L), "Z MC 105mm f/2.8 VR S"),
          BitMath.pair(PropertyValue.of(25L), "Z 40mm f/2"),
          BitMath.pair(PropertyValue.of(26L), "Z DX 18-140mm f/3.5-6.3 VR"),
          BitMath.pair(PropertyValue.of(27L), "Z MC 50mm f/2.8"),
          BitMath.pair(PropertyValue.of(28L), "Z 100-400mm f/4.5-5.6 VR S"),
          BitMath.pair(PropertyValue.of(29L), "Z 28mm f/2.8"),
          BitMath.pair(PropertyValue.of(30L), "Z 400mm f/2.8 TC VR S"),
          BitMath.pair(PropertyValue.of(31L), "Z 24-120mm f/4 S"),
          BitMath.pair(PropertyValue.of(32L), "Z 800mm f/6.3 VR S"),
          BitMath.pair(PropertyValue.of(35L), "Z 28-75mm f/2.8"),
          BitMath.pair(PropertyValue.of(36L), "Z 400mm f/4.5 VR S"),
          BitMath.pair(PropertyValue.of(37L), "Z 600mm f/4 TC VR S"),
          BitMath.pair(PropertyValue.of(38L), "Z 85mm f/1.2 S"),
          BitMath.pair(PropertyValue.of(39L), "Z 17-28mm f/2.8"),
          BitMath.pair(PropertyValue.of(40L), "Z 26mm f/2.8"),
          BitMath.pair(PropertyValue.of(41L), "Z DX 12-28mm f/3.5-5.6 PZ VR"),
          BitMath.pair(PropertyValue.of(42L), "Z 180-600mm f/5.6-6.3 VR"),
          BitMath.pair(PropertyValue.of(43L), "Z DX 24mm f/1.7"),
          BitMath.pair(PropertyValue.of(44L), "Z 70-180mm f/2.8"),
          BitMath.pair(PropertyValue.of(45L), "Z 600mm f/6.3 VR S"),
          BitMath.pair(PropertyValue.of(46L), "Z 135mm f/1.8 S Plena"),
          BitMath.pair(PropertyValue.of(47L), "Z 35mm f/1.2 S"),
          BitMath.pair(PropertyValue.of(48L), "Z 28-400mm f/4-8 VR"),
          BitMath.pair(PropertyValue.of(49L), "Z 28-135mm f/4 PZ"),
          BitMath.pair(PropertyValue.of(50L), "Z 24-70mm f/2.8 S II"),
          BitMath.pair(PropertyValue.of(51L), "Z 35mm f/1.4"),
          BitMath.pair(PropertyValue.of(52L), "Z 50mm f/1.4"),
          BitMath.pair(PropertyValue.of(54L), "Z 70-200mm f/2.8 VR S II"),
          BitMath.pair(PropertyValue.of(57L), "Z 24-105mm f/4-7.1"),
          BitMath.pair(PropertyValue.of(2305L), "Laowa FFII 10mm F2.8 C&D Dreamer"),
          BitMath.pair(PropertyValue.of(3593L), "Viltrox AF 35/1.8 EVO Z"),
          BitMath.pair(PropertyValue.of(32768L), "Z 400mm f/2.8 TC VR S TC-1.4x"),
          BitMath.pair(PropertyValue.of(32769L), "Z 600mm f/4 TC VR S TC-1.4x"));
}
