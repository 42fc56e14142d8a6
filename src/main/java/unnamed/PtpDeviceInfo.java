/*
 * Holds what a PTP device reports about itself: the standard version, the vendor extension id,
 * version and description, the functional mode, lists of supported operations, events, properties,
 * capture formats and image formats, and the maker, model, version and serial strings.
 * getDeviceName builds a display label from the maker, model and version. toString renders the
 * numeric codes through DataTypes.format and Coordinate.format. equals and hashCode both cover all
 * fourteen fields.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;

public final class PtpDeviceInfo {
    /**
     * The lists are raw, so elements are compared and hashed by their own equals and hashCode.
     */
    public final ArrayList captureFormats;
    public final ArrayList devicePropertiesSupported;
    public final String deviceVersion;
    public final ArrayList eventsSupported;
    public final short functionalMode;
    public final ArrayList imageFormats;
    public final String manufacturer;
    public final String model;
    public final ArrayList operationsSupported;
    public final String serialNumber;
    public final short standardVersion;
    /**
     * The only int code here; the other numeric codes are shorts.
     */
    public final int vendorExtensionId;
    public final String vendorExtensionDescription;
    public final short vendorExtensionVersion;

    /**
     * The lists are kept as given, without copying, so later changes to them show up in equals,
     * hashCode and toString.
     */
    public PtpDeviceInfo(short standardVersion, int vendorExtensionId, short vendorExtensionVersion, String vendorExtensionDescription, short functionalMode, ArrayList operationsSupported, ArrayList eventsSupported, ArrayList devicePropertiesSupported, ArrayList captureFormats, ArrayList imageFormats, String manufacturer, String model, String deviceVersion, String serialNumber) {
        this.standardVersion = standardVersion;
        this.vendorExtensionId = vendorExtensionId;
        this.vendorExtensionVersion = vendorExtensionVersion;
        this.vendorExtensionDescription = vendorExtensionDescription;
        this.functionalMode = functionalMode;
        this.operationsSupported = operationsSupported;
        this.eventsSupported = eventsSupported;
        this.devicePropertiesSupported = devicePropertiesSupported;
        this.captureFormats = captureFormats;
        this.imageFormats = imageFormats;
        this.manufacturer = manufacturer;
        this.model = model;
        this.deviceVersion = deviceVersion;
        this.serialNumber = serialNumber;
    }

    /**
     * Joins the maker, model and version in that order, skipping blank parts; for example, "M",
     * "X1" and a blank version give "M X1".
     */
    public final String getDeviceName() {
        Iterable parts = CollectionsKt.listOf(new String[]{this.manufacturer, this.model, this.deviceVersion});
        // Blank parts are left out of the name
        ArrayList nonBlankParts = new ArrayList();
        for (Object part : parts) {
            if (!StringUtils.isBlank((String) part)) {
                nonBlankParts.add(part);
            }
        }
        // The remaining parts are joined with single spaces.
        String string = CollectionUtils.joinToString(nonBlankParts, " ", null, null, null, 62);
        // When every part is blank the joined text is empty, so the fixed label "Unknown PTP
        // device" is returned.
        return StringUtils.isBlank(string) ? "Unknown PTP device" : string;
    }

    @Override
    public final String toString() {
        short version = this.standardVersion;
        String description = this.vendorExtensionDescription;
        ArrayList operations = this.operationsSupported;
        ArrayList events = this.eventsSupported;
        ArrayList properties = this.devicePropertiesSupported;
        ArrayList captures = this.captureFormats;
        ArrayList images = this.imageFormats;
        String maker = this.manufacturer;
        String modelName = this.model;
        String versionName = this.deviceVersion;
        String serial = this.serialNumber;
        // The standard version, vendor extension version and functional mode go through
        // DataTypes.format, and the vendor extension id through Coordinate.format, before they are
        // appended.
        String hexString = DataTypes.format(version);
        String hexString2 = Coordinate.format(this.vendorExtensionId);
        String hexString3 = DataTypes.format(this.vendorExtensionVersion);
        String hexString4 = DataTypes.format(this.functionalMode);
        // The builder is filled in field declaration order; list fields appear as their own
        // toString.
        StringBuilder builder = StringBuilders.startBuilder("PtpDeviceInfo(standardVersion=", hexString, ", vendorExtensionId=", hexString2, ", vendorExtensionVersion=");
        StringBuilders.appendAll(builder, hexString3, ", vendorExtensionDescription=", description, ", functionalMode=");
        builder.append(hexString4);
        builder.append(", operationsSupported=");
        builder.append(operations);
        builder.append(", eventsSupported=");
        builder.append(events);
        builder.append(", devicePropertiesSupported=");
        builder.append(properties);
        builder.append(", captureFormats=");
        builder.append(captures);
        builder.append(", imageFormats=");
        builder.append(images);
        builder.append(", manufacturer=");
        StringBuilders.appendAll(builder, maker, ", model=", modelName, ", deviceVersion=");
        builder.append(versionName);
        builder.append(", serialNumber=");
        builder.append(serial);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        // Folds all fourteen fields with multiplier 31, starting from standardVersion and adding
        // serialNumber's hash last, so objects that equals treats as equal hash the same.
        return this.serialNumber.hashCode() + StringBuilders.hashString(this.deviceVersion, StringBuilders.hashString(this.model, StringBuilders.hashString(this.manufacturer, (this.imageFormats.hashCode() + (this.captureFormats.hashCode() + (this.devicePropertiesSupported.hashCode() + (this.eventsSupported.hashCode() + (this.operationsSupported.hashCode() + (Short.hashCode(this.functionalMode) + StringBuilders.hashString(this.vendorExtensionDescription, (Short.hashCode(this.vendorExtensionVersion) + pd0.hashInt(this.vendorExtensionId, Short.hashCode(this.standardVersion) * 31, 31)) * 31, 31)) * 31) * 31) * 31) * 31) * 31) * 31, 31), 31), 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PtpDeviceInfo) {
            PtpDeviceInfo ptpDeviceInfo = (PtpDeviceInfo) obj;
            // Numeric codes are compared by value and strings and lists with equals, in
            // declaration order; the first mismatch ends the check.
            if (this.standardVersion == ptpDeviceInfo.standardVersion && this.vendorExtensionId == ptpDeviceInfo.vendorExtensionId && this.vendorExtensionVersion == ptpDeviceInfo.vendorExtensionVersion && this.vendorExtensionDescription.equals(ptpDeviceInfo.vendorExtensionDescription) && this.functionalMode == ptpDeviceInfo.functionalMode && this.operationsSupported.equals(ptpDeviceInfo.operationsSupported) && this.eventsSupported.equals(ptpDeviceInfo.eventsSupported) && this.devicePropertiesSupported.equals(ptpDeviceInfo.devicePropertiesSupported) && this.captureFormats.equals(ptpDeviceInfo.captureFormats) && this.imageFormats.equals(ptpDeviceInfo.imageFormats) && this.manufacturer.equals(ptpDeviceInfo.manufacturer) && this.model.equals(ptpDeviceInfo.model) && this.deviceVersion.equals(ptpDeviceInfo.deviceVersion) && this.serialNumber.equals(ptpDeviceInfo.serialNumber)) {
                return true;
            }
        }
        return false;
    }
}
