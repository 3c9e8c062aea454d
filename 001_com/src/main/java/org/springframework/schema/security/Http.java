package org.springframework.schema.security;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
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
 *       &lt;choice maxOccurs="unbounded" minOccurs="0">
 *         &lt;element ref="{http://www.springframework.org/schema/security}intercept-url"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}form-login"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}openid-login"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}x509"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}http-basic"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}logout"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}concurrent-session-control"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}remember-me"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}anonymous"/>
 *         &lt;element ref="{http://www.springframework.org/schema/security}port-mappings"/>
 *       &lt;/choice>
 *       &lt;attribute name="auto-config" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="create-session" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="path-type" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="lowercase-comparisons" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="servlet-api-provision" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="access-decision-manager-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="realm" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="session-fixation-protection" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="entry-point-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="once-per-request" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="access-denied-page" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "interceptUrlOrFormLoginOrOpenidLogin" })
@XmlRootElement(name = "http")
public class Http {

	// Every child element of http lands in this one list in document order, whatever its kind. An
	// intercept-url, then a form-login, then another intercept-url gives three entries in exactly
	// that order. On reading, the element name picks the Java class. On writing, the object's
	// runtime class picks the element name. So only instances of the ten classes listed here have
	// an element to be written under. The field name is repeated in the propOrder of the class
	// annotation, and renaming one without the other stops the JAXB context from being built.
	@XmlElements( {
			@XmlElement(name = "intercept-url", type = InterceptUrl.class),
			@XmlElement(name = "form-login", type = FormLogin.class),
			@XmlElement(name = "openid-login", type = OpenidLogin.class),
			@XmlElement(name = "x509", type = X509.class),
			@XmlElement(name = "http-basic", type = HttpBasic.class),
			@XmlElement(name = "logout", type = Logout.class),
			@XmlElement(name = "concurrent-session-control", type = ConcurrentSessionControl.class),
			@XmlElement(name = "remember-me", type = RememberMe.class),
			@XmlElement(name = "anonymous", type = Anonymous.class),
			@XmlElement(name = "port-mappings", type = PortMappings.class) })
	protected List<Object> interceptUrlOrFormLoginOrOpenidLogin;
	// Access is FIELD, so JAXB reads and writes these fields directly and never calls the getters
	// or setters below. Logic added to an accessor does not run while unmarshalling or
	// marshalling. The type is Boolean rather than boolean because null means the attribute was
	// absent, which is not the same as an explicit false. Unboxing into a boolean throws
	// NullPointerException when the attribute is missing. The same holds for every Boolean
	// attribute in this file.
	@XmlAttribute(name = "auto-config")
	protected Boolean autoConfig;
	// Token-typed attributes pass through CollapsedStringAdapter when read. Leading and trailing
	// whitespace is dropped and inner runs shrink to one space, so "  a   b " arrives as "a b".
	// The adapter returns values unchanged when writing, so a padded value passed to the setter is
	// marshalled with its padding intact.
	@XmlAttribute(name = "create-session")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String createSession;
	// Collapsed on reading in the same way as createSession, so comparisons against this value see
	// the collapsed text, not the raw attribute.
	@XmlAttribute(name = "path-type")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String pathType;
	// Null when absent; only an explicit attribute gives TRUE or FALSE.
	@XmlAttribute(name = "lowercase-comparisons")
	protected Boolean lowercaseComparisons;
	@XmlAttribute(name = "servlet-api-provision")
	protected Boolean servletApiProvision;
	// Plain string attributes carry no adapter, so whitespace is kept exactly as written. A
	// trailing space in the document stays in the value, unlike the token attributes above.
	@XmlAttribute(name = "access-decision-manager-ref")
	protected String accessDecisionManagerRef;
	@XmlAttribute(name = "realm")
	protected String realm;
	// Token-typed like createSession and collapsed on reading.
	@XmlAttribute(name = "session-fixation-protection")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String sessionFixationProtection;
	// Held only as the attribute text; nothing in this class checks what it refers to.
	@XmlAttribute(name = "entry-point-ref")
	protected String entryPointRef;
	// Null when absent, so check for null before unboxing.
	@XmlAttribute(name = "once-per-request")
	protected Boolean oncePerRequest;
	@XmlAttribute(name = "access-denied-page")
	protected String accessDeniedPage;

