/*
 * Lets each outbound client message override the configured credentials. In PREPARE_SEND, two
 * per-message headers carrying a username and password are removed from the protocol headers. When
 * both are present they become a CXF AuthorizationPolicy on the message, using the authentication
 * type from configuration. When only one is present, both are still removed and a warning is
 * logged. Messages in any other mode are ignored, and an instance without configuration does
 * nothing beyond an assertion.
 */
package com.galletro.sonic.esb.service.connect.security.interceptor;

import com.galletro.sonic.esb.service.connect.security.ServiceConnectOutboundSecurityType;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.cxf.Bus;
import org.apache.cxf.common.logging.LogUtils;
import org.apache.cxf.configuration.security.AuthorizationPolicy;
import org.apache.cxf.helpers.CastUtils;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

public class SonicConnectSecurityOutInterceptor extends SecurityInterceptorBase {
    /**
     * Header keys read and removed by getAndStripUserPasswordOverrides, so they no longer appear
     * among the message's protocol headers.
     */
    public static final String ESB_OVERRIDE_USERNAME = "Override.BasicAuth_UserName";
    public static final String ESB_OVERRIDE_PASSWORD = "Override.BasicAuth_Password";
    private static final Logger LOGGER =
        LogUtils.getL7dLogger(SonicConnectSecurityOutInterceptor.class);


    private ServiceConnectOutboundSecurityType mConfig;

    public SonicConnectSecurityOutInterceptor(ServiceConnectOutboundSecurityType cfg,
                                              Bus bus) {
        // PREPARE_SEND runs before the conduit is prepared, so the policy set here is already on
        // the message when the transport sets up the connection.
        this(Phase.PREPARE_SEND, bus);
        mConfig = cfg;
    }

    public SonicConnectSecurityOutInterceptor(final String phase, Bus bus) {
        super(phase, bus);
    }

    @Override
    public void handleMessage(final Message message) {
        if (getMode(message) != Mode.OUTBOUND_CLIENT) {
            return;
        }
        if (mConfig == null) {
            // force an error if the interceptor was created without a configuration
            assert false;
            return;
        }

        UserPassword up = getAndStripUserPasswordOverrides(message);
        if (null != up) {
            setOverrideAuthorizationPolicy(message, up);
        }
    }

    /**
     * Replaces any AuthorizationPolicy already stored on the message; the type string comes from
     * the configured authentication type on every call.
     */
    private void setOverrideAuthorizationPolicy(Message msg, UserPassword up) {
        AuthorizationPolicy azPol = new AuthorizationPolicy();
        azPol.setPassword(up.password());
        azPol.setUserName(up.username());
        azPol.setAuthorizationType(mConfig.getAuthenticationType().value());
        msg.put(AuthorizationPolicy.class, azPol);
    }

    /**
     * Both keys are removed before their values are checked, so a half pair is dropped as well.
     * Only the first value of each list is used. With just a username header, it is removed, a
     * warning is logged and null is returned.
     */
    private UserPassword getAndStripUserPasswordOverrides(Message msg) {
        Map<String, List<String>> requestHeaders =
            CastUtils.cast((Map<?, ?>)msg.get(Message.PROTOCOL_HEADERS));
        if (null == requestHeaders) {
            return null;
        }
        List<String> uList = requestHeaders.remove(ESB_OVERRIDE_USERNAME);
        List<String> pList = requestHeaders.remove(ESB_OVERRIDE_PASSWORD);

        String u = null;
        String p = null;

        if (null != uList) {
            u = uList.get(0);
        }

        if (null != pList) {
            p = pList.get(0);
        }

        if (null != u && null != p) {
            return new UserPassword(u, p);
        }

        if (null != u) {
            LOGGER.log(Level.WARNING, ESB_OVERRIDE_USERNAME
                    + " is specified but there is no value for " + ESB_OVERRIDE_PASSWORD
                    + ". Sonic ESB Per-Message override values for username/password "
                    + "are being ignored for this message");
        } else if (null != p) {
            LOGGER.log(Level.WARNING, ESB_OVERRIDE_PASSWORD
                    + " is specified but there is no value for " + ESB_OVERRIDE_USERNAME
                    + ". Sonic ESB Per-Message override values for username/password "
                    + "are being ignored for this message");
        }

        return null;
    }
}
