// Stand-in for strongSwan's LocalCertificateKeyStoreSpi (not served): trusted certificates kept as files in
// the app's files dir, named "local:" and the SHA-1 of the certificate's subject. Holds no keys.
package org.strongswan.android.security;

import com.blankj.utilcode.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    private static final String PREFIX = "local:";

    private File dir() {
        File dir = new File(Utils.getContext().getFilesDir(), "certificates");
        dir.mkdirs();
        return dir;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        File file = new File(dir(), alias);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (!(cert instanceof X509Certificate)) {
            throw new KeyStoreException("Certificate not supported");
        }
        try {
            // The alias argument is ignored, unlike KeyStore.setCertificateEntry, which files the
            // certificate under that alias. The file name comes from the subject instead, so a
            // lookup must use the derived name, and a second certificate with the same subject
            // overwrites the first.
            byte[] hash = MessageDigest.getInstance("SHA1").digest(((X509Certificate) cert).getSubjectX500Principal().getEncoded());
            StringBuilder name = new StringBuilder(PREFIX);
            for (byte b : hash) {
                name.append(String.format("%02x", b));
            }
            try (OutputStream out = new FileOutputStream(new File(dir(), name.toString()))) {
                out.write(cert.getEncoded());
            }
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    @Override
    public void engineDeleteEntry(String alias) {
        new File(dir(), alias).delete();
    }

    @Override
    public Enumeration<String> engineAliases() {
        List<String> aliases = new ArrayList<>();
        String[] names = dir().list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(PREFIX)) {
                    aliases.add(name);
                }
            }
        }
        return Collections.enumeration(aliases);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return alias.startsWith(PREFIX) && new File(dir(), alias).isFile();
    }

    @Override
    public int engineSize() {
        return Collections.list(engineAliases()).size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return engineContainsAlias(alias);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (String alias : Collections.list(engineAliases())) {
            if (cert.equals(engineGetCertificate(alias))) {
                return alias;
            }
        }
        return null;
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // The stub returns null even for a stored certificate, whereas KeyStore.getCreationDate
        // gives a date for every existing entry and null only for an unknown alias.
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }
}
