/*
 * Checks the security scan runners against an APK built on the fly: a temp zip holding a manifest
 * that records the SHA-256 digest of classes.dex, whose path is written into the application's
 * sourceDir. Results come back through a ScanListener that appends every reported threat to a list
 * and keeps the last error code; the tests read the type and description of the first threat. It
 * also checks that the DES helper returns null and that a SafePayFactory's state decides whether a
 * runner reports threats or an error.
 */
package com.baidu.seclab.sps.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.baidu.seclab.sps.sdk.crypto.DesCipher;
import com.baidu.seclab.sps.sdk.runner.FileReplaceRunner;
import com.baidu.seclab.sps.sdk.runner.MaliciousAppRunner;
import com.baidu.seclab.sps.sdk.runner.ThreatFromAppImp;
import com.baidu.seclab.sps.sdk.runner.ThreatImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SecLabTest {

    private Context ctx;
    /**
     * Filled by onThreats across every run in a test; JUnit builds a new test instance per test,
     * so it starts empty each time.
     */
    private final List<Object> threats = new ArrayList<>();
    /**
     * The last code given to onError, 0 until one is reported.
     */
    private int error;
    private final ScanListener listener = new ScanListener() {
        public void onStatus(int status, String cloudScanId, int totalTasks) {}
        public void onThreats(List list, boolean finished) { threats.addAll(list); }
        public void onError(int code, String msg) { error = code; }
    };

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    /** An APK whose classes.dex no longer matches the SHA-256 digest its manifest records when tampered. */
    private File apk(boolean tampered) throws Exception {
        // The entry section names classes.dex and gives the Base64 SHA-256 of the bytes "dex".
        // When tampered, the entry stores "patched" instead, so its digest no longer matches; CRLF
        // line endings and blank lines separate the manifest sections.
        File f = File.createTempFile("app", ".apk");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        byte[] dex = "dex".getBytes();
        String digest = java.util.Base64.getEncoder().encodeToString(
                java.security.MessageDigest.getInstance("SHA-256").digest(dex));
        z.write(("Manifest-Version: 1.0\r\n\r\nName: classes.dex\r\nSHA-256-Digest: " + digest + "\r\n\r\n").getBytes());
        z.putNextEntry(new ZipEntry("classes.dex"));
        z.write(tampered ? "patched".getBytes() : dex);
        z.close();
        // Each call points the application's sourceDir at the new file, replacing the path an
        // earlier call set.
        ctx.getApplicationInfo().sourceDir = f.getPath();
        return f;
    }

    private int firstType() {
        // The first item reported is a ThreatFromAppImp whose own list holds ThreatImp entries; an
        // empty list throws here, which fails the test.
        return ((ThreatImp) ((ThreatFromAppImp) threats.get(0)).getThreats().get(0)).getType();
    }

    /** The cipher names are in the SDK's string table, which the app does not ship: no result. */
    @Test
    public void desFailsWithoutTheSdkStringTable() {
        // Both directions must return null rather than throw.
        assertNull(DesCipher.encrypt("8bytekey", "secret".getBytes(), "12345678", ctx));
        assertNull(DesCipher.decrypt("8bytekey", new byte[8], "12345678", ctx));
    }

    @Test
    public void tamperedApkIsAThreat() throws Exception {
        apk(true);
        // The tampered APK alone must yield exactly one threat, of type 1.
        new MaliciousAppRunner(ctx, listener, new SafePayFactory(), null).run();
        assertEquals(1, threats.size());
        assertEquals(1, firstType());
    }

    @Test
    public void installedMaliciousAppIsAThreatOnlyWhenInstalled() throws Exception {
        apk(false);
        // While the listed package is not installed nothing is reported; after installing it
        // through the package manager shadow, the same run reports it with the package name
        // followed by a newline.
        new MaliciousAppRunner(ctx, listener, new SafePayFactory(), Collections.singletonList("evil.app")).run();
        assertTrue(threats.isEmpty());
        PackageInfo pi = new PackageInfo();
        pi.packageName = "evil.app";
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        new MaliciousAppRunner(ctx, listener, new SafePayFactory(), Collections.singletonList("evil.app")).run();
        assertEquals("evil.app\n", ((ThreatImp) ((ThreatFromAppImp) threats.get(0)).getThreats().get(0)).getDescription());
    }

    @Test
    public void replacedFileIsThreat16() throws Exception {
        apk(false);
        File same = File.createTempFile("lib", ".so");
        // One file holds "dex" and the other "evil". Listing only the first reports nothing;
        // adding the second reports type 16 with the second file's path as the description.
        try (FileOutputStream o = new FileOutputStream(same)) { o.write("dex".getBytes()); }
        File other = File.createTempFile("lib", ".so");
        try (FileOutputStream o = new FileOutputStream(other)) { o.write("evil".getBytes()); }
        new FileReplaceRunner(ctx, listener, new SafePayFactory(), Collections.singletonList(same.getPath())).run();
        assertTrue(threats.isEmpty());
        new FileReplaceRunner(ctx, listener, new SafePayFactory(), Arrays.asList(same.getPath(), other.getPath())).run();
        assertEquals(16, firstType());
        assertEquals(other.getPath() + "\n", ((ThreatImp) ((ThreatFromAppImp) threats.get(0)).getThreats().get(0)).getDescription());
    }

    @Test
    public void stateGatesTheRunners() throws Exception {
        apk(true);
        SafePayFactory f = new SafePayFactory();
        // In state 2 the run reports no threat even for a tampered APK. After error code 7 is set
        // on the state, the run reports 7 through onError and still no threat.
        f.updateState(2);
        new MaliciousAppRunner(ctx, listener, f, null).run();
        assertTrue(threats.isEmpty());
        f.state.setErrorCode(7);
        new MaliciousAppRunner(ctx, listener, f, null).run();
        assertEquals(7, error);
        assertTrue(threats.isEmpty());
    }
}
