/*
 * Reads attachment descriptions out of a DOM tree, turning each attachment element in the
 * attachmentspec namespace into an immutable AttachmentSpec with a name, a content type, a kind
 * and a string value. The kind comes from the local name of the attachment's first child element,
 * which decides whether the value is expression text, an href, or inline content serialized to a
 * string.
 */
package com.galletro.sonic.esb.camel.util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.cxf.staxutils.StaxUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class RestAttachmentUtils {
    /**
     * HREF is produced from an Include element, EXPRESSION from expression and INLINE from inline.
     */
    public enum SpecType {HREF, EXPRESSION, INLINE};
    public static class AttachmentSpec {
        /**
         * Package-private, so specs are only built inside this package, and their fields are never
         * changed after construction.
         */
        AttachmentSpec(String name, String contentType, Object value, SpecType specType) {
            this.itsName = name;
            this.itsContentType = contentType;
            this.itsValue = value;
            this.itsSpecType = specType;
        }
        private String itsName;
        private String itsContentType;
        private Object itsValue;
        private SpecType itsSpecType;
        public String getName() {
            return itsName;
        }
        public String getContentType() {
            return itsContentType;
        }
        public Object getValue() {
            return itsValue;
        }
        public SpecType getSpecType() {
            return itsSpecType;
        }
    }
    private RestAttachmentUtils() {}
    /**
     * Searches every descendant of doc, not just its children, and returns null rather than an
     * empty list when nothing is found. An attachment whose first child element has any other
     * local name is skipped without adding a spec.
     */
    public static Collection<AttachmentSpec> getAttachmentSpecifications(Element doc) throws Exception {
        NodeList attachmentList = doc.getElementsByTagNameNS("http://www.galletro.com/sonic/esb/service/connect/attachmentspec", "attachment");
        List<AttachmentSpec> answer = null;
        int attachmentCount = attachmentList.getLength();
        if (attachmentCount > 0)
            answer = new ArrayList<AttachmentSpec>();
        for (int i = 0; i < attachmentCount; ++i) {
            Element attachmentElement = (Element)attachmentList.item(i);
            // getAttribute gives an empty string, not null, for a missing attribute.
            String name = attachmentElement.getAttribute("name");
            String contentType = attachmentElement.getAttribute("content-type");
            // The first descendant in document order is the first child element, so each
            // attachment must contain one.
            Element subAttachmentElement = (Element) attachmentElement.getElementsByTagName("*").item(0);
            if ("expression".equals(subAttachmentElement.getLocalName())) {
                // The expression element's first child must be a text node; CDATA also counts as
                // Text.
                Text elt = (Text) subAttachmentElement.getFirstChild();
                AttachmentSpec as = new AttachmentSpec(name, contentType, elt.getData(), SpecType.EXPRESSION);
                answer.add(as);
            } else if ("Include".equals(subAttachmentElement.getLocalName())) {
                String href = subAttachmentElement.getAttribute("href");
                AttachmentSpec as = new AttachmentSpec(name, contentType, href, SpecType.HREF);
                answer.add(as);
            } else if ("inline".equals(subAttachmentElement.getLocalName())) {
                Node inlineNode = subAttachmentElement.getFirstChild();
                String partContents = null;
                // Only the first child is examined, so inline content that starts with whitespace
                // yields just that whitespace, and a comment or other node type leaves the value
                // null.
                if (inlineNode instanceof Text) {
                    partContents = inlineNode.getNodeValue();
                } else if (inlineNode instanceof Element) {
                    // it is assumed that this is an XML attachment
                    StringWriter contentWriter = new StringWriter();
                    StaxUtils.writeTo((Element)inlineNode, contentWriter, -1);
                    partContents = contentWriter.toString();
                }
                AttachmentSpec as = new AttachmentSpec(name, contentType, partContents, SpecType.INLINE);
                answer.add(as);
            }
        }
        return answer;
    }
}
