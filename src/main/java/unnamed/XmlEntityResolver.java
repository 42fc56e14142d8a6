/*
 * SAX entity resolver that hands each lookup, with both identifiers, to XmpMerger.emptyEntity.
 */
package unnamed;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class XmlEntityResolver implements EntityResolver {
    @Override
    public final InputSource resolveEntity(String publicId, String systemId) {
        return XmpMerger.emptyEntity(publicId, systemId);
    }
}
