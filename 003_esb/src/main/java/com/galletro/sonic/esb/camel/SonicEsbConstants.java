package com.galletro.sonic.esb.camel;

import javax.xml.namespace.QName;

/**
 * Constants shared by the ESB side of the Camel components.
 */
public final class SonicEsbConstants {

    /** Namespace of the fault codes the ESB side gives */
    public static final String FAULT_CODE_NAMESPACE = "http://www.galletro.com/sonic/esb/service/connect";

    /** SOAP fault code of a runtime message exception (RME) reply */
    public static final QName RME_FAULT_CODE = new QName(FAULT_CODE_NAMESPACE, "Server.RME");

    /** SOAP fault code of an application fault reply that names no code of its own */
    public static final QName APP_FAULT_CODE = new QName(FAULT_CODE_NAMESPACE, "Server.Application");

    private SonicEsbConstants() {
    }
}
