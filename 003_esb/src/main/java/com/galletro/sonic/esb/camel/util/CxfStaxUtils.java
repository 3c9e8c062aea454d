package com.galletro.sonic.esb.camel.util;

import org.apache.cxf.staxutils.StaxUtils;
import org.w3c.dom.Element;

/**
 * XML helpers over CXF's StaxUtils.
 */
public final class CxfStaxUtils {

    private CxfStaxUtils() {
    }

    /** The element written as XML text, without an XML declaration */
    public static String toString(Element element) {
        return StaxUtils.toString(element);
    }
}
