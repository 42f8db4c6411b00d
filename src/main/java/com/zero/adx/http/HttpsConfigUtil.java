/*
 * Builds an SSLSocketFactory that trusts exactly one X.509 certificate passed in as text. The
 * certificate is parsed, stored alone in an empty in-memory KeyStore, and turned into trust
 * managers that seed a TLS SSLContext. Empty input gives null. Any IOException or security
 * exception during parsing or setup is printed and also gives null, so callers must be ready for a
 * null factory.
 */
package com.zero.adx.http;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsConfigUtil {
    public static final String TAG = "HttpsConfigUtil";

    public static SSLSocketFactory getSSLSocketFactory(String cert) {
        if (TextUtils.isEmpty(cert)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // The certificate text is turned into bytes with the platform default charset before
            // the X.509 parser reads it.
            inputStream = new ByteArrayInputStream(cert.getBytes());
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca = certificateFactory.generateCertificate(inputStream);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store; a KeyStore must be
            // loaded before setCertificateEntry will accept entries.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cert", ca);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers made from this store accept only server chains that lead to the
            // single certificate stored above.
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the provider use its default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after one of the caught exceptions; the finally block has already closed
        // the stream.
        return null;
    }
}
