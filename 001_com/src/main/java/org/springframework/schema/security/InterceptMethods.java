package org.springframework.schema.security;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://www.springframework.org/schema/security}protect" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="access-decision-manager-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "protect" })
@XmlRootElement(name = "intercept-methods")
public class InterceptMethods {

	// @XmlElement gives no name here, so the element name defaults to the field name protect.
	// Renaming the field changes the XML name and must be matched in propOrder. required=true is
	// not enforced at run time, so the list may be empty after reading a document without protect
	// children.
	@XmlElement(required = true)
	protected List<Protect> protect;
	// Optional and null when absent; whitespace is kept as written.
	@XmlAttribute(name = "access-decision-manager-ref")
	protected String accessDecisionManagerRef;

	/**
	 * Gets the value of the protect property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
	 * JAXB object. This is why there is not a <CODE>set</CODE> method for the protect property.
	 *
	 * <p> For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getProtect().add(newItem);
	 * </pre>
	 *
	 * <p> Objects of the following type(s) are allowed in the list {@link InterceptMethods.Protect }
	 */
	public List<Protect> getProtect() {
		// Created on first access so callers never receive null. JAXB writes the field directly
		// while unmarshalling.
		if (protect == null) {
			protect = new ArrayList<Protect>();
		}
		return this.protect;
	}

	/**
	 * Gets the value of the accessDecisionManagerRef property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getAccessDecisionManagerRef() {
		return accessDecisionManagerRef;
	}

	/**
	 * Sets the value of the accessDecisionManagerRef property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setAccessDecisionManagerRef(String value) {
		this.accessDecisionManagerRef = value;
	}

	/**
	 * <p>Java class for anonymous complex type.
	 *
	 * <p>The following schema fragment specifies the expected content contained within this class.
	 *
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="method" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="access" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Protect {

		/**
		 * Both attributes are marked required, but that is only a schema hint. Without validation
		 * either may be null after reading, and a null value is omitted on writing.
		 */
		@XmlAttribute(name = "method", required = true)
		protected String method;
		@XmlAttribute(name = "access", required = true)
		protected String access;

		/**
		 * Gets the value of the method property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getMethod() {
			return method;
		}

		/**
		 * Sets the value of the method property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setMethod(String value) {
			this.method = value;
		}

		/**
		 * Gets the value of the access property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getAccess() {
			return access;
		}

		/**
		 * Sets the value of the access property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setAccess(String value) {
			this.access = value;
		}

	}

}
