/*
 * Loads the native matching library once, when this class is initialized. The static block maps
 * the JVM's architecture name to a platform label, picks the library name and file for the
 * detected OS, and hands them to loadLibrary. loadLibrary first asks the system library path for
 * the library by name. If that fails, it looks for the file on the classpath under each search
 * path in turn, copies the first match into a new temporary directory and loads it from there.
 * Every failure surfaces as IllegalStateException, which makes class initialization fail.
 */
package com.gallara.matching.client;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Ensures that the Matching Client Java Native Interface library is loaded
 * for the current platform.
 */
public class MatchingClientJNILoader {
    /**
     * Architecture label used in the default resource folder name, so that "amd64" on Linux gives
     * the folder "/x86_64-linux.release/".
     */
    private static final String X_OS_ARCH;
    /**
     * Shared by all error messages so that a failure reports the OS name, raw architecture and VM
     * name.
     */
    private static final String DEBUG_INFO;
    static {
        // Prefix checks fold variants such as "armv7l" into one label, and any unrecognised value
        // is used unchanged.
        if (SystemUtils.OS_ARCH.equals("amd64")) {
            X_OS_ARCH = "x86_64";
        } else if (SystemUtils.OS_ARCH.startsWith("armv7")) {
            X_OS_ARCH = "armv7";
        } else if (SystemUtils.OS_ARCH.startsWith("armv8")) {
            X_OS_ARCH = "arm64";
        } else {
            X_OS_ARCH = SystemUtils.OS_ARCH;
        }
        DEBUG_INFO = String.format("OS: %s, Arch: %s, VM: %s",
                SystemUtils.OS_NAME,
                SystemUtils.OS_ARCH,
                SystemUtils.JAVA_VM_NAME);
        // Runs the loading with this class's privileges, so that under a security manager the
        // permission checks do not extend to the callers.
        AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                if (SystemUtils.IS_OS_LINUX) {
                    // The VM name separates Android from desktop Linux, since both take this Linux
                    // branch.
                    if (SystemUtils.JAVA_VM_NAME.startsWith("Dalvik")) {
                        // The Android library can be specified via the custom system property 'matching.buildLabel'
                        loadLibrary("gallara_matching_android",
                                "libsnapscreen_matching_client_android.so",
                                String.format("/%s/", System.getProperty("matching.buildLabel", X_OS_ARCH + "-android.release")),
                                "/");
                    } else {
                        // The Linux library can be specified via the custom system property 'matching.buildLabel'
                        loadLibrary("gallara_matching",
                                "libsnapscreen_matching_client.so",
                                String.format("/%s/", System.getProperty("matching.buildLabel", X_OS_ARCH + "-linux.release")),
                                "/");
                    }
                } else if (SystemUtils.IS_OS_WINDOWS) {
                    // The Windows library can be specified via the custom system property 'matching.buildLabel'
                    loadLibrary("gallara_matching",
                            "libsnapscreen_matching_client.dll",
                            String.format("/%s/", System.getProperty("matching.buildLabel", X_OS_ARCH + "-windows.release")),
                            "/");
                } else if (SystemUtils.IS_OS_MAC_OSX) {
                    // The Mac library can be specified via the custom system property 'matching.buildLabel'
                    loadLibrary("gallara_matching",
                            "libsnapscreen_matching_client.jnilib",
                            String.format("/%s/", System.getProperty("matching.buildLabel", X_OS_ARCH + "-darwin.release")),
                            "/");
                } else {
                    // Thrown from the static initializer, so the first user of the class sees
                    // ExceptionInInitializerError and later uses see NoClassDefFoundError.
                    throw new IllegalStateException(String.format("Unsupported operation system (%s)",
                            DEBUG_INFO));
                }
                // The action has no result to return.
                return null;
            }
        });
    }

    /**
     * Search paths are tried in order, and every call above passes the build-label folder first
     * and the classpath root "/" second.
     */
    private static void loadLibrary(String libraryName, String libraryFileName, String... searchPaths) {
        try {
            // Succeeds only when the library lies on java.library.path; the UnsatisfiedLinkError
            // is swallowed so the classpath copy is tried instead.
            System.loadLibrary(libraryName);
            return;
        } catch (UnsatisfiedLinkError ignore) {}

        InputStream in = null;
        // With matching.buildLabel unset on x86_64 Windows, this looks for
        // "/x86_64-windows.release/libsnapscreen_matching_client.dll" and then
        // "/libsnapscreen_matching_client.dll".
        for (String searchPath : searchPaths) {
            in = MatchingClientJNILoader.class.getResourceAsStream(searchPath + libraryFileName);
            if (in != null) {
                break;
            }
        }
        if (in == null) {
            throw new IllegalStateException(String.format("Native library not found (%s, Lib: %s)",
                    DEBUG_INFO, libraryFileName));
        }
        try {
            // System.load needs a real file path, so the resource is written out under its own
            // file name inside a fresh directory.
            File temp = new File(Files.createTempDir(), libraryFileName);
            FileUtils.copyInputStreamToFile(in, temp);
            System.load(temp.getAbsolutePath());
        } catch (IOException e) {
            // An I/O failure while creating the directory or copying the file ends in the same
            // exception type as a missing library.
            throw new IllegalStateException(String.format("Failed to load native library (%s, Lib: %s)",
                    DEBUG_INFO, libraryFileName));
        }
    }

    /**
     * Holds only static loading logic and is never instantiated.
     */
    private MatchingClientJNILoader() {
        // empty
    }
}
