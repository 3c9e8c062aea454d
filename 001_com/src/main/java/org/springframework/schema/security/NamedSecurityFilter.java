package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The named positions of the security filter chain that a custom-filter is placed at, before or
 * after.
 */
@XmlType(name = "named-security-filter")
@XmlEnum
public enum NamedSecurityFilter {

    FIRST,
    CHANNEL_FILTER,
    CONCURRENT_SESSION_FILTER,
    SESSION_CONTEXT_INTEGRATION_FILTER,
    LOGOUT_FILTER,
    @XmlEnumValue("X509_FILTER")
    X_509_FILTER,
    PRE_AUTH_FILTER,
    CAS_PROCESSING_FILTER,
    AUTHENTICATION_PROCESSING_FILTER,
    OPENID_PROCESSING_FILTER,
    BASIC_PROCESSING_FILTER,
    SERVLET_API_SUPPORT_FILTER,
    REMEMBER_ME_FILTER,
    ANONYMOUS_FILTER,
    EXCEPTION_TRANSLATION_FILTER,
    NTLM_FILTER,
    FILTER_SECURITY_INTERCEPTOR,
    SWITCH_USER_FILTER,
    LAST
}
