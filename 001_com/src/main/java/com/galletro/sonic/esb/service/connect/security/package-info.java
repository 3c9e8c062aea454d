/**
 * Binds this package's elements to the connect security namespace, so child elements like
 * SpringAuthentication are qualified.
 */
@XmlSchema(namespace = "http://www.galletro.com/sonic/esb/service/connect/security", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galletro.sonic.esb.service.connect.security;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
