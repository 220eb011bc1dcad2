package mx.talrolor.retasfutbol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import mx.talrolor.retasfutbol.utils.misc.App;
import mx.zenbefen.zenbefen.zenbeFenConfig;
import mx.zenbefen.zenbefen.zenbeFenDataBase;
import mx.zenbefen.zenbefen.zenbeFenScanner;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GallaraServer;
import stubs.RetasServer;
import stubs.ZenbefenServer;

/**
 * Points the app at the stub servers, started once per Robolectric sandbox (WebBrige keeps the
 * client it builds first).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RetasTest {

    static {
        // As on a device: Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected static RetasServer retas;
    protected static ZenbefenServer zenbefen;
    protected static GallaraServer gallara;

    @Before
    public void startServers() throws IOException {
        if (retas == null) {
            retas = new RetasServer();
            App.ENDPOINT = retas.start();
        }
        if (zenbefen == null) {
            zenbefen = new ZenbefenServer();
            zenbeFenConfig.ENDPOINT = zenbefen.start();
        }
        if (gallara == null) {
            gallara = new GallaraServer();
            gallara.start();
        }
        // Read where GallaraKit is made; a system property outlives this sandbox's server.
        System.setProperty("gallara.endpoint", gallara.url());
    }

    /**
     * Each test is a new device and process: Bluetooth LE present and on, as on a phone (zenbeFen
     * finishes the main activity without it), and none of the SDK singletons of an earlier test.
     */
    @Before
    public void newDevice() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (Field field : new Field[]{zenbeFenDataBase.class.getDeclaredField("mInstance"),
                zenbeFenScanner.class.getDeclaredField("mInstance"), BeaconManager.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in 10 s");
    }
}
