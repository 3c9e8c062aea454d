/*
 * On each operation, records the name from the thread's Spring Security context and the current
 * CXF message's protocol headers in static fields that the tests read, then answers with that
 * name. pingMe records before it throws, so a test still sees who called a faulting operation.
 */
package com.galletro.sonic.esb.service.connect.security;

import com.galletro.sonic.esb.security.greeter.Greeter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jws.WebService;

import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;

/** The tests' Greeter: records the user and the protocol headers that each call sees */
@WebService(endpointInterface = "com.galletro.sonic.esb.security.greeter.Greeter")
public class RecordingGreeter implements Greeter {

    /**
     * Copy-on-write list, because server threads add to it while the test thread reads and clears
     * it.
     */
    public static final List<String> USERS = new CopyOnWriteArrayList<>();
    public static volatile Map<?, ?> lastHeaders;

    private String record() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // (none) marks a call that ran with no Authentication in the security context.
        String user = authentication == null ? "(none)" : authentication.getName();
        USERS.add(user);
        lastHeaders = (Map<?, ?>) PhaseInterceptorChain.getCurrentMessage().get(Message.PROTOCOL_HEADERS);
        return user;
    }

    public String sayHi() {
        return "hi " + record();
    }

    public String greetMe(String requestType) {
        return "hello " + requestType + " from " + record();
    }

    public void pingMe() {
        record();
        throw new IllegalStateException("ping failed");
    }
}
