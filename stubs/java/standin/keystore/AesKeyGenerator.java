// Stands in for the Android Keystore's AES KeyGenerator, which Robolectric lacks: it makes a random
// AES key of the KeyGenParameterSpec's size and keeps it in the stand-in KeyStore under the spec's
// alias. StrongBox and the other key properties are accepted as given; nothing here enforces them.
package standin.keystore;

import android.security.keystore.KeyGenParameterSpec;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** KeyGenerator "AES" of the "AndroidKeyStore" provider. */
public final class AesKeyGenerator extends KeyGeneratorSpi {
    private KeyGenParameterSpec spec;
    private SecureRandom random;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
        }
        this.spec = (KeyGenParameterSpec) params;
        this.random = random;
    }

    // As on Android, a key needs a KeyGenParameterSpec to name its alias.

    @Override
    protected void engineInit(SecureRandom random) {
        throw new IllegalStateException("a KeyGenParameterSpec is required");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
        throw new IllegalStateException("a KeyGenParameterSpec is required");
    }

    @Override
    protected SecretKey engineGenerateKey() {
        if (spec == null) {
            throw new IllegalStateException("not initialised");
        }
        byte[] bytes = new byte[spec.getKeySize() / 8];
        random.nextBytes(bytes);
        SecretKey key = new SecretKeySpec(bytes, "AES");
        AndroidKeyStoreSpi.KEYS.put(spec.getKeystoreAlias(), key);
        return key;
    }
}
