/*
 * Authenticates HTTP requests arriving at a server endpoint and publishes what it learns about the
 * caller as protocol headers. In the RECEIVE phase, handleMessage skips WSDL and XSD GETs, runs
 * HTTP Basic authentication through a Spring AuthenticationManager when configured, then collects
 * propagated-identity headers and the TLS peer certificate subject into a
 * SecurityContextProperties. Those properties are copied into the message's protocol headers. A
 * failed login instead writes a 401 challenge straight back through the destination's back channel
 * and aborts the chain. A successful login leaves the Spring authentication on the thread, which
 * handleFault or the POST_INVOKE cleanup interceptor later removes.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.SpringAuthenticationType;
import com.galletro.sonic.esb.service.connect.security.common.SecurityBaseHandler;
import com.galletro.sonic.esb.service.connect.security.common.SecurityContextProperties;
import com.galletro.sonic.esb.service.connect.security.x509.X509Helper;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.Bus;
import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.configuration.security.AuthorizationPolicy;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.transport.Conduit;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;

public class SonicConnectSecurityInInterceptor extends SecurityInterceptorBase {
    /**
     * Thrown inside handleHTTPBasicAuthentication's own try block, so its RuntimeException catch
     * logs it and the caller gets a 401 rather than a Fault.
     */
    private static final String ERR_SEC_MGR_NOT_SPEC
        = "Error: spring security authentication manager has not been specified."
                + "Check that the springAuthenticationManager attribute of element "
                + "{http://www.galletro.com/sonic/esb/service/connect/security}"
                + "SpringAuthentication is specified";
    private static final Logger LOGGER =
        LogUtils.getL7dLogger(SonicConnectSecurityInInterceptor.class);
    private AuthenticationManager    mAuthenticationManager;
    /**
     * Taken from the SpringAuthentication element and null when that element is absent; used in
     * the WWW-Authenticate challenge and in log lines.
     */
    private String       mAuthenticationRealm;
    protected ServiceConnectInboundSecurityType mConfig;
    private SecurityBaseHandler mSecurityBaseHandler;


    public SonicConnectSecurityInInterceptor(ServiceConnectInboundSecurityType cfg,
                                      AuthenticationManager authnMgr,
                                      Bus bus) {
        // RECEIVE is the earliest CXF inbound phase, so credentials are checked before the request
        // is decoded or dispatched.
        this(Phase.RECEIVE, bus);
        mConfig = cfg;
        mSecurityBaseHandler = new SecurityBaseHandler(cfg);
        mAuthenticationManager = authnMgr;
        SpringAuthenticationType springAuth = mConfig.getSpringAuthentication();
        String realm = null;
        if (null != springAuth) {
            realm = springAuth.getRealmName();
        }
        mAuthenticationRealm = realm;
    }

    /**
     * Instances built only through this constructor keep mConfig null, so handleMessage trips its
     * assertion and then does nothing.
     */
    public SonicConnectSecurityInInterceptor(final String phase, Bus bus) {
        super(phase, bus);

    }

    @Override
    public void handleMessage(final Message message) {
        if (getMode(message) != Mode.INBOUND_SERVER) {
            return;
        }
        if (mConfig == null) {
            // force an error if the interceptor was created without a configuration
            assert false;
            return;
        }
        // Metadata requests return before the thread context is touched and get no security
        // properties at all.
        if (skipAuthentication(message)) {
            return;
        }
        // Resets the thread's Spring context first; handleHTTPBasicAuthentication asserts that it
        // holds no authentication on entry.
        mSecurityBaseHandler.setSpringSecurityContext(null);
        final SecurityContextProperties secProcCtxProps = new SecurityContextProperties();
        try {
            // Basic wins if both are required. If neither is required, the request goes on
            // unauthenticated but still gets identity and TLS properties. A false return means a
            // 401 has already been sent and the chain aborted, so no properties are written.
            if (mSecurityBaseHandler.requireBasicAuthentication()) {
                 if (!handleHTTPBasicAuthentication(message, secProcCtxProps)) {
                     return;
                 }
            } else if (mSecurityBaseHandler.requireDigestAuthentication()) {
                if (!handleHTTPDigestAuthentication(message, secProcCtxProps)) {
                    return;
                }
           }

            // Reached only after authentication succeeded or was not required, so propagated
            // identity is never recorded for a rejected caller.
            extractPropagatedIdentityHeaders(message, secProcCtxProps);
            extractTLSSubjectInfo(message, secProcCtxProps);
        } catch (Exception e) {
            updateTransportHeaders(message, null);
            throw new Fault(e);
        }
        updateTransportHeaders(message, secProcCtxProps);
    }

    /**
     * A fault in the chain, such as one the service throws, skips the POST_INVOKE cleanup: the
     * authenticated user is cleared from the thread here instead.
     */
    @Override
    public void handleFault(final Message message) {
        SecurityContextHolder.clearContext();
    }

    /**
     * A null argument marks the failure path: an empty set is used and not finalized. Otherwise
     * finalizeProcessContextProperties runs before the copy.
     */
    private void updateTransportHeaders(Message msg, SecurityContextProperties secCtxProps) {
        SecurityContextProperties props = secCtxProps;
        if (null == secCtxProps) {
            props = new SecurityContextProperties();
        } else {
            props.finalizeProcessContextProperties();
        }
        addPropsToEsbContext(msg, props);
    }

    /**
     * Each key becomes its own protocol header through addProtocolHeader, and the whole set is
     * logged at INFO.
     */
    private void addPropsToEsbContext(Message message, SecurityContextProperties props) {
        if (null == props) {
            return;
        }
        LOGGER.log(Level.INFO, "Service Connect Security Context properties : " + props.toString());
        Set<String> keys = props.keySet();
        for (String key : keys) {
            addProtocolHeader(message, key, props.get(key));
        }
    }

    /**
     * Only the first value of each header counts. When either header is present, both are removed
     * from the request whether or not propagation is accepted. When acceptance is on, both tags
     * are stored even if null: with only the short header "x", the short tag gets "x" and the long
     * tag gets null.
     */
    private void
    extractPropagatedIdentityHeaders(Message message, SecurityContextProperties secProcCtxtProps) {
        Map<String, List<String>> requestHeaders = getHeaders(message);
        if (null == requestHeaders) {
            return;
        }
        String piLong = null;
        String piShort = null;
        List<String> piLongValues = requestHeaders.get(SecurityBaseHandler.HTTP_PROP_ID_LONG);
        List<String> piShortValues = requestHeaders.get(SecurityBaseHandler.HTTP_PROP_ID_SHORT);
        if (null != piLongValues && piLongValues.size() > 0) {
            piLong = piLongValues.get(0);
        }
        if (null != piShortValues && piShortValues.size() > 0) {
            piShort = piShortValues.get(0);
        }
        if (null != piLong || null != piShort) {
            stripAIHeaders(message);
            if (!mConfig.isAcceptPropagatedIdentity()) {
                LOGGER.log(Level.INFO,
                        "PropagatedIdentity headers have been detected but ignored since "
                        + "\"acceptPropagatedIdentity\" is set to false");
            }
        }
        if (!mConfig.isAcceptPropagatedIdentity()) {
            return;
        }
        if (null == piShort && null == piLong) {
            LOGGER.log(Level.INFO, "acceptPropagatedIdentity is set to true for "
                    + "ServiceConnectInboundSecurity element "
                    + "but no propagated identity has been detected");
        } else {
            LOGGER.log(Level.INFO, "PropagatedIdentity headers have been detected : "
                    + " " + SecurityBaseHandler.HTTP_PROP_ID_SHORT + "=[" + (null == piShort ? "(null)" : piShort ) + "] "
                    + SecurityBaseHandler.HTTP_PROP_ID_LONG + "=[" + (null == piLong ? "(null)" : piLong ) + "]");
        }
        secProcCtxtProps.put(SecurityContextProperties.TAG_AI_PROPAGATED_SHORT_ID, piShort);
        secProcCtxtProps.put(SecurityContextProperties.TAG_AI_PROPAGATED_LONG_ID, piLong);
    }

    /**
     * Null when the message carries no protocol header map; callers check for that.
     */
    private Map<String, List<String>> getHeaders(Message message) {
        return CastUtils.cast((Map<?, ?>)message.get(Message.PROTOCOL_HEADERS));
    }

    private void stripAIHeaders(Message message) {
        Map<String, List<String>> hdrs = getHeaders(message);
        if (null != hdrs) {
            hdrs.remove(SecurityBaseHandler.HTTP_PROP_ID_SHORT);
            hdrs.remove(SecurityBaseHandler.HTTP_PROP_ID_LONG);
        }
    }

    /**
     * With no peer certificate, as on plain HTTP, both TLS tags are still stored, with null
     * values.
     */
    void extractTLSSubjectInfo(Message message, SecurityContextProperties secProcCtxtProps) {
        String cn = null;
        String dn = null;
        X509Certificate x509Cert = X509Helper.getTLSPeerX509Cert(message);
        if (null != x509Cert) {
            cn = X509Helper.getX509SubjectFirstCN(x509Cert);
            dn = X509Helper.getX509SubjectDN(x509Cert);
        }
        secProcCtxtProps.put(SecurityContextProperties.TAG_TLS_X509_SUBJECT_FIRST_CN, cn);
        secProcCtxtProps.put(SecurityContextProperties.TAG_TLS_X509_SUBJECT_DN, dn);
    }

    /**
     * Returns true with the Spring context set and the principal name stored under the Basic
     * username tag. Returns false once a 401 has been sent. Missing or non-Basic credentials, an
     * exception from the manager, and a result that is not authenticated each lead to the 401.
     */
    boolean handleHTTPBasicAuthentication(Message message,
                                          SecurityContextProperties secCtxProps) throws IOException {
        assert null == SecurityContextHolder.getContext().getAuthentication();
        Authentication authentication = createSpringUPAuthnTokenFromBasic(message);
        boolean replyUnauthz = false;
        try {
            if (null == authentication) {
                replyUnauthz = true;
            } else if (null == mAuthenticationManager) {
                throw new RuntimeException(ERR_SEC_MGR_NOT_SPEC);
            }

            if (!replyUnauthz) {
                // The manager returns its own Authentication, which replaces the token and is the
                // object checked and stored below.
                authentication = mAuthenticationManager.authenticate(authentication);
            }
        } catch (BadCredentialsException e) {
            LOGGER.log(Level.WARNING,
                        "Spring Security authentication for authentication realm : \""
                        + mAuthenticationRealm + "\""
                        + " has rejected the supplied credentials for user : "
                        + ((null == authentication.getName())
                                ? "(null)" : "\"" + authentication.getName() + "\"")
                                + " Exception : " + e.getMessage());
            replyUnauthz = true;
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING,
                    "Spring Security authentication for authentication realm : \""
                    + mAuthenticationRealm + "\""
                    + " encountered an exception authenticating the supplied credentials for user : "
                    + ((null == authentication.getName())
                            ? "(null)" : "\"" + authentication.getName() + "\"")
                            + " Exception : " + e.getMessage() + " " + e.getStackTrace());
            replyUnauthz = true;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "" + e);
            replyUnauthz = true;
        }

        // Guards against a manager that returns normally without marking the result authenticated.
        if (!replyUnauthz && !authentication.isAuthenticated()) {
            mSecurityBaseHandler.logUnauthenticatedResultError(mAuthenticationRealm,
                                                               authentication);
            replyUnauthz = true;
        }
        if (replyUnauthz) {
            replyUnauthorized(message, mAuthenticationRealm);
            return false;
        } else {
            mSecurityBaseHandler.logAuthenticationSuccess(authentication);
            mSecurityBaseHandler.setSpringSecurityContext(authentication);
            secCtxProps.put(SecurityContextProperties.TAG_HTTP_BASIC_AUTH_USERNAME,
                            mSecurityBaseHandler.getPrincipalNameFromAuthentication(authentication));
            return true;
        }
    }

    private boolean handleHTTPDigestAuthentication(Message message,
                                                SecurityContextProperties secProcCtxProps) {
        // Always throws; handleMessage turns this into a CXF Fault.
        throw new RuntimeException("DIGEST authentication is not supported for Sonic Connect Service");
    }

    /**
     * Reads the AuthorizationPolicy that CXF builds from the Authorization header. The type is
     * accepted when null, empty or exactly "Basic"; "basic" in lower case is rejected. A null
     * username or password is passed into the token as it is.
     */
    private Authentication createSpringUPAuthnTokenFromBasic(Message msg) {
        AuthorizationPolicy authzPolicy = msg.get(AuthorizationPolicy.class);
        if (authzPolicy == null) {
            mSecurityBaseHandler.logNoHTTPAuthorizationCredDetected();
            return null;
        }
        String username = authzPolicy.getUserName();
        String password = authzPolicy.getPassword();
        String authzType = authzPolicy.getAuthorizationType();
        if (null != authzType && !"".equals(authzType) && !"Basic".equals(authzType)) {
            mSecurityBaseHandler.logUnsupportedAuthenticationType(authzType);
            return null;
        }

        return new UsernamePasswordAuthenticationToken(username, password);
    }

    /**
     * The order is: clear the Spring context, set status 401 and the challenge header, abort the
     * chain, then prepare the out message on the back-channel conduit and flush and close its
     * stream. A realm "ESB" gives the header value WWW_AUTHENTICATE_KEY_PREFIX followed by
     * "\"ESB\"". Write errors are only logged, and the chain stays aborted.
     */
    protected void replyUnauthorized(Message message, String realm) throws IOException {
        mSecurityBaseHandler.logReplyUnauthorized(realm);
        mSecurityBaseHandler.setSpringSecurityContext(null);

        Message outMessage = getOutMessage(message);
        outMessage.put(Message.RESPONSE_CODE, 401);
        setHeader(outMessage,
                  SecurityBaseHandler.WWW_AUTHENTICATE_HEADER_KEY,
                  SecurityBaseHandler.WWW_AUTHENTICATE_KEY_PREFIX + "\"" + realm + "\"");
        LOGGER.log(Level.INFO, "Sending HTTP 401 Response challenge for Realm : " + realm);

        // stop further processing; the 401 challenge is written back directly
        message.getInterceptorChain().abort();
        try {
            getConduit(message).prepare(outMessage);
            close(outMessage);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "An IOException occurred while attemping to write "
                    + "back a HTTP 401 challenge : " + e.getMessage() + e.getStackTrace());
        }
    }

    /**
     * Reuses the exchange's out message, or creates an empty one from the endpoint binding. It
     * then copies every request property into it and swaps in a fresh case-insensitive header map,
     * so setHeader always finds a map and request headers are not echoed back.
     */
    private static Message getOutMessage(Message message) {
        Exchange exchange = message.getExchange();
        Message outMessage = exchange.getOutMessage();
        if (outMessage == null) {
            // need an empty message so that something is sent out
            Endpoint endpoint = exchange.get(Endpoint.class);
            outMessage = endpoint.getBinding().createMessage();
            exchange.setOutMessage(outMessage);
        }

        outMessage.putAll(message);
        // the reply gets its own headers, not the request's
        outMessage.put(Message.PROTOCOL_HEADERS, new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER));
        return outMessage;
    }

    @SuppressWarnings("unchecked")
    private static void setHeader(Message message, String key, String value) {
        Map<String, List<String>> responseHeaders =
                CastUtils.cast((Map<?, ?>)message.get(Message.PROTOCOL_HEADERS));
        if (responseHeaders != null) {
            responseHeaders.put(key, Arrays.asList(value));
        }
    }

    /**
     * The conduit is stored on the exchange as well as returned.
     */
    private static Conduit getConduit(Message message) throws IOException {
        Exchange exchange = message.getExchange();
        Conduit conduit = exchange.getDestination().getBackChannel(message);
        exchange.setConduit(conduit);
        return conduit;
    }

    /**
     * prepare on the conduit must run first, since that is what gives the message the OutputStream
     * closed here to finish the response.
     */
    private static void close(Message message) throws IOException {
        OutputStream os = message.getContent(OutputStream.class);
        os.flush();
        os.close();
    }

    /**
     * Matched against the lower-cased query string, so "XSD=Types.XSD" becomes "xsd=types.xsd" and
     * matches. The name between "xsd=" and ".xsd" must have at least one character.
     */
    private static final String XSD_QUERY_STRING_PATTERN = "^xsd=.+\\.xsd$";
    /**
     * Only GET requests for the WSDL or an XSD skip authentication. A missing query string becomes
     * "null" through String.valueOf and matches neither case.
     */
    private boolean skipAuthentication(Message message) {
        if (!"GET".equals(message.get(Message.HTTP_REQUEST_METHOD))) {
            return false;
        }
        String queryString = String.valueOf(message.get(Message.QUERY_STRING)).toLowerCase();
        if ("wsdl".equals(queryString)) {
            return true;
        }
        if (queryString.matches(XSD_QUERY_STRING_PATTERN)) {
            return true;
        }
        return false;
    }
}
