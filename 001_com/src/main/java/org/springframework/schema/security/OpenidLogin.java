/*
 * JAXB bean for the openid-login element. Field access binds its two optional attributes,
 * login-processing-url and login-page, to String fields, and an attribute left out of the XML
 * stays null.
 */
package org.springframework.schema.security;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An openid-login element of http: where the login page and the processing URL are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "openid-login")
public class OpenidLogin {

    /**
     * The attributes stay unqualified because the package's elementFormDefault setting applies to
     * elements only.
     */
    @XmlAttribute(name = "login-processing-url")
    protected String loginProcessingUrl;
    @XmlAttribute(name = "login-page")
    protected String loginPage;

    public String getLoginProcessingUrl() {
        return loginProcessingUrl;
    }

    public void setLoginProcessingUrl(String value) {
        this.loginProcessingUrl = value;
    }

    public String getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(String value) {
        this.loginPage = value;
    }
}
