/*
 * Shared helper for inbound security handling. It decides from the configured Spring
 * authentication settings whether HTTP Basic or Digest authentication is required, and it binds an
 * Authentication to Spring's thread-bound SecurityContext. It also writes one log message for each
 * authentication outcome. Most log methods identify the user through
 * getPrincipalNameFromAuthentication, so a missing principal or user name shows up as empty quotes
 * rather than "null". The configuration is fixed per instance at construction and is read only by
 * the two require methods.
 */
package com.galletro.sonic.esb.service.connect.security.common;

import com.galletro.sonic.esb.service.connect.security.AuthenticationType;
import com.galletro.sonic.esb.service.connect.security.ServiceConnectInboundSecurityType;
import com.galletro.sonic.esb.service.connect.security.SpringAuthenticationType;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.common.logging.LogUtils;
import org.springframework.security.Authentication;
import org.springframework.security.BadCredentialsException;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.userdetails.UserDetails;

public class SecurityBaseHandler
{
    public static final String HTTP_PROP_ID_SHORT = "PropIDShort";
    public static final String HTTP_PROP_ID_LONG = "PropIDLong";
    /**
     * Header name and value prefix for an HTTP Basic challenge sent with a 401 reply; the realm
     * text goes after the prefix.
     */
    public static final String WWW_AUTHENTICATE_HEADER_KEY = "WWW-Authenticate";
    public static final String WWW_AUTHENTICATE_KEY_PREFIX = "Basic realm=";

    /**
     * One java.util.logging logger shared by all instances; every log method below writes through
     * it, so its level decides which of the FINE, INFO and WARNING messages appear.
     */
    private static final Logger LOGGER = LogUtils.getL7dLogger(SecurityBaseHandler.class);

    /**
     * Not null-checked here: an instance built with null throws NullPointerException from
     * requireBasicAuthentication and requireDigestAuthentication.
     */
    private ServiceConnectInboundSecurityType mConfig;

    public SecurityBaseHandler(final ServiceConnectInboundSecurityType cfg)
    {
        mConfig = cfg;
    }

    /**
     * Always returns a non-null name: the UserDetails user name when the principal is a
     * UserDetails, otherwise the principal's toString(). The authentication itself must not be
     * null, since getPrincipal is called on it unguarded.
     */
    public String getPrincipalNameFromAuthentication(final Authentication authentication)
    {
        String username = null;
        Object principal = authentication.getPrincipal();
        // A null principal yields "" so that log lines show empty quotes instead of the text null.
        if (null == principal)
        {
            return "";
        }
        if (principal instanceof UserDetails)
        {
            username = ((UserDetails)principal).getUsername();
        }
        else
        {
            username = principal.toString();
        }
        return null == username ? "" : username;
    }

    /**
     * Binds the authentication to the current thread's context; passing null leaves that thread
     * with no authentication.
     */
    public void setSpringSecurityContext(final Authentication authentication)
    {
        final SecurityContext ctx = SecurityContextHolder.getContext();
        // A null context is treated as impossible: the assert fails when assertions are enabled,
        // and otherwise a RuntimeException stops the request.
        if (null == ctx)
        {
            assert false;
            throw new RuntimeException("Unexpected null spring security context detected");
        }
        SecurityContextHolder.getContext().setAuthentication(authentication);
    }

    /**
     * Basic is the default scheme. With no Spring authentication configured the result is false;
     * with one configured and a null type it is true; BASIC gives true, and DIGEST gives false.
     */
    public boolean requireBasicAuthentication()
    {
        final SpringAuthenticationType springAuthn =
            mConfig.getSpringAuthentication();
        if (null == springAuthn)
        {
            return false;
        }
        AuthenticationType authType = springAuthn.getAuthenticationType();
        return (null == authType || "".equals(authType) ||
        (AuthenticationType.BASIC.equals(authType)));
    }

    /**
     * Digest is required only when DIGEST is set explicitly, so at most one of the two require
     * methods returns true. For example, a null type makes this false while the Basic check is
     * true.
     */
    public boolean requireDigestAuthentication()
    {
        final SpringAuthenticationType springAuthn =
            mConfig.getSpringAuthentication();
        if (null == springAuthn)
        {
            return false;
        }
        AuthenticationType authType = springAuthn.getAuthenticationType();
        return (null != authType && !"".equals(authType) &&
        (AuthenticationType.DIGEST.equals(authType)));
    }


