/*
 * Authenticates inbound HTTP requests in Jetty and passes security details on to later processing
 * as request header fields. setServiceConnectInboundSecurityType must run first: it builds the
 * SecurityBaseHandler that picks the scheme and holds the Spring security context, and handle does
 * nothing while no config is set. For each request, handle runs Basic (or Digest) authentication,
 * then reads the propagated identity headers and the TLS peer certificate subject into one
 * SecurityContextProperties. That set is finalized and written into the Jetty request's fields. A
 * failed Basic check sends a 401 challenge and marks the request handled; any exception marks it
 * handled, writes no properties and is rethrown as a ServletException.
 */
package com.galletro.sonic.esb.service.connect.security.handler;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.SpringAuthenticationType;
import com.galletro.sonic.esb.service.connect.security.common.SecurityBaseHandler;
import com.galletro.sonic.esb.service.connect.security.common.SecurityContextProperties;
import com.galletro.sonic.esb.service.connect.security.x509.X509Helper;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.common.util.Base64Exception;
import org.apache.cxf.common.util.Base64Utility;
import org.apache.cxf.common.util.StringUtils;
import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

/**
 * Jetty handler for Service Connect inbound security.
 * It uses the AuthenticationManager provided by the Spring security framework for authentication.
 */
public class SecurityHandler extends AbstractHandler {
    
    private static final Logger LOGGER = LogUtils.getL7dLogger(SecurityHandler.class);
    
    /**
     * Thrown inside handleHTTPBasicAuthentication when a Basic token exists but no manager is set;
     * it is caught there, logged and turned into a 401, so it never leaves the handler.
     */
    private static final String ERR_SEC_MGR_NOT_SPEC = 
        "Error: The spring security authentication manager has not been specified."
      + "Check that the springAuthenticationManager attribute for the SpringAuthentication element has "
      + "been specified,  namespace: {http://www.galletro.com/sonic/esb/service/connect/security}";       

    /**
     * Null until setServiceConnectInboundSecurityType is called; handle returns at once while it
     * is null.
     */
    private ServiceConnectInboundSecurityType mConfig;
    
    /**
     * Only the Basic path uses it; when it is unset, a request carrying Basic credentials gets a
     * 401.
     */
    private AuthenticationManager mAuthenticationManager;
    
    /**
     * This is read from the SpringAuthentication realmName attribute upon {@link #setServiceConnectInboundSecurityType(ServiceConnectInboundSecurityType)}
     */
    private String mAuthenticationRealm;
    
    /**
     * Replaced together with mConfig by the setter; it decides which scheme is required, does most
     * of the logging and sets the Spring security context.
     */
    private SecurityBaseHandler mSecurityBaseHandler;
    
    /**
     * Builds the base handler from the same config before storing it. With no SpringAuthentication
     * element the realm stays null, and the 401 challenge then carries the text null in quotes,
     * since string concatenation turns null into "null".
     */
    public final void setServiceConnectInboundSecurityType(ServiceConnectInboundSecurityType sct) {
        mSecurityBaseHandler = new SecurityBaseHandler(sct);
        
        mConfig = sct;
        
        SpringAuthenticationType sat = mConfig.getSpringAuthentication();
        String realmName = null;
        if (null != sat) {
            realmName = sat.getRealmName();
        }
        mAuthenticationRealm = realmName;
    }
    
    public final ServiceConnectInboundSecurityType getServiceConnectInboundSecurityType() {
        return mConfig;
    }
    
    public AuthenticationManager getAuthenticationManager() {
        return mAuthenticationManager;
    }
    
    /**
     * Sets the Spring AuthenticationManager used for the authentication.
     * @param mgr the authentication manager
     */
    public void setAuthenticationManager(AuthenticationManager mgr) {
        mAuthenticationManager = mgr;
    }

