/*
 * Preprocessing unit that rewrites the uri attribute of a to element when its value starts with
 * cxfrs, adding throwExceptionOnFailure=false to its query. Child nodes and other attributes pass
 * through unchanged.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.w3c.dom.Node;

public class CxfrsProducerUriModifier implements PreprocessingUnit {

    @Override
    public void processAttribute(Node root, Node node) {
        if ("to".equals(root.getNodeName()) && "uri".equals(node.getNodeName())) {
            node.setNodeValue(substituteToUri(node.getNodeValue()));
        }
    }

    @Override
    public void processChild(Node root,Node node) {
    }

    private String substituteToUri(String uri) {
        if (uri.startsWith("cxfrs")) {
            return addQueryToUri(uri, "throwExceptionOnFailure=false");
        }
        return uri;
    }
    
    /**
     * Inserts the query right after the first question mark, ahead of any existing parameters. For
     * example, cxfrs:bean:svc?a=1 becomes cxfrs:bean:svc?throwExceptionOnFailure=false&a=1, and
     * cxfrs:bean:svc gains ?throwExceptionOnFailure=false.
     */
    static String addQueryToUri(String uri, String query) {
        StringBuffer retval = new StringBuffer();
        int index = uri.indexOf("?");
        if (index == -1) {
            retval.append(uri);
            retval.append("?");
            retval.append(query);
        } else {
            retval.append(uri.substring(0, index + 1));
            retval.append(query);
            retval.append("&");
            retval.append(uri.substring(index + 1));
        }
        return retval.toString();
    }
}
