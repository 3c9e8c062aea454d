/**
 * Binds this package's elements to the greeter types namespace, qualifying nested child elements
 * too.
 */
@XmlSchema(namespace = "http://sonic.galletro.com/esb/security/greeter/types", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galletro.sonic.esb.security.greeter.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
