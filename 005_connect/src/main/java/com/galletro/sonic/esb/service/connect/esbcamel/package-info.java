/**
 * Puts the mapped elements of this package in the esbcamel namespace and requires qualified child
 * elements.
 */
@XmlSchema(namespace = "http://www.galletro.com/sonic/esb/service/connect/esbcamel", elementFormDefault = XmlNsForm.QUALIFIED)
package com.galletro.sonic.esb.service.connect.esbcamel;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