    /**
     * Logs a rejected or failed authentication at WARNING with the realm, the user name and the
     * exception message, and its stack trace when includeStackTrace is set. Neither e nor
     * authentication may be null.
     */
    public void logAuthenticationException(final Exception e,
        final String authenticationRealm,
        final Authentication authentication,
        final boolean includeStackTrace)
    {
        // The two branches differ only in wording, "rejected" versus "encountered an exception",
        // and in whether the stack trace is appended.
        if (!includeStackTrace)
        {
            LOGGER.log(Level.WARNING, new StringBuilder().
                append("Spring Security authentication for authentication realm : ").
                    append("\"").
                append(authenticationRealm).
                    append("\"").
                append(" has rejected the supplied credentials for user : ").
                    append("\"").
                append(getPrincipalNameFromAuthentication(authentication)).
                    append("\"").
                append(" Exception : ").
                append(e.getMessage()).
                toString());
        }
        else
        {
            // Arrays.toString joins all stack frames into one bracketed, comma-separated line, so
            // the trace stays within a single log record.
            LOGGER.log(Level.WARNING, new StringBuilder().
                append("Spring Security authentication for authentication realm : ").
                    append("\"").
                append(authenticationRealm).
                    append("\"").
                append(" encountered an exception authenticating the supplied credentials for user : ").
                    append("\"").
                append(getPrincipalNameFromAuthentication(authentication)).
                    append("\"").
                append(" Exception : ").
                append(e.getMessage()).append(" ").append(Arrays.toString(e.getStackTrace())).
                toString());
        }
    }

    /**
     * Logged at INFO. A null authentication fails the assert when assertions are enabled and
     * otherwise returns without logging; a null name is printed as empty quotes.
     */
    public void logAuthenticationSuccess(final Authentication authentication)
    {
        if (null == authentication)
        {
            assert false;
            return;
        }
        String authName = authentication.getName();
        authName = (null == authName ? "" : authName);
        LOGGER.log(Level.INFO, "User \"" + authName +
            "\" was successfully authenticated");
    }

    /**
     * Logged at WARNING for an authentication result whose isAuthenticated() is not true; unlike
     * the other failure logs, it records no exception.
     */
    public void logUnauthenticatedResultError(final String authenticationRealm,
        final Authentication authentication)
    {
        LOGGER.log(Level.WARNING, new StringBuilder().
            append("Spring Security authentication for authentication realm : ").append("\"").
            append(authenticationRealm).
                append("\"").
            append(" returned an invalid authentication result for user : ").
                append("\"").
            append(getPrincipalNameFromAuthentication(authentication)).
                append("\"").
            append(" authentication.isAuthenticated() is not set to true.").
            toString());
    }

    /**
     * The exception class is written as fixed text, followed by the exception's own message.
     */
    public void logBadCredentials(final BadCredentialsException e,
        final String authenticationRealm,
        final Authentication authentication)
    {
        LOGGER.log(Level.WARNING, new StringBuilder().
            append("Spring Security authentication for authentication realm : ").append("\"").
            append(authenticationRealm).
                append("\"").
            append(" has rejected the supplied credentials for user : ").
                append("\"").
            append(getPrincipalNameFromAuthentication(authentication)).
                append("\"").
            append(" Exception : ").
            append("org.springframework.security.BadCredentialsException").
                append(" ").append(e.getMessage()).
            toString());
    }

    /**
     * Logged at INFO. A null authType prints as (null), and any other value is quoted; for
     * example, "Digest" gives: actual "Digest".
     */
    public void logNoBasicCredentialsDetected(final String authType)
    {
        LOGGER.log(Level.INFO, "No HTTP Basic authentication credentials detected " +
            "in request. Expected value for authType was \"Basic\", actual " +
            (null == authType ? "(null)" : ("\"" + authType + "\"")));
    }

    /**
     * Logged at FINE, which is below the INFO threshold that java.util.logging uses by default, so
     * this is normally hidden.
     */
    public void logNoHTTPAuthorizationCredDetected()
    {
        LOGGER.log(Level.FINE, "No HTTP Basic authentication credentials " +
        "detected in request.");
    }

    /**
     * Same wording as logNoBasicCredentialsDetected, but logged at WARNING because a scheme was
     * supplied and is not supported.
     */
    public void logUnsupportedAuthenticationType(final String authType)
    {
        LOGGER.log(Level.WARNING, "Unsupported value for HTTP authentication " +
            "type detected in request. Expected value for authType was \"Basic\", actual " +
            (null == authType ? "(null)" : ("\"" + authType + "\"")));
    }

    /**
     * Logged at FINE; a null realm prints as an empty string.
     */
    public void logReplyUnauthorized(final String realm)
    {
        LOGGER.log(Level.FINE, new StringBuilder().append("Sending HTTP 401 Response (Unauthorized) for realm: ").
            append(null == realm ? "" : realm).toString());
    }
}
