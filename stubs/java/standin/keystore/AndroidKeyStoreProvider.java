// Stands in for the Android Keystore's JCA provider, "AndroidKeyStore", which Robolectric lacks.
// It holds AES keys by alias in this process's memory; the keys it hands out are plain AES keys,
// so the JDK's own AES/GCM cipher works with them.
package standin.keystore;

import java.security.Provider;
import java.security.Security;

/** The provider: a KeyStore of type "AndroidKeyStore" and an AES KeyGenerator. */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "Stand-in for the Android Keystore");
        put("KeyStore." + NAME, AndroidKeyStoreSpi.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
    }

    /**
     * Registers the provider. Providers are JVM-wide, so one left by another class loader (another
     * Robolectric sandbox) is replaced by this loader's own, whose classes match the caller's.
     */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
