package com.galletro.sonic.utilities;

import com.sonicsw.mf.domain.DomainManagerStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.ExternalResource;

/** Starts the domain manager stand-in on a free port, with the example domain */
public final class DomainTestSupport {

    public static final String DOMAIN = "Domain1";
    public static final String USER = "Administrator";

    private DomainTestSupport() {
    }

    /** The stand-in for a test class: started on a free port before its tests, stopped after them */
    public static final class StandIn extends ExternalResource {
        private DomainManagerStandIn standIn;
        private String url;

        @Override
        protected void before() throws IOException {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            standIn = DomainManagerStandIn.start(port, "example/domain.properties");
            url = "tcp://127.0.0.1:" + port;
        }

        @Override
        protected void after() {
            try {
                standIn.stop();
            } catch (java.rmi.NoSuchObjectException e) {
                throw new IllegalStateException(e);
            }
        }

        public String url() {
            return url;
        }
    }

    /** What the runnable prints on standard output */
    public static String printed(Runnable runnable) {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            runnable.run();
        } finally {
            System.setOut(saved);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs a main class in a new JVM with the test class path; gives exit code and output */
    public static Object[] runJava(Class<?> main, String... args) throws Exception {
        return runJava(System.getProperty("java.class.path"), main.getName(), args);
    }

    /** Runs a main class in a new JVM with the given class path; gives exit code and output */
    public static Object[] runJava(String classPath, String main, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
            + File.separator + "java", "-cp", classPath, main));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] {process.waitFor(), output};
    }
}
