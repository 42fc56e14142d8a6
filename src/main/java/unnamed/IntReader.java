package unnamed;

/** The layout whose children a ParcelReader measures along one orientation; it is read through nothing else yet. */
public class IntReader {
}
