/*
 * Checks that the Spring Security namespace classes unmarshal sample XML. It covers an
 * authentication-provider with a password-encoder and a user-service, and a custom-filter whose
 * after attribute names a filter position.
 */
package org.springframework.schema.security;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.junit.Test;
import org.w3c.dom.Element;

public class SecuritySchemaTest {

    private static final String NS = "http://www.springframework.org/schema/security";

    @Test
    public void schemaElementsBindToThePackageClasses() throws Exception {
        // JAXB also reads the ObjectFactory of the classes' package, which declares the
        // password-encoder and user-service elements.
        Unmarshaller unmarshaller = JAXBContext.newInstance(AuthenticationProvider.class, CustomFilter.class).createUnmarshaller();
        AuthenticationProvider provider = (AuthenticationProvider) unmarshaller.unmarshal(new StringReader("<authentication-provider"
            + " xmlns='" + NS + "' user-service-ref='users'><password-encoder hash='sha'><salt-source user-property='username'/>"
            + "</password-encoder><user-service><user name='alice' password='secret' authorities='ROLE_USER'/></user-service>"
            + "</authentication-provider>"));
        assertEquals("users", provider.getUserServiceRef());
        // Both children arrive as JAXBElements in document order, so index 0 is the encoder and
        // index 1 the user-service.
        List<JAXBElement<?>> children = provider.getAnyUserServiceOrPasswordEncoder();
        assertEquals(2, children.size());
        AuthenticationProvider.PasswordEncoder encoder = (AuthenticationProvider.PasswordEncoder) children.get(0).getValue();
        assertEquals("sha", encoder.getHash());
        assertEquals("username", encoder.getSaltSource().getUserProperty());
        assertEquals("user-service", children.get(1).getName().getLocalPart());
        // The user-service content is kept as a DOM element, so its user child is found by
        // namespace and local name.
        assertEquals("alice", ((Element) ((Element) children.get(1).getValue()).getElementsByTagNameNS(NS, "user").item(0))
            .getAttribute("name"));

        CustomFilter filter = (CustomFilter) unmarshaller.unmarshal(new StringReader("<custom-filter xmlns='" + NS
            + "' after='X509_FILTER'/>"));
        // The XML value X509_FILTER maps to X_509_FILTER through that constant's @XmlEnumValue.
        assertEquals(NamedSecurityFilter.X_509_FILTER, filter.getAfter());
    }
}