    @Override
    public void handle(String target, 
                       Request baseRequest, 
                       HttpServletRequest request, 
                       HttpServletResponse response) 
            throws IOException, ServletException {
        
        if (mConfig == null) {
            //The handler is expected to be configured before use
            assert false;
            return;
        }

        // Each request starts with no Spring authentication; handleHTTPBasicAuthentication asserts
        // this on entry.
        mSecurityBaseHandler.setSpringSecurityContext(null);
        
        // A new property set per request, filled by the steps below and written out only after all
        // of them succeed.
        SecurityContextProperties secProcCtxProps = new SecurityContextProperties();
        
        try {
            
            // Basic is checked first, so Digest applies only when Basic is not required; when
            // neither is required, the request is not authenticated and goes straight to header
            // extraction.
            if (mSecurityBaseHandler.requireBasicAuthentication()) {

                if (!handleHTTPBasicAuthentication(request, response, secProcCtxProps)) {
                    // A false result means a 401 has already been sent; marking the request
                    // handled keeps Jetty from passing it to the next handler.
                    baseRequest.setHandled(true);
                    return;
                }
            } else if (mSecurityBaseHandler.requireDigestAuthentication()) {
                // handleHTTPDigestAuthentication always throws, so this path ends in the catch
                // block below.
                if (!handleHTTPDigestAuthentication(request, response, secProcCtxProps)) {
                    baseRequest.setHandled(true);
                    return;
                }
            }
    
            // Propagated identity and TLS data are read only after authentication succeeds or is
            // not required; a 401 returns before this point.
            extractPropagatedIdentityHeaders(request, secProcCtxProps);
            
            extractTLSSubjectInfo(request, secProcCtxProps);
        } catch (Exception e) {
            // A failed check must not let the request on to the next handler
            baseRequest.setHandled(true);
            //On failure no security context properties are propagated
            updateTransportHeaders(request, null);
            throw new ServletException(e);
        }
        
        // Reached only when no step threw; the set is finalized and each entry is copied into the
        // request fields.
        updateTransportHeaders(request, secProcCtxProps);
        
    }

    /**
     * Records the two headers as properties only when the config accepts propagated identity and
     * at least one is present. A missing one is stored as null, which
     * setPropsAsJettyMessageHeaders later writes under a NULL_VALUE. key. The values are read
     * before stripping so they are still available here.
     */
    private void extractPropagatedIdentityHeaders(HttpServletRequest request, 
                                                  SecurityContextProperties secProcCtxtProps) {
        
        //Propagated identity headers are always stripped from the request
        final String piLong  = request.getHeader(SecurityBaseHandler.HTTP_PROP_ID_LONG);
        final String piShort = request.getHeader(SecurityBaseHandler.HTTP_PROP_ID_SHORT);
        
        if (null != piLong || null != piShort) {
            stripAIHeaders(request);
            
            // Only logs; the headers are already removed, and the return below skips recording
            // them.
            if (!mConfig.isAcceptPropagatedIdentity()) {
                LOGGER.log(Level.INFO, "PropagatedIdentity headers have been detected "
                                     + "but ignored since \"acceptPropagatedIdentity\" is set to false");
            }
        }
        
        if (!mConfig.isAcceptPropagatedIdentity()) {
            return;
        }
        
        // Reached only when propagated identity is accepted.
        if (null == piShort && null == piLong) {
            LOGGER.log(Level.INFO,     
                       "acceptPropagatedIdentity is set to true for ServiceConnectInboundSecurity element "
                     + "but no propagated identity has been detected");
            return;
        }
        
        LOGGER.log(Level.INFO,     
                   "PropagatedIdentity headers have been detected : "
                 + " " + SecurityBaseHandler.HTTP_PROP_ID_SHORT + "=[" 
                 + (null == piShort ? "(null)" : piShort) 
                 + "]" 
                 + " " 
                 + SecurityBaseHandler.HTTP_PROP_ID_LONG 
                 + "=[" 
                 + (null == piLong ? "(null)" : piLong) 
                 + "]"
                    );
        
        secProcCtxtProps.put(SecurityContextProperties.TAG_AI_PROPAGATED_SHORT_ID,
                             piShort);
        
        secProcCtxtProps.put(SecurityContextProperties.TAG_AI_PROPAGATED_LONG_ID,
                             piLong);
        
    }

