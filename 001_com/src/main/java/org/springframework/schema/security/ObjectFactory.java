package org.springframework.schema.security;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The element declarations that the classes of this package refer to: authentication-provider's
 * password-encoder, and the abstract any-user-service with user-service standing in for it (its
 * content is kept as a DOM element).
 */
@XmlRegistry
public class ObjectFactory {

    private static final String NAMESPACE = "http://www.springframework.org/schema/security";

    @XmlElementDecl(namespace = NAMESPACE, name = "password-encoder", scope = AuthenticationProvider.class)
    public JAXBElement<AuthenticationProvider.PasswordEncoder> createAuthenticationProviderPasswordEncoder(
            AuthenticationProvider.PasswordEncoder value) {
        return new JAXBElement<AuthenticationProvider.PasswordEncoder>(new QName(NAMESPACE, "password-encoder"),
                AuthenticationProvider.PasswordEncoder.class, AuthenticationProvider.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "any-user-service")
    public JAXBElement<Object> createAnyUserService(Object value) {
        return new JAXBElement<Object>(new QName(NAMESPACE, "any-user-service"), Object.class, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "user-service", substitutionHeadNamespace = NAMESPACE,
            substitutionHeadName = "any-user-service")
    public JAXBElement<Object> createUserService(Object value) {
        return new JAXBElement<Object>(new QName(NAMESPACE, "user-service"), Object.class, value);
    }
}
