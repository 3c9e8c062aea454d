package com.galletro.sonic.esb.service.connect.security.x509;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import javax.security.auth.x500.X500Principal;
import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.message.Message;
import org.apache.cxf.security.transport.TLSSessionInfo;

/**
 * X509 helper operations and definitions 
 */
public final class X509Helper {

    //final constants definitions
    public static final String SSL_CIPHER_SUITE_ATTRIBUTE = "javax.servlet.request.cipher_suite";
    /**
     * This servlet request attribute holds the client certificate chain as an array. It is absent
     * on requests that did not use TLS client certificates.
     */
    public static final String SSL_PEER_CERT_CHAIN_ATTRIBUTE = "javax.servlet.request.X509Certificate";
    
    /**
     * Only constructor
     */
    private X509Helper() {
    }
    
    /**
     * Retrieves the First CN returned in the passed <code>x509Cert</code>
     * @param x509Cert
     * @return the first CN in x509Cert, null if it has none
     */
    public static String getX509SubjectFirstCN(final X509Certificate x509Cert) {
        // Only the first CN of the subject is returned; a subject without a CN, or one that does
        // not parse as a name, yields null.
        final List<Rdn> rdns;
        try {
            rdns = new LdapName(x509Cert.getSubjectX500Principal().getName()).getRdns();
        } catch (InvalidNameException e) {
            return null;
        }
        // getRdns() lists the name from its right end, so the first CN is the last one found.
        for (int i = rdns.size() - 1; i >= 0; i--) {
            if ("CN".equalsIgnoreCase(rdns.get(i).getType())) {
                return rdns.get(i).getValue().toString();
            }
        }
        return null;
    }
    
    /**
     * @param message
     * @return return the X509 cert for the TLS peer who originated in the passed <code>message</code>. 
     */
    public static X509Certificate getTLSPeerX509Cert(final Message message) {
        final TLSSessionInfo tlsInfo = message.get(TLSSessionInfo.class);
        // A message that did not arrive over TLS has no session info, so there is no peer
        // certificate.
        if (null == tlsInfo) {
            return null;
        }
        final Certificate[] tlsPeerCerts = tlsInfo.getPeerCertificates();
        // Element 0 of the peer chain is the peer's own certificate, and the later elements are
        // its issuers.
        return null == tlsPeerCerts ? null : (X509Certificate)tlsPeerCerts[0];
    }
    
    /**
     * @param request
     * @return return the X509 cert for the TLS peer who originated in the passed <code>request</code>.
     */
    public static X509Certificate getTLSPeerX509Cert(final HttpServletRequest request) {
        // The attribute is absent on non-TLS requests, which gives null here.
        final Certificate[] tlsPeerCerts = (Certificate[])request.getAttribute(X509Helper.SSL_PEER_CERT_CHAIN_ATTRIBUTE);
        return null == tlsPeerCerts ? null : (X509Certificate)tlsPeerCerts[0];
    }
    
    /**
     * Retrieves the Subject X500 distinguished Name from the passed <code>x509Cert</code>
     * @param x509Cert
     * @return the subject DN for x509Cert, null if x509Cert is null
     */
    public static String getX509SubjectDN(final X509Certificate x509Cert) {
        if (null == x509Cert) {
            return null;
        }
        /* Get the Distinguished Name for that subject */
        final X500Principal x500SubjectPrincipal = x509Cert.getSubjectX500Principal();
        // getName() returns the RFC 2253 form, for example "CN=host,O=Org".
        return null == x500SubjectPrincipal ? null : x500SubjectPrincipal.getName();        
    }

}
