/**
 * JAXB classes of the Spring Security namespace (spring-security-2.0.4.xsd): its elements are
 * qualified by the schema's target namespace, its attributes are not.
 */
@XmlSchema(namespace = "http://www.springframework.org/schema/security", elementFormDefault = XmlNsForm.QUALIFIED)
package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
