/*
 * Value that holds a list of property codes together with three counts: standard, modern vendor
 * and legacy vendor. Equality, hashing and toString all cover all four fields.
 */
package unnamed;

import java.util.List;

public final class NikonPropertyCatalog {
    public final List codes;
    public final int standardCount;
    public final int modernVendorCount;
    public final int legacyVendorCount;

    public NikonPropertyCatalog(List codes, int standardCount, int modernVendorCount, int legacyVendorCount) {
        this.codes = codes;
        this.standardCount = standardCount;
        this.modernVendorCount = modernVendorCount;
        this.legacyVendorCount = legacyVendorCount;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NikonPropertyCatalog)) {
            return false;
        }
        NikonPropertyCatalog other = (NikonPropertyCatalog) o;
        // The codes are compared with List.equals, so the same codes in a different order make the
        // catalogs unequal.
        return codes.equals(other.codes) && standardCount == other.standardCount && modernVendorCount == other.modernVendorCount && legacyVendorCount == other.legacyVendorCount;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order codes, standard, modern, legacy, matching every field that
        // equals compares.
        return Integer.hashCode(legacyVendorCount) + MessageFormat.mixHash(modernVendorCount, MessageFormat.mixHash(standardCount, codes.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "NikonPropertyCatalog(codes=" + codes + ", standardCount=" + standardCount + ", modernVendorCount=" + modernVendorCount + ", legacyVendorCount=" + legacyVendorCount + ')';
    }
}
