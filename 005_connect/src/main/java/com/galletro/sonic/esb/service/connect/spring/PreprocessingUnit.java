/*
 * A preprocessing step, called with a root node and one of its attributes or child nodes.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.w3c.dom.Node;

public interface PreprocessingUnit {
    void processAttribute(Node root, Node node);
    void processChild(Node root, Node node);
}