	/**
	 * Gets the value of the interceptUrlOrFormLoginOrOpenidLogin property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
	 * JAXB object. This is why there is not a <CODE>set</CODE> method for the interceptUrlOrFormLoginOrOpenidLogin property.
	 *
	 * <p> For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getInterceptUrlOrFormLoginOrOpenidLogin().add(newItem);
	 * </pre>
	 *
	 * <p> Objects of the following type(s) are allowed in the list {@link Http.ConcurrentSessionControl} {@link Http.InterceptUrl} {@link OpenidLogin} {@link RememberMe}
	 * {@link Http.Logout} {@link Http.PortMappings} {@link Http.Anonymous} {@link Http.FormLogin} {@link Http.X509} {@link Http.HttpBasic}
	 */
	public List<Object> getInterceptUrlOrFormLoginOrOpenidLogin() {
		// The field stays null until this getter runs or JAXB meets a matching child. Creating the
		// list here means callers never see null, and an http element without children yields an
		// empty list. A null field and an empty list marshal the same way, with no child elements
		// written.
		if (interceptUrlOrFormLoginOrOpenidLogin == null) {
			interceptUrlOrFormLoginOrOpenidLogin = new ArrayList<Object>();
		}
		return this.interceptUrlOrFormLoginOrOpenidLogin;
	}

	/**
	 * Gets the value of the autoConfig property.
	 *
	 * @return possible object is {@link Boolean }
	 */
	public Boolean getAutoConfig() {
		// Null means the auto-config attribute was not present.
		return autoConfig;
	}

	/**
	 * Sets the value of the autoConfig property.
	 *
	 * @param value allowed object is {@link Boolean }
	 */
	public void setAutoConfig(Boolean value) {
		this.autoConfig = value;
	}

	/**
	 * Gets the value of the createSession property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getCreateSession() {
		return createSession;
	}

	/**
	 * Sets the value of the createSession property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setCreateSession(String value) {
		this.createSession = value;
	}

	/**
	 * Gets the value of the pathType property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getPathType() {
		return pathType;
	}

	/**
	 * Sets the value of the pathType property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setPathType(String value) {
		this.pathType = value;
	}

	/**
	 * Gets the value of the lowercaseComparisons property.
	 *
	 * @return possible object is {@link Boolean }
	 */
	public Boolean getLowercaseComparisons() {
		return lowercaseComparisons;
	}

	/**
	 * Sets the value of the lowercaseComparisons property.
	 *
	 * @param value allowed object is {@link Boolean }
	 */
	public void setLowercaseComparisons(Boolean value) {
		this.lowercaseComparisons = value;
	}

	/**
	 * Gets the value of the servletApiProvision property.
	 *
	 * @return possible object is {@link Boolean }
	 */
	public Boolean getServletApiProvision() {
		return servletApiProvision;
	}

