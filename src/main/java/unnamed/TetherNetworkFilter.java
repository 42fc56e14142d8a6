/*
 * Judges from its name and address whether a network interface looks like a hotspot or
 * access-point link. isCameraAccessPoint first rejects anything that isn't a site-local IPv4
 * address and any name already in the known tether set. It then accepts tether-style interface
 * names, and lastly addresses in a phone-hotspot range.
 */
package unnamed;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class TetherNetworkFilter {
    public static final List cameraBrandKeywords;
    public static final List cameraModelPrefixes;

    public static final RegexWrapper wlanInterfacePattern;


    static {
        cameraBrandKeywords = Lists.listOf(new String[]{"nikon", "coolpix", "snapbridge", "wirelessmobileutility", "wmu"});
        cameraModelPrefixes = Lists.listOf(new String[]{"z5", "z6", "z7", "z8", "z9", "zfc", "zf", "d3", "d4", "d5", "d6", "d7", "d8", "d9"});
        wlanInterfacePattern = new RegexWrapper("wlan\\d+");
    }

    public static boolean isCameraAccessPoint(AndroidNetworkInterfaceAddress iface, 
                                              Set knownTetherInterfaceNames) {
        
        // The known-set check uses the name with any "tether:" prefix removed, but the prefix test
        // further down reads the raw name.
        String interfaceName = StringUtils.removePrefix(iface.interfaceName, "tether:");
        // Locale.US keeps lowercasing independent of the device language, so the ASCII pattern
        // tests below see predictable text.
        String lowercaseInterfaceName = 
            interfaceName.toLowerCase(Locale.US);

        String address = iface.address;

        Object resolved;
        try {
            // Cuts any IPv6 scope suffix after % before parsing; a parse failure becomes null
            // instead of propagating.
            resolved = InetAddress.getByName(StringUtils.substringBefore(address, '%'));
        } catch (Throwable e) {
            resolved = new Failure(e);
        }

        if (resolved instanceof Failure) {
            resolved = null;
        }

        Inet4Address inet4Address = resolved instanceof Inet4Address ? (Inet4Address) resolved : null;
        // Only site-local IPv4 (10/8, 172.16/12, 192.168/16) gets past this. An IPv6 or unparsable
        // address, or a name already in the known set, returns false before any name test.
        if ((inet4Address == null ? true : !inet4Address.isSiteLocalAddress()) || knownTetherInterfaceNames.contains(interfaceName)) {
            return false;
        } else if (StringDecoder.startsWith(iface.interfaceName, "tether:", false) || StringUtils.contains(lowercaseInterfaceName, "softap", false) || StringUtils.contains(lowercaseInterfaceName, "tether", false) || StringDecoder.startsWith(lowercaseInterfaceName, "ap", false) || StringDecoder.startsWith(lowercaseInterfaceName, "swlan", false) || wlanInterfacePattern.pattern.matcher(lowercaseInterfaceName).matches()) {
            // Reached for a raw name starting with tether:, or a lowercase name containing softap
            // or tether, starting with ap or swlan, or wholly wlan plus digits, such as wlan0 but
            // not wlan0a.
            return true;
        } else {
            // Addresses handed out by a phone hotspot in the 172.20.10.0/28 range
            if (StringDecoder.startsWith(address, "172.20.10.", false)) {
                // The last octet must parse as an int and lie in this range; 172.20.10.x fails the
                // parse and falls through to false.
                IntRange range = new IntRange(1, 15, 1);
                String lastOctet = StringUtils.substringAfterLast(address, '.', address);
                Integer lastOctetInt = IntParser.toIntOrNull(lastOctet);
                if (lastOctetInt != null && range.contains(lastOctetInt)) {
                    return true;
                }
            }

            return false;
        }
    }
}