    /**
     * The servlet API offers no way to remove a request header, so the names are removed from
     * Jetty's own field list.
     */
    private void stripAIHeaders(HttpServletRequest request) {
        
        Request jettyRequest = jettyRequest(request);
        
        //Remove the propagated identity headers from the Jetty request fields
        jettyRequest.getHttpFields().remove(SecurityBaseHandler.HTTP_PROP_ID_SHORT);
        jettyRequest.getHttpFields().remove(SecurityBaseHandler.HTTP_PROP_ID_LONG);

    }

    /**
     * Always puts both TLS keys, so the written fields hold either the subject values or, with no
     * certificate, NULL_VALUE. entries for both.
     */
    void extractTLSSubjectInfo(HttpServletRequest request,
                                       SecurityContextProperties secProcCtxtProps) {
        
        String x509SubjectFirstCN = null;
        String x509SubjectDN = null;
        final X509Certificate x509Cert = X509Helper.getTLSPeerX509Cert(request);
        
        if (null != x509Cert) {
            
            x509SubjectFirstCN = X509Helper.getX509SubjectFirstCN(x509Cert);
            x509SubjectDN = X509Helper.getX509SubjectDN(x509Cert);
        }
        
        secProcCtxtProps.put(SecurityContextProperties.TAG_TLS_X509_SUBJECT_FIRST_CN, x509SubjectFirstCN);
        
        secProcCtxtProps.put(SecurityContextProperties.TAG_TLS_X509_SUBJECT_DN, x509SubjectDN);
               
    }
    
    /*
     * This method returns true if HTTP Basic Authentication has been handled and succeeded. 
     * - In this case the caller continues the request HTTP processing
     * The method returns false if the request processing must immediately return (authentication failure)
     * 
     * Note:
     * - in case of authentication failure a 401 is replied
     * 
     */
    boolean handleHTTPBasicAuthentication(HttpServletRequest request, 
                                                  HttpServletResponse response,
                                                  SecurityContextProperties secCtxProps) 
            throws IOException {
        
        // handle resets the context through the base handler before calling this; a context still
        // holding an Authentication fails here when assertions are enabled.
        assert null == SecurityContextHolder.getContext().getAuthentication();
        
        // Every failure path only sets this flag, so a single replyUnauthorized call at the end
        // sends one challenge.
        boolean replyUnauthz = false;
        
        Authentication suaToken = createSpringUPAuthnTokenFromBasic(request);

        /*
         * Missing credentials, a missing AuthenticationManager or any
         * authentication error all lead to a 401 challenge.
         */
        
        try {
            
            // A null token means no Authorization header, a scheme other than Basic, no
            // credentials after it, or undecodable Base64.
            if (null == suaToken) {
                
                replyUnauthz = true;
            
            }
            else if (null == mAuthenticationManager) {

                // Caught by the RuntimeException branch below, so a missing manager is logged and
                // answered with a 401.
                throw new RuntimeException(ERR_SEC_MGR_NOT_SPEC);
            }
            
            if (!replyUnauthz) {
                // The manager returns a new Authentication in place of the unauthenticated input
                // token; a rejected password surfaces as BadCredentialsException.
                suaToken = mAuthenticationManager.authenticate(suaToken);
            }
        } catch (BadCredentialsException bce) {

            // suaToken here is still the unauthenticated input token, because the assignment above
            // did not complete.
            mSecurityBaseHandler.logBadCredentials(bce, mAuthenticationRealm, suaToken);

            replyUnauthz = true;
        } catch (RuntimeException re) {

            mSecurityBaseHandler.logAuthenticationException(re, mAuthenticationRealm, suaToken, true);
            
            replyUnauthz = true;
        } catch (Exception e) {

            mSecurityBaseHandler.logAuthenticationException(e, mAuthenticationRealm, suaToken, true);
            
            replyUnauthz = true;
        }

        // Covers a manager that returns normally with a result not marked authenticated; the flag
        // is tested first because suaToken is null when no credentials were found.
        if (!replyUnauthz && !suaToken.isAuthenticated()) {

            mSecurityBaseHandler.logUnauthenticatedResultError(mAuthenticationRealm, suaToken);
            
            replyUnauthz = true;
        }
  
        if (replyUnauthz) {
            
            replyUnauthorized(response, mAuthenticationRealm);
            
            return false;
        }

        mSecurityBaseHandler.logAuthenticationSuccess(suaToken);
        
        // The Authentication result is put in the Spring Security Context only
        // after a successful authentication
        mSecurityBaseHandler.setSpringSecurityContext(suaToken);
        
        // The principal name is taken from the authenticated result, not from the raw header.
        secCtxProps.put(SecurityContextProperties.TAG_HTTP_BASIC_AUTH_USERNAME, 
                        mSecurityBaseHandler.getPrincipalNameFromAuthentication(suaToken));
        
        return true;
       
    }
    
