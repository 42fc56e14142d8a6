/*
 * Plain mutable holder of six text fields and an extras map, with no behaviour.
 */
package unnamed;

import java.util.Map;

public final class SettingsData {
    public String firstText;
    public String secondText;
    public String thirdText;
    public String fourthText;
    public String fifthText;
    public Map extras;
    public String sixthText;
}
