/*
 * Merges a new XMP packet into an existing one. mergeXmpPackets rejects any packet that declares a
 * DOCTYPE or ENTITY, parses both packets with a namespace-aware parser set against external
 * entities, and finds the first rdf:Description in each. Attributes and child elements of the new
 * description overwrite same-named ones in the existing description, and the existing document is
 * then serialised without an XML declaration. Blank existing input returns the new packet
 * unchanged. A missing description or a rejected declaration returns null, and parse or transform
 * errors propagate.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class XmpMerger {
    private static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    // Returns an empty input source whatever entity is requested
    public static InputSource emptyEntity(String xmp1, String xmp2) {
        return new InputSource(new StringReader(""));
    }

    public static final String mergeXmpPackets(String xmp, String str) throws IOException, ParserConfigurationException, TransformerException, SAXException {

        // With no existing packet, the new one is returned as it is, even if it is null.
        if (xmp == null || StringUtils.isBlank(xmp)) {
            return str;
        }
        // The textual check runs before parsing, so a declaration is refused even when the parser
        // would accept it.
        if (Pattern.compile("<!\\s*(DOCTYPE|ENTITY)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(xmp).find() || Pattern.compile("<!\\s*(DOCTYPE|ENTITY)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(str).find()) {
            Logger2.reject("XMP document type declarations are unsupported");
            return null;
        }
        DocumentBuilderFactory newInstance = DocumentBuilderFactory.newInstance();
        newInstance.setNamespaceAware(true);
        // Each feature is set in its own try, so a parser that does not know one feature still
        // receives the others.
        try {
            newInstance.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Throwable ignored) {
        }
        try {
            newInstance.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Throwable ignored) {
        }
        try {
            newInstance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Throwable ignored) {
        }
        try {
            newInstance.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
        } catch (Throwable ignored) {
        }
        newInstance.setExpandEntityReferences(false);
        DocumentBuilder newDocumentBuilder = newInstance.newDocumentBuilder();
        // Entity lookups go through XmlEntityResolver instead of the parser's default resolution.
        newDocumentBuilder.setEntityResolver(new XmlEntityResolver());
        Document parse = newDocumentBuilder.parse(new InputSource(new StringReader(xmp)));
        Document parse2 = newDocumentBuilder.parse(new InputSource(new StringReader(str)));
        // Only the first rdf:Description is used; any later descriptions in either packet are left
        // out of the merge.
        Node item = parse.getElementsByTagNameNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "Description").item(0);
        Element element = item instanceof Element ? (Element) item : null;
        if (element == null) {
            Logger2.error("Existing XMP has no RDF description");
            return null;
        }
        Node item2 = parse2.getElementsByTagNameNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "Description").item(0);
        Element element2 = item2 instanceof Element ? (Element) item2 : null;
        if (element2 == null) {
            Logger2.error("New XMP has no RDF description");
            return null;
        }
        NamedNodeMap attributes = element2.getAttributes();
        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            Node item3 = attributes.item(i);
            // Namespace declarations and rdf:about are not copied. For example, a new description
            // with xmlns:xmp, rdf:about and xmp:Rating passes only xmp:Rating. setAttributeNS
            // replaces an existing attribute with the same name.
            if (!ObjectUtils.areEqual(item3.getNamespaceURI(), "http://www.w3.org/2000/xmlns/") && (!ObjectUtils.areEqual(item3.getNamespaceURI(), "http://www.w3.org/1999/02/22-rdf-syntax-ns#") || !ObjectUtils.areEqual(item3.getLocalName(), "about"))) {
                element.setAttributeNS(item3.getNamespaceURI(), item3.getNodeName(), item3.getNodeValue());
            }
        }
        NodeList childNodes = element2.getChildNodes();
        int length2 = childNodes.getLength();
        for (int i2 = 0; i2 < length2; i2++) {
            Node item4 = childNodes.item(i2);
            // Only element children are merged; text and comment nodes of the new description are
            // dropped.
            if (item4 instanceof Element) {
                Element element3 = (Element) item4;
                NodeList elementsByTagNameNS = element.getElementsByTagNameNS(element3.getNamespaceURI(), element3.getLocalName());
                // The NodeList is live, so removal runs backwards to keep the remaining indices
                // valid. Only direct children of the existing description are removed, while
                // deeper elements with the same name stay.
                for (int length3 = elementsByTagNameNS.getLength() - 1; -1 < length3; length3--) {
                    Node item5 = elementsByTagNameNS.item(length3);
                    if (ObjectUtils.areEqual(item5.getParentNode(), element)) {
                        element.removeChild(item5);
                    }
                }
                // A deep copy is imported into the existing document. If the new description
                // repeats an element name, each copy removes the one appended before it, so only
                // the last one survives.
                element.appendChild(parse.importNode(item4, true));
            }
        }
        StringWriter stringWriter = new StringWriter();
        Transformer newTransformer = TransformerFactory.newInstance().newTransformer();
        // The merged packet is written without an XML declaration.
        newTransformer.setOutputProperty("omit-xml-declaration", "yes");
        newTransformer.transform(new DOMSource(parse), new StreamResult(stringWriter));
        String stringWriter2 = stringWriter.toString();
        return stringWriter2;
    }
}