    /*
    * HTTP Digest Authentication is not supported: this method always throws.
    */
    private boolean handleHTTPDigestAuthentication(
                                                   HttpServletRequest request, 
                                                   HttpServletResponse response,
                                                   SecurityContextProperties secProcCtxProps) {                   
        
        throw new RuntimeException("DIGEST authentication is not supported for Sonic Connect Service");
    }
    
    /** 
     * Creates a Spring UsernamePasswordAuthenticationToken from a string 
     * containing HTTP Basic Account info in the format usually contailed in an 
     * HTTP "Authorization" header i.e. HTTP Basic uses the following format :
     *      Authorization: Basic XXXXXXXXXX == user:pass encoded in base64
     *      - Example: "Authorization: Basic dXNlcjpwYXNz"
     *                 dXNlcjpwYXNz == Base64 ("user:pass")
     *                                             
     * @param credentials the credentials in the above format
     * @return null in case the credentials parameter is null or empty, is not of type Basic,
     *         holds no credentials or cannot be Base64 decoded
     */
    private Authentication createSpringUPAuthnTokenFromBasic(final String credentials) {
        
        // A whitespace-only header counts as absent, the same as a missing one.
        if (null == credentials || StringUtils.isEmpty(credentials.trim())) {
            
            mSecurityBaseHandler.logNoBasicCredentialsDetected(null);
                        
            return null;
        }
        String username = null;
        String password = null;
        
        // Splits on single spaces: "Basic dXNlcjpwYXNz" gives ["Basic", "dXNlcjpwYXNz"]. The
        // scheme match below is case-sensitive, so "basic dXNlcjpwYXNz" returns null.
        final String[] authTokens = credentials.split(" ");
        final String authType = authTokens[0];
        
        if (!"Basic".equals(authType)) {

            mSecurityBaseHandler.logUnsupportedAuthenticationType(authType);
            
            return null;
        }
      
        // A header of just "Basic" gives one token and ends here.
        if (authTokens.length < 2) {

            mSecurityBaseHandler.logNoHTTPAuthorizationCredDetected();

            return null;
        }

        final String authEnc = authTokens[1];
        
        try {
            
            // The decoded bytes become a String in the platform default charset.
            final String authDec = new String(Base64Utility.decode(authEnc));
            
            //Only the first colon separates user name and password
            final String[] userAndPassword = authDec.split(":", 2);
            
            // For "user:pa:ss" this gives user "user" and password "pa:ss"; for "user" with no
            // colon the password is "".
            username = userAndPassword.length > 0 ? userAndPassword[0] : "";
            password = userAndPassword.length > 1 ? userAndPassword[1] : "";
            
        } catch (Base64Exception e) {        
            
            LOGGER.log(Level.WARNING, 
                       "An Base64 decoding error occurred parsing the request Authorization header: "
                       + e.getMessage());
            
            return null;           
        }
        
        // The two-argument constructor leaves the token unauthenticated, so only the manager's
        // result can pass the isAuthenticated check.
        return new UsernamePasswordAuthenticationToken(username,password);
        
    }
    
