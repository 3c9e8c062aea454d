package com.galletro.sonic.esb.service.connect.spring;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Runs a chain of preprocessing units over a DOM: each unit, in chain order, processes each
 * attribute of each element (with its element) and each child node (with its parent).
 */
public class ChainedPreprocessor implements DocumentPreprocessor {

    private final List<PreprocessingUnit> chain = new ArrayList<PreprocessingUnit>();

    public void addToChain(PreprocessingUnit unit) {
        chain.add(unit);
    }

    public void process(Node root) {
        NamedNodeMap attributes = root.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            for (PreprocessingUnit unit : chain) {
                unit.processAttribute(root, attributes.item(i));
            }
        }
        for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
            for (PreprocessingUnit unit : chain) {
                unit.processChild(root, child);
            }
            process(child);
        }
    }
}
