package id.mivinex.learningapp.base;

import android.util.Base64;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server chain only when the platform trusts it and one of its certificates carries the
 * pinned public key. The pin is "sha256/" plus the Base64 SHA-256 of the key's encoded form.
 */
public class CertificateTrustManager implements X509TrustManager {

    public final String pin;
    public final X509TrustManager platform;

    public CertificateTrustManager(String pin) throws NoSuchAlgorithmException {
        this.pin = pin;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new NoSuchAlgorithmException(e);
        }
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new NoSuchAlgorithmException("No X509TrustManager");
        }
        platform = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
        for (X509Certificate certificate : chain) {
            if (pinOf(certificate).equals(pin)) {
                return;
            }
        }
        throw new CertificateException("No certificate in the chain matches the pin");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }

    public static String pinOf(X509Certificate certificate) throws CertificateException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            return "sha256/" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }
}