    private Authentication createSpringUPAuthnTokenFromBasic(HttpServletRequest request) {
        final String credentials = request.getHeader("Authorization");
        
        return createSpringUPAuthnTokenFromBasic(credentials);        
    }

    /**
     * With null, an empty set is written, which adds no fields; otherwise the set is finalized
     * first and then written.
     */
    private void updateTransportHeaders(HttpServletRequest request, SecurityContextProperties secCtxProps) {
        
        SecurityContextProperties props = secCtxProps;
               
        if (null == secCtxProps) {
            props = new SecurityContextProperties();
        }
        else {
            
            props.finalizeProcessContextProperties();
        }
        
        setPropsAsJettyMessageHeaders(request, props);
    }

    private void setPropsAsJettyMessageHeaders(HttpServletRequest request, 
                                               SecurityContextProperties props) {
        
        if (null == props) {
            
            return;
        }
        
        // Logs every property, values included, at INFO on each request.
        LOGGER.log(Level.INFO, "Service Connect Security Context properties : " + props.toString());
        
        final Request jettyRequest = jettyRequest(request);
        
        Set<String> keys = props.keySet();

        for (String key : keys) {
            
            final String propValue = props.get(key);
            
            //Keys with null values get a "NULL_VALUE." prefix
            final String processedKey = propValue == null ? "NULL_VALUE." + key : key;
            
            // Each property becomes a request field, replacing any field of the same name. E.g.
            // null TLSX509SubjectFirstCN becomes "NULL_VALUE.TLSX509SubjectFirstCN" = "", and a
            // client's own TLSX509SubjectFirstCN field is removed.
            final String processedValue = null == propValue ? "" : propValue;            
            
            // The null property is written under the prefixed name and would not replace a field
            // under the plain key, so that field is removed explicitly.
            if (null == propValue) {
                jettyRequest.getHttpFields().remove(key);
            }
            jettyRequest.getHttpFields().put(processedKey, processedValue);
        }
    }
  
    /**
     * Also clears the Spring security context so nothing from the failed attempt remains. A realm
     * of ESB gives a header value of WWW_AUTHENTICATE_KEY_PREFIX followed by "ESB" in quotes.
     */
    protected void replyUnauthorized(HttpServletResponse response, String realm) throws IOException {
                
        mSecurityBaseHandler.logReplyUnauthorized(realm);
        
        mSecurityBaseHandler.setSpringSecurityContext(null);
         
        Response jettyResponse = jettyResponse(response);
        
        jettyResponse.setHeader(SecurityBaseHandler.WWW_AUTHENTICATE_HEADER_KEY, SecurityBaseHandler.WWW_AUTHENTICATE_KEY_PREFIX + "\"" + realm + "\"");
        
        LOGGER.log(Level.INFO, "Sending HTTP 401 Response challenge for Realm : " + realm);

        // sendError sets the 401 status and ends the response.
        jettyResponse.sendError(HttpServletResponse.SC_UNAUTHORIZED);                
    }

    /**
     * When the request is a wrapper, the Jetty request is taken from the current thread's
     * connection instead, so this must run on the thread serving that request.
     */
    private Request jettyRequest(HttpServletRequest request) {
        return (request instanceof Request) ? 
               (Request)request : HttpConnection.getCurrentConnection().getHttpChannel().getRequest();
    }
    
    /**
     * Same fallback as jettyRequest, for the response.
     */
    private Response jettyResponse(HttpServletResponse response) {
        return (response instanceof Response) ? 
               (Response)response : HttpConnection.getCurrentConnection().getHttpChannel().getResponse();
    }
    
}
