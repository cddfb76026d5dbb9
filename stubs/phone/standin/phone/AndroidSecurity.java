/*
 * Unlike Android, where the BKS key store needs no setup, these names resolve here only after
 * install has run. Install adds each provider at most once, at the end of the list, so the JVM's
 * own providers keep precedence for any name both offer.
 */
package standin.phone;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * Stands in for the names that Android's security providers have and the JVM lacks: the "BKS" key
 * store (BouncyCastle's, as on Android) and the "X509" key and trust manager factories (here the
 * JVM's SunX509 and PKIX ones under Android's name).
 */
public final class AndroidSecurity extends Provider {
    private static final String NAME = "AndroidNames";

    private AndroidSecurity() {
        super(NAME, 1.0, "Android's algorithm names on the JVM");
        put("KeyManagerFactory.X509", X509Keys.class.getName());
        put("TrustManagerFactory.X509", X509Trust.class.getName());
    }

    public static synchronized void install() {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidSecurity());
        }
    }

    public static final class X509Keys extends KeyManagerFactorySpi {
        private final KeyManagerFactory real;

        public X509Keys() throws NoSuchAlgorithmException {
            real = KeyManagerFactory.getInstance("SunX509");
        }

        @Override
        protected void engineInit(KeyStore ks, char[] password)
                throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            real.init(ks, password);
        }

        @Override
        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
            real.init(spec);
        }

        @Override
        protected KeyManager[] engineGetKeyManagers() {
            return real.getKeyManagers();
        }
    }

    public static final class X509Trust extends TrustManagerFactorySpi {
        private final TrustManagerFactory real;

        public X509Trust() throws NoSuchAlgorithmException {
            real = TrustManagerFactory.getInstance("PKIX");
        }

        @Override
        protected void engineInit(KeyStore ks) throws KeyStoreException {
            real.init(ks);
        }

        @Override
        protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
            real.init(spec);
        }

        @Override
        protected TrustManager[] engineGetTrustManagers() {
            return real.getTrustManagers();
        }
    }
}
