/*
 * Rewrites a configuration DOM in place, starting from its root, before Spring reads any beans.
 */
package com.galletro.sonic.esb.service.connect.spring;

import org.w3c.dom.Node;

public interface DocumentPreprocessor {
    public void process(Node root);
}
