package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *         &lt;element ref="{http://www.springframework.org/schema/security}password-compare" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="server-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user-search-base" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user-search-filter" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group-search-base" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group-search-filter" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="group-role-attribute" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user-dn-pattern" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="role-prefix" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="user-details-class" type="{http://www.w3.org/2001/XMLSchema}token" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "passwordCompare" })
@XmlRootElement(name = "ldap-authentication-provider")
public class LdapAuthenticationProvider {

	// This class carries @XmlRootElement and can be unmarshalled as a top-level element. Its
	// nested classes cannot, and appear only under their parent. The single optional child is null
	// when no password-compare element is present, and its field name is repeated in propOrder.
	@XmlElement(name = "password-compare")
	protected PasswordCompare passwordCompare;
	// The string attributes below get no adapter, so each value keeps its whitespace exactly as
	// written in the document.
	@XmlAttribute(name = "server-ref")
	protected String serverRef;
	@XmlAttribute(name = "user-search-base")
	protected String userSearchBase;
	@XmlAttribute(name = "user-search-filter")
	protected String userSearchFilter;
	@XmlAttribute(name = "group-search-base")
	protected String groupSearchBase;
	@XmlAttribute(name = "group-search-filter")
	protected String groupSearchFilter;
	@XmlAttribute(name = "group-role-attribute")
	protected String groupRoleAttribute;
	// All of these are independent optional strings. Nothing in this class requires any of them or
	// checks them against each other.
	@XmlAttribute(name = "user-dn-pattern")
	protected String userDnPattern;
	@XmlAttribute(name = "role-prefix")
	protected String rolePrefix;
	// Token-typed and collapsed on reading, so " a.B  " arrives as "a.B". Values set in code are
	// written back unchanged.
	@XmlAttribute(name = "user-details-class")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String userDetailsClass;

	/**
	 * Gets the value of the passwordCompare property.
	 *
	 * @return possible object is {@link PasswordCompare }
	 */
	public PasswordCompare getPasswordCompare() {
		return passwordCompare;
	}

	/**
	 * Sets the value of the passwordCompare property.
	 *
	 * @param value allowed object is {@link PasswordCompare }
	 */
	public void setPasswordCompare(PasswordCompare value) {
		this.passwordCompare = value;
	}

	/**
	 * Gets the value of the serverRef property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getServerRef() {
		return serverRef;
	}

	/**
	 * Sets the value of the serverRef property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setServerRef(String value) {
		this.serverRef = value;
	}

	/**
	 * Gets the value of the userSearchBase property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getUserSearchBase() {
		return userSearchBase;
	}

	/**
	 * Sets the value of the userSearchBase property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setUserSearchBase(String value) {
		this.userSearchBase = value;
	}

	/**
	 * Gets the value of the userSearchFilter property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getUserSearchFilter() {
		return userSearchFilter;
	}

	/**
	 * Sets the value of the userSearchFilter property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setUserSearchFilter(String value) {
		this.userSearchFilter = value;
	}

	/**
	 * Gets the value of the groupSearchBase property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getGroupSearchBase() {
		return groupSearchBase;
	}

	/**
	 * Sets the value of the groupSearchBase property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setGroupSearchBase(String value) {
		this.groupSearchBase = value;
	}

	/**
	 * Gets the value of the groupSearchFilter property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getGroupSearchFilter() {
		return groupSearchFilter;
	}

	/**
	 * Sets the value of the groupSearchFilter property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setGroupSearchFilter(String value) {
		this.groupSearchFilter = value;
	}

	/**
	 * Gets the value of the groupRoleAttribute property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getGroupRoleAttribute() {
		return groupRoleAttribute;
	}

	/**
	 * Sets the value of the groupRoleAttribute property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setGroupRoleAttribute(String value) {
		this.groupRoleAttribute = value;
	}

	/**
	 * Gets the value of the userDnPattern property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getUserDnPattern() {
		return userDnPattern;
	}

	/**
	 * Sets the value of the userDnPattern property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setUserDnPattern(String value) {
		this.userDnPattern = value;
	}

	/**
	 * Gets the value of the rolePrefix property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getRolePrefix() {
		return rolePrefix;
	}

	/**
	 * Sets the value of the rolePrefix property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setRolePrefix(String value) {
		this.rolePrefix = value;
	}

	/**
	 * Gets the value of the userDetailsClass property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getUserDetailsClass() {
		return userDetailsClass;
	}

	/**
	 * Sets the value of the userDetailsClass property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setUserDetailsClass(String value) {
		this.userDetailsClass = value;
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
	 *       &lt;sequence>
	 *         &lt;element ref="{http://www.springframework.org/schema/security}password-encoder" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="password-attribute" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="hash" type="{http://www.w3.org/2001/XMLSchema}token" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "passwordEncoder" })
	public static class PasswordCompare {

		// Null when the password-compare element has no password-encoder child. There is at most
		// one, so a single field holds it rather than a list.
		@XmlElement(name = "password-encoder")
		protected PasswordEncoder passwordEncoder;
		@XmlAttribute(name = "password-attribute")
		protected String passwordAttribute;
		// Collapsed on reading. This hash is a separate field from the hash on PasswordEncoder,
		// and the two can differ or both be null.
		@XmlAttribute(name = "hash")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String hash;

		/**
		 * Gets the value of the passwordEncoder property.
		 *
		 * @return possible object is {@link PasswordEncoder }
		 */
		public PasswordEncoder getPasswordEncoder() {
			return passwordEncoder;
		}

