// Stand-in for strongSwan's TrustedCertificateManager (not served): the CA certificates of the
// LocalCertificateStore key store, loaded once until reset().
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private Map<String, X509Certificate> mCACerts;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    public synchronized TrustedCertificateManager reset() {
        mCACerts = null;
        return this;
    }

    public synchronized Map<String, X509Certificate> getAllCACertificates() {
        if (mCACerts == null) {
            Map<String, X509Certificate> certs = new HashMap<>();
            try {
                // The stub reads only the local store, whereas strongSwan's manager also loads the
                // system and user CA certificates from the AndroidCAStore key store.
                KeyStore store = KeyStore.getInstance("LocalCertificateStore");
                store.load(null, null);
                for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                    String alias = aliases.nextElement();
                    Certificate cert = store.getCertificate(alias);
                    if (cert instanceof X509Certificate) {
                        certs.put(alias, (X509Certificate) cert);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCACerts = certs;
        }
        return Collections.unmodifiableMap(mCACerts);
    }
}
