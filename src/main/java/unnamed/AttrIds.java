/*
 * Groups integer attribute identifiers into public arrays, one array per named set. Some
 * identifiers appear in more than one set: 16842804 is in TEXT_HELPER_ATTRS and TEXT_VIEW_ATTRS,
 * and 2130903200 is in TEXT_VIEW_ATTRS and TEXT_APPEARANCE_ATTRS. Every array lists its values in
 * ascending order.
 */
package unnamed;

public abstract class AttrIds {
    public static final int[] TEXT_HELPER_ATTRS = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] TEXT_VIEW_ATTRS = {16842804, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903167,
            2130903168, 2130903169, 2130903170, 2130903172, 2130903173, 2130903174, 2130903175, 2130903198, 2130903200,
            2130903210, 2130903236, 2130903245, 2130903371, 2130903382};
    public static final int[] LINEAR_LAYOUT_ATTRS = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903163, 2130903165, 2130903266,
            2130903329};
    public static final int[] LINEAR_LAYOUT_PARAMS_ATTRS = {16842931, 16842996, 16842997, 16843137};
    public static final int[] SEARCH_VIEW_ATTRS = {16842970, 16843039, 16843296, 16843364, 2130903123, 2130903139, 2130903150,
            2130903214, 2130903223, 2130903237, 2130903306, 2130903307, 2130903315, 2130903316, 2130903353, 2130903358,
            2130903415};
    public static final int[] TEXT_APPEARANCE_ATTRS = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130903200, 2130903210, 2130903371, 2130903382};
    public static final int[] BACKGROUND_ATTRS = {16842964, 2130903100, 2130903101};
}
