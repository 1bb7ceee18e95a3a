/*
 * Reads a certificate string from resources, decodes it with TextCodec and parses the result as
 * X.509. It then writes the certificate into the "LocalCertificateStore" keystore and resets
 * TrustedCertificateManager. A parse failure is only printed, so storeCertificate still runs with
 * a null certificate.
 */
package org.strongswan.android.security;

import android.content.Context;

import base.core.log.Logger;

import com.free.base.util.TextCodec;
import com.free.base.util.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.strongswan.android.logic.TrustedCertificateManager;

public class CertificateUtils {

    // Decodes the bundled certificate and adds it to the local trusted store.
    public static void importMyCertificate(Context context) {

        X509Certificate x509Certificate = null;
        try {
            // Any failure while loading, decoding or parsing is caught below and leaves
            // x509Certificate null.
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            String cert = TextCodec.decode(ResourceLoader.loadString("ike_readme"));
            // getBytes uses the platform's default charset to turn the decoded text into the bytes
            // that are parsed.
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(cert.getBytes()));
            Logger.log("cert import success...");
        } catch (Exception e) {
            e.printStackTrace();
        }

        storeCertificate(x509Certificate);
    }

    /**
     * Returns true only if the keystore lookup, load, insert and manager reset all complete; any
     * exception is printed and gives false, and importMyCertificate ignores the result.
     */
    public static boolean storeCertificate(X509Certificate x509Certificate) {
        try {
            KeyStore ks = KeyStore.getInstance("LocalCertificateStore");
            // A keystore must be loaded before entries can be set; null arguments mean there is no
            // input stream and no password.
            ks.load(null, null);
            ks.setCertificateEntry(null, x509Certificate);
            TrustedCertificateManager.getInstance().reset();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
