package com.galletro.sonic.esb.service.connect;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.Test;

/** Runs Version from the packaged jar as the README does; the pom passes the jar and the project's version */
public class VersionIT {

    @Test
    public void versionMainPrintsTheProjectVersion() throws Exception {
        Process java = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            System.getProperty("connect.jar"), Version.class.getName()).redirectErrorStream(true).start();
        String printed = new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        assertEquals(0, java.waitFor());
        assertEquals("VERSION=" + System.getProperty("project.version"), printed);
    }
}
