/*
 * Immutable set of seven listing parameters: category, protection and rating filters, a sort
 * order, an optional object format code, an optional storage id, and a refreshIndex flag. equals,
 * hashCode and toString cover all seven fields.
 */
package unnamed;

public final class ObjectQuery {
    public final CategoryFilter categoryFilter;
    public final ProtectionFilter protectionFilter;
    public final RatingFilter ratingFilter;
    public final SortOrder sortOrder;
    public final ObjectFormatCode objectFormatCode;
    public final StorageId storageId;
    public final boolean refreshIndex;

    public ObjectQuery(CategoryFilter categoryFilter, ProtectionFilter protectionFilter, RatingFilter ratingFilter, SortOrder sortOrder, ObjectFormatCode formatCode, StorageId storage, boolean z) {
        this.categoryFilter = categoryFilter;
        this.protectionFilter = protectionFilter;
        this.ratingFilter = ratingFilter;
        this.sortOrder = sortOrder;
        this.objectFormatCode = formatCode;
        this.storageId = storage;
        this.refreshIndex = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectQuery)) {
            return false;
        }
        ObjectQuery objectQuery = (ObjectQuery) obj;
        // The four filter and sort fields are compared by reference with ==, the format code and
        // storage id through ObjectUtils.areEqual, and refreshIndex by value.
        return this.categoryFilter == objectQuery.categoryFilter && this.protectionFilter == objectQuery.protectionFilter && this.ratingFilter == objectQuery.ratingFilter && this.sortOrder == objectQuery.sortOrder && ObjectUtils.areEqual(this.objectFormatCode, objectQuery.objectFormatCode) && ObjectUtils.areEqual(this.storageId, objectQuery.storageId) && this.refreshIndex == objectQuery.refreshIndex;
    }

    @Override
    public final int hashCode() {
        // Each step adds the next field's hash and multiplies by 31. The four filter and sort
        // fields are dereferenced directly, so a null in any of them throws NullPointerException
        // here.
        int iHashCode = (this.sortOrder.hashCode() + ((this.ratingFilter.hashCode() + ((this.protectionFilter.hashCode() + (this.categoryFilter.hashCode() * 31)) * 31)) * 31)) * 31;
        ObjectFormatCode formatCode = this.objectFormatCode;
        // A null format code or storage id adds 0. Otherwise only its value field is hashed,
        // through Short.hashCode or Integer.hashCode.
        int iHashCode2 = (iHashCode + (formatCode == null ? 0 : Short.hashCode(formatCode.value))) * 31;
        StorageId storage = this.storageId;
        return Boolean.hashCode(this.refreshIndex) + ((iHashCode2 + (storage != null ? Integer.hashCode(storage.value) : 0)) * 31);
    }

    @Override
    public final String toString() {
        // The label reads Query, not the class name.
        return "Query(categoryFilter=" + this.categoryFilter + ", protectionFilter=" + this.protectionFilter + ", ratingFilter=" + this.ratingFilter + ", sortOrder=" + this.sortOrder + ", objectFormatCode=" + this.objectFormatCode + ", storageId=" + this.storageId + ", refreshIndex=" + this.refreshIndex + ")";
    }
}
