/**
 * Binds this package's JAXB types to the camel-sonicesb namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.galletro.com/sonic/esb/service/connect/camel-sonicesb", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galletro.sonic.esb.service.connect.camel_sonicesb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
