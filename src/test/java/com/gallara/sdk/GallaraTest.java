package com.gallara.sdk;

import android.graphics.Rect;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Random;

import mx.talrolor.retasfutbol.RetasTest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Initialises the Gallara SDK once per sandbox (its screens need GallaraKit) and paints camera
 * frames.
 */
public abstract class GallaraTest extends RetasTest {

    @Before
    public void initGallara() throws IOException {
        if (GallaraKit.singleton == null) {
            // A local port nobody listens on: the SDK's first token request fails at once.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("gallara.endpoint", "http://127.0.0.1:" + closed.getLocalPort() + "/");
            }
            GallaraKit.init(RuntimeEnvironment.getApplication(), "retas", "secret", true, null);
        }
    }

    /**
     * An NV21 frame: a dark noisy background and, unless screen is null, a bright screen whose
     * picture is a pattern of blocks drawn from the seed.
     */
    public static byte[] frame(int width, int height, Rect screen, long seed) {
        Random random = new Random(seed);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        int[] blocks = new int[64 * 64];
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = 110 + random.nextInt(140);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = 20 + random.nextInt(8);
                if (screen != null && screen.contains(x, y)) {
                    luma = blocks[((y - screen.top) / 8) * 64 + (x - screen.left) / 8] + random.nextInt(8);
                }
                nv21[y * width + x] = (byte) luma;
            }
        }
        return nv21;
    }
}