	/**
	 * Sets the value of the servletApiProvision property.
	 *
	 * @param value allowed object is {@link Boolean }
	 */
	public void setServletApiProvision(Boolean value) {
		this.servletApiProvision = value;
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
	 * Gets the value of the realm property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getRealm() {
		return realm;
	}

	/**
	 * Sets the value of the realm property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setRealm(String value) {
		this.realm = value;
	}

	/**
	 * Gets the value of the sessionFixationProtection property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getSessionFixationProtection() {
		return sessionFixationProtection;
	}

	/**
	 * Sets the value of the sessionFixationProtection property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setSessionFixationProtection(String value) {
		this.sessionFixationProtection = value;
	}

	/**
	 * Gets the value of the entryPointRef property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getEntryPointRef() {
		return entryPointRef;
	}

	/**
	 * Sets the value of the entryPointRef property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setEntryPointRef(String value) {
		this.entryPointRef = value;
	}

	/**
	 * Gets the value of the oncePerRequest property.
	 *
	 * @return possible object is {@link Boolean }
	 */
	public Boolean getOncePerRequest() {
		return oncePerRequest;
	}

	/**
	 * Sets the value of the oncePerRequest property.
	 *
	 * @param value allowed object is {@link Boolean }
	 */
	public void setOncePerRequest(Boolean value) {
		this.oncePerRequest = value;
	}

	/**
	 * Gets the value of the accessDeniedPage property.
	 *
	 * @return possible object is {@link String }
	 */
	public String getAccessDeniedPage() {
		return accessDeniedPage;
	}

	/**
	 * Sets the value of the accessDeniedPage property.
	 *
	 * @param value allowed object is {@link String }
	 */
	public void setAccessDeniedPage(String value) {
		this.accessDeniedPage = value;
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
	 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="username" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="granted-authority" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Anonymous {

		/**
		 * The nested types are static so JAXB can create them without an enclosing Http instance.
		 * JAXB uses the implicit no-argument constructor, so adding a constructor with parameters
		 * needs an explicit no-argument one alongside it. Of the three attributes, any may be
		 * null, and nothing here ties them together. This key is a separate field from the key of
		 * RememberMe, although both map to an attribute named key.
		 */
		@XmlAttribute(name = "key")
		protected String key;
		@XmlAttribute(name = "username")
		protected String username;
		@XmlAttribute(name = "granted-authority")
		protected String grantedAuthority;

		/**
		 * Gets the value of the key property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Sets the value of the key property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setKey(String value) {
			this.key = value;
		}

		/**
		 * Gets the value of the username property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getUsername() {
			return username;
		}

		/**
		 * Sets the value of the username property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setUsername(String value) {
			this.username = value;
		}

		/**
		 * Gets the value of the grantedAuthority property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getGrantedAuthority() {
			return grantedAuthority;
		}

		/**
		 * Sets the value of the grantedAuthority property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setGrantedAuthority(String value) {
			this.grantedAuthority = value;
		}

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
	 *       &lt;attribute name="max-sessions" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
	 *       &lt;attribute name="expired-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="exception-if-maximum-exceeded" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *       &lt;attribute name="session-registry-alias" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="session-registry-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class ConcurrentSessionControl {

		/**
		 * BigInteger mirrors xs:positiveInteger, which has no upper bound. The positive range is
		 * only checked when a schema is attached to the unmarshaller, and the setter accepts zero
		 * or negative values as given. Narrowing with intValue() keeps only the low 32 bits, so
		 * 4294967297 (2^32 + 1) becomes 1.
		 */
		@XmlAttribute(name = "max-sessions")
		@XmlSchemaType(name = "positiveInteger")
		protected BigInteger maxSessions;
		@XmlAttribute(name = "expired-url")
		protected String expiredUrl;
		/**
		 * Null when the attribute is absent, which differs from FALSE.
		 */
		@XmlAttribute(name = "exception-if-maximum-exceeded")
		protected Boolean exceptionIfMaximumExceeded;
		/**
		 * The alias and the ref are independent strings, and nothing here makes them exclusive or
		 * requires either.
		 */
		@XmlAttribute(name = "session-registry-alias")
		protected String sessionRegistryAlias;
		@XmlAttribute(name = "session-registry-ref")
		protected String sessionRegistryRef;

		/**
		 * Gets the value of the maxSessions property.
		 *
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getMaxSessions() {
			return maxSessions;
		}

		/**
		 * Sets the value of the maxSessions property.
		 *
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setMaxSessions(BigInteger value) {
			this.maxSessions = value;
		}

		/**
		 * Gets the value of the expiredUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getExpiredUrl() {
			return expiredUrl;
		}

		/**
		 * Sets the value of the expiredUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setExpiredUrl(String value) {
			this.expiredUrl = value;
		}

		/**
		 * Gets the value of the exceptionIfMaximumExceeded property.
		 *
		 * @return possible object is {@link Boolean }
		 */
		public Boolean getExceptionIfMaximumExceeded() {
			return exceptionIfMaximumExceeded;
		}

		/**
		 * Sets the value of the exceptionIfMaximumExceeded property.
		 *
		 * @param value allowed object is {@link Boolean }
		 */
		public void setExceptionIfMaximumExceeded(Boolean value) {
			this.exceptionIfMaximumExceeded = value;
		}

		/**
		 * Gets the value of the sessionRegistryAlias property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getSessionRegistryAlias() {
			return sessionRegistryAlias;
		}

		/**
		 * Sets the value of the sessionRegistryAlias property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setSessionRegistryAlias(String value) {
			this.sessionRegistryAlias = value;
		}

		/**
		 * Gets the value of the sessionRegistryRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getSessionRegistryRef() {
			return sessionRegistryRef;
		}

		/**
		 * Sets the value of the sessionRegistryRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setSessionRegistryRef(String value) {
			this.sessionRegistryRef = value;
		}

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
	 *       &lt;attribute name="login-processing-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="default-target-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="always-use-default-target" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *       &lt;attribute name="login-page" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="authentication-failure-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class FormLogin {

		/**
		 * All five attributes are optional and may be null independently. Only
		 * alwaysUseDefaultTarget is typed, and the URLs are kept as plain text with their
		 * whitespace.
		 */
		@XmlAttribute(name = "login-processing-url")
		protected String loginProcessingUrl;
		@XmlAttribute(name = "default-target-url")
		protected String defaultTargetUrl;
		/**
		 * Null when absent, so unboxing needs a null check first.
		 */
		@XmlAttribute(name = "always-use-default-target")
		protected Boolean alwaysUseDefaultTarget;
		@XmlAttribute(name = "login-page")
		protected String loginPage;
		@XmlAttribute(name = "authentication-failure-url")
		protected String authenticationFailureUrl;

		/**
		 * Gets the value of the loginProcessingUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getLoginProcessingUrl() {
			return loginProcessingUrl;
		}

		/**
		 * Sets the value of the loginProcessingUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setLoginProcessingUrl(String value) {
			this.loginProcessingUrl = value;
		}

		/**
		 * Gets the value of the defaultTargetUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getDefaultTargetUrl() {
			return defaultTargetUrl;
		}

		/**
		 * Sets the value of the defaultTargetUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setDefaultTargetUrl(String value) {
			this.defaultTargetUrl = value;
		}

		/**
		 * Gets the value of the alwaysUseDefaultTarget property.
		 *
		 * @return possible object is {@link Boolean }
		 */
		public Boolean getAlwaysUseDefaultTarget() {
			return alwaysUseDefaultTarget;
		}

		/**
		 * Sets the value of the alwaysUseDefaultTarget property.
		 *
		 * @param value allowed object is {@link Boolean }
		 */
		public void setAlwaysUseDefaultTarget(Boolean value) {
			this.alwaysUseDefaultTarget = value;
		}

		/**
		 * Gets the value of the loginPage property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getLoginPage() {
			return loginPage;
		}

		/**
		 * Sets the value of the loginPage property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setLoginPage(String value) {
			this.loginPage = value;
		}

		/**
		 * Gets the value of the authenticationFailureUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getAuthenticationFailureUrl() {
			return authenticationFailureUrl;
		}

		/**
		 * Sets the value of the authenticationFailureUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setAuthenticationFailureUrl(String value) {
			this.authenticationFailureUrl = value;
		}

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
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class HttpBasic {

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
	 *       &lt;attribute name="pattern" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="access" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}token" />
	 *       &lt;attribute name="filters" type="{http://www.w3.org/2001/XMLSchema}token" />
	 *       &lt;attribute name="requires-channel" type="{http://www.w3.org/2001/XMLSchema}token" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class InterceptUrl {

		/**
		 * required=true shapes the schema JAXB would generate and has no other effect at run time.
		 * Without schema validation, an intercept-url lacking pattern unmarshals with pattern
		 * null, and marshalling a null pattern omits the attribute.
		 */
		@XmlAttribute(name = "pattern", required = true)
		protected String pattern;
		/**
		 * Plain string: whitespace in the access value is kept as written.
		 */
		@XmlAttribute(name = "access")
		protected String access;
		/**
		 * The method, filters and requires-channel values are token-typed and collapsed on
		 * reading. For example, " a  b " becomes "a b". Values set in code are written back
		 * unchanged.
		 */
		@XmlAttribute(name = "method")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String method;
		@XmlAttribute(name = "filters")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String filters;
		@XmlAttribute(name = "requires-channel")
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		protected String requiresChannel;

		/**
		 * Gets the value of the pattern property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getPattern() {
			return pattern;
		}

		/**
		 * Sets the value of the pattern property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setPattern(String value) {
			this.pattern = value;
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
		 * Gets the value of the filters property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getFilters() {
			return filters;
		}

		/**
		 * Sets the value of the filters property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setFilters(String value) {
			this.filters = value;
		}

		/**
		 * Gets the value of the requiresChannel property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getRequiresChannel() {
			return requiresChannel;
		}

		/**
		 * Sets the value of the requiresChannel property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setRequiresChannel(String value) {
			this.requiresChannel = value;
		}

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
	 *       &lt;attribute name="logout-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="logout-success-url" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="invalidate-session" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Logout {

		@XmlAttribute(name = "logout-url")
		protected String logoutUrl;
		@XmlAttribute(name = "logout-success-url")
		protected String logoutSuccessUrl;
		/**
		 * Null when absent. Only an explicit attribute yields TRUE or FALSE.
		 */
		@XmlAttribute(name = "invalidate-session")
		protected Boolean invalidateSession;

		/**
		 * Gets the value of the logoutUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getLogoutUrl() {
			return logoutUrl;
		}

		/**
		 * Sets the value of the logoutUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setLogoutUrl(String value) {
			this.logoutUrl = value;
		}

		/**
		 * Gets the value of the logoutSuccessUrl property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getLogoutSuccessUrl() {
			return logoutSuccessUrl;
		}

		/**
		 * Sets the value of the logoutSuccessUrl property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setLogoutSuccessUrl(String value) {
			this.logoutSuccessUrl = value;
		}

		/**
		 * Gets the value of the invalidateSession property.
		 *
		 * @return possible object is {@link Boolean }
		 */
		public Boolean getInvalidateSession() {
			return invalidateSession;
		}

		/**
		 * Sets the value of the invalidateSession property.
		 *
		 * @param value allowed object is {@link Boolean }
		 */
		public void setInvalidateSession(Boolean value) {
			this.invalidateSession = value;
		}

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
	 *         &lt;element ref="{http://www.springframework.org/schema/security}port-mapping" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "portMapping" })
	public static class PortMappings {

		// required=true describes minOccurs 1 in the schema and is not checked at run time. The
		// list can still be empty, and an empty list marshals as a port-mappings element with no
		// children. The field name also appears in propOrder above, so the two must change
		// together.
		@XmlElement(name = "port-mapping", required = true)
		protected List<PortMapping> portMapping;

		/**
		 * Gets the value of the portMapping property.
		 *
		 * <p>
		 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the
		 * JAXB object. This is why there is not a <CODE>set</CODE> method for the portMapping property.
		 *
		 * <p> For example, to add a new item, do as follows:
		 *
		 * <pre>
		 * getPortMapping().add(newItem);
		 * </pre>
		 *
		 * <p> Objects of the following type(s) are allowed in the list {@link PortMapping }
		 */
		public List<PortMapping> getPortMapping() {
			// Lazily created so callers never get null. JAXB fills the same field directly while
			// reading.
			if (portMapping == null) {
				portMapping = new ArrayList<PortMapping>();
			}
			return this.portMapping;
		}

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
	 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="token-repository-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="data-source-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="user-service-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="token-validity-seconds" type="{http://www.w3.org/2001/XMLSchema}positiveInteger" />
	 *       &lt;attribute name="services-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class RememberMe {

		/**
		 * This key belongs to remember-me only and is stored apart from the key of Anonymous.
		 */
		@XmlAttribute(name = "key")
		protected String key;
		@XmlAttribute(name = "token-repository-ref")
		protected String tokenRepositoryRef;
		@XmlAttribute(name = "data-source-ref")
		protected String dataSourceRef;
		@XmlAttribute(name = "user-service-ref")
		protected String userServiceRef;
		/**
		 * The value is unbounded like maxSessions, and its range is only checked under schema
		 * validation. Narrowing to int with intValue() wraps: 2147483648 (2^31) becomes
		 * -2147483648.
		 */
		@XmlAttribute(name = "token-validity-seconds")
		@XmlSchemaType(name = "positiveInteger")
		protected BigInteger tokenValiditySeconds;
		/**
		 * An optional reference kept as plain text. It may be null alongside or instead of the
		 * other refs.
		 */
		@XmlAttribute(name = "services-ref")
		protected String servicesRef;

		/**
		 * Gets the value of the key property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Sets the value of the key property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setKey(String value) {
			this.key = value;
		}

		/**
		 * Gets the value of the tokenRepositoryRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getTokenRepositoryRef() {
			return tokenRepositoryRef;
		}

		/**
		 * Sets the value of the tokenRepositoryRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setTokenRepositoryRef(String value) {
			this.tokenRepositoryRef = value;
		}

		/**
		 * Gets the value of the dataSourceRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getDataSourceRef() {
			return dataSourceRef;
		}

		/**
		 * Sets the value of the dataSourceRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setDataSourceRef(String value) {
			this.dataSourceRef = value;
		}

		/**
		 * Gets the value of the userServiceRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getUserServiceRef() {
			return userServiceRef;
		}

		/**
		 * Sets the value of the userServiceRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setUserServiceRef(String value) {
			this.userServiceRef = value;
		}

		/**
		 * Gets the value of the tokenValiditySeconds property.
		 *
		 * @return possible object is {@link BigInteger }
		 */
		public BigInteger getTokenValiditySeconds() {
			return tokenValiditySeconds;
		}

		/**
		 * Sets the value of the tokenValiditySeconds property.
		 *
		 * @param value allowed object is {@link BigInteger }
		 */
		public void setTokenValiditySeconds(BigInteger value) {
			this.tokenValiditySeconds = value;
		}

		/**
		 * Gets the value of the servicesRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getServicesRef() {
			return servicesRef;
		}

		/**
		 * Sets the value of the servicesRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setServicesRef(String value) {
			this.servicesRef = value;
		}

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
	 *       &lt;attribute name="subject-principal-regex" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="user-service-ref" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 *
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class X509 {

		/**
		 * Held as text and never compiled here, so a malformed pattern passes through
		 * unmarshalling unchanged. No adapter is applied, so any space in the attribute remains
		 * part of the pattern.
		 */
		@XmlAttribute(name = "subject-principal-regex")
		protected String subjectPrincipalRegex;
		/**
		 * A separate field from the userServiceRef of RememberMe, even though both use the same
		 * attribute name.
		 */
		@XmlAttribute(name = "user-service-ref")
		protected String userServiceRef;

		/**
		 * Gets the value of the subjectPrincipalRegex property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getSubjectPrincipalRegex() {
			return subjectPrincipalRegex;
		}

		/**
		 * Sets the value of the subjectPrincipalRegex property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setSubjectPrincipalRegex(String value) {
			this.subjectPrincipalRegex = value;
		}

		/**
		 * Gets the value of the userServiceRef property.
		 *
		 * @return possible object is {@link String }
		 */
		public String getUserServiceRef() {
			return userServiceRef;
		}

		/**
		 * Sets the value of the userServiceRef property.
		 *
		 * @param value allowed object is {@link String }
		 */
		public void setUserServiceRef(String value) {
			this.userServiceRef = value;
		}

	}

}
