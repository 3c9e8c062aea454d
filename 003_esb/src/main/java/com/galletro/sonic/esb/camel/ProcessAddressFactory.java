package com.galletro.sonic.esb.camel;

import com.sonicsw.xq.XQAddress;
import com.sonicsw.xqimpl.envelope.XQProcessAddressImpl;

/**
 * Interface to the Factory for generating ProcessAddress objects
 */
public interface ProcessAddressFactory {

    /**
     * Returns the implementation type, not XQAddress, and may throw on failure.
     */
    public XQProcessAddressImpl create(XQAddress address) throws Exception;
}