		/**
		 * Sets the value of the passwordEncoder property.
		 *
		 * @param value allowed object is {@link PasswordEncoder }
		 */
		public void setPasswordEncoder(PasswordEncoder value) {
			this.passwordEncoder = value;
		}

		/**
		 * Gets the value of the passwordAttribute property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getPasswordAttribute() {
			return passwordAttribute;
		}

		/**
		 * Sets the value of the passwordAttribute property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setPasswordAttribute(String value) {
			this.passwordAttribute = value;
		}

		/**
		 * Gets the value of the hash property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getHash() {
			return hash;
		}

		/**
		 * Sets the value of the hash property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setHash(String value) {
			this.hash = value;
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
		 *       &lt;sequence>
		 *         &lt;element ref="{http://www.springframework.org/schema/security}salt-source" minOccurs="0"/>
		 *       &lt;/sequence>
		 *       &lt;attribute name="ref" type="{http://www.w3.org/2001/XMLSchema}string" />
		 *       &lt;attribute name="hash" type="{http://www.w3.org/2001/XMLSchema}token" />
		 *       &lt;attribute name="base64" type="{http://www.w3.org/2001/XMLSchema}token" />
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 *
		 *
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "saltSource" })
		public static class PasswordEncoder {

			// Null when absent. At most one salt-source child is bound, and its field name appears
			// in propOrder.
			@XmlElement(name = "salt-source")
			protected SaltSource saltSource;
			@XmlAttribute(name = "ref")
			protected String ref;
			// Collapsed on reading like the other token attributes, and independent of the hash
			// attribute of the enclosing password-compare.
			@XmlAttribute(name = "hash")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String hash;
			// Stored as collapsed text rather than Boolean, so " true " and "true" read the same
			// after unmarshalling. Any interpretation of the value happens outside this class.
			@XmlAttribute(name = "base64")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			protected String base64;

			/**
			 * Gets the value of the saltSource property.
			 *
			 * @return possible object is {@link SaltSource }
			 */
			public SaltSource getSaltSource() {
				return saltSource;
			}

			/**
			 * Sets the value of the saltSource property.
			 *
			 * @param value allowed object is {@link SaltSource }
			 */
			public void setSaltSource(SaltSource value) {
				this.saltSource = value;
			}

			/**
			 * Gets the value of the ref property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getRef() {
				return ref;
			}

			/**
			 * Sets the value of the ref property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setRef(String value) {
				this.ref = value;
			}

			/**
			 * Gets the value of the hash property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getHash() {
				return hash;
			}

			/**
			 * Sets the value of the hash property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setHash(String value) {
				this.hash = value;
			}

			/**
			 * Gets the value of the base64 property.
			 *
			 * @return possible object is {@link String }
			 */
			public String getBase64() {
				return base64;
			}

			/**
			 * Sets the value of the base64 property.
			 *
			 * @param value allowed object is {@link String }
			 */
			public void setBase64(String value) {
				this.base64 = value;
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
			 *       &lt;attribute name="user-property" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *       &lt;attribute name="system-wide" type="{http://www.w3.org/2001/XMLSchema}string" />
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 *
			 *
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class SaltSource {

				/**
				 * Both attributes are optional strings. Nothing here requires exactly one of them,
				 * so both, either or neither may be set.
				 */
				@XmlAttribute(name = "user-property")
				protected String userProperty;
				@XmlAttribute(name = "system-wide")
				protected String systemWide;

				/**
				 * Gets the value of the userProperty property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getUserProperty() {
					return userProperty;
				}

				/**
				 * Sets the value of the userProperty property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setUserProperty(String value) {
					this.userProperty = value;
				}

				/**
				 * Gets the value of the systemWide property.
				 *
				 * @return possible object is {@link String }
				 */
				public String getSystemWide() {
					return systemWide;
				}

				/**
				 * Sets the value of the systemWide property.
				 *
				 * @param value allowed object is {@link String }
				 */
				public void setSystemWide(String value) {
					this.systemWide = value;
				}

			}

		}

	}

}
