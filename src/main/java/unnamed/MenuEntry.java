/*
 * Immutable value holding a title, a CameraMenuCategory and a mapped flag, compared and hashed
 * field by field.
 */
package unnamed;

public final class MenuEntry {
    public final String title;
    public final CameraMenuCategory category;
    public final boolean isMapped;

    public MenuEntry(String title, CameraMenuCategory category, boolean isMapped) {
        this.title = title;
        this.category = category;
        this.isMapped = isMapped;
    }

   /**
    * Two entries are equal when they are the same instance, or when title text, category identity
    * and flag all match. title is dereferenced here, so it must be non-null.
    */
   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof MenuEntry) {
            MenuEntry presentation = (MenuEntry)other;
            if (this.title.equals(presentation.title) && this.category == presentation.category && this.isMapped == presentation.isMapped) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Combines the same three fields as equals with the multiply-by-31 scheme, so equal entries
    * always hash equally.
    */
   @Override
   public final int hashCode() {
      int result = this.title.hashCode() * 31;
      result = (this.category.hashCode() + result) * 31;
      return Boolean.hashCode(this.isMapped) + result;
   }

   @Override
   public final String toString() {
      String title = this.title;
      CameraMenuCategory category = this.category;
      boolean isMapped = this.isMapped;
      StringBuilder builder = new StringBuilder();
      return builder.append("NikonPropertyPresentation(title=").append(title).append(", category=").append(category).append(", isMapped=").append(isMapped).append(")").toString();
   }
}
