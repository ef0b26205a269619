package id.mivinex.learningapp.base;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory that enables TLS v1.1 and v1.2 on the sockets it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * SSLSocketFactory object
     */
    public final SSLSocketFactory delegate;

    /**
     * Constructor for {@link TlsSocketFactory} implementation
     * @param pin : the certificate pin, passed to the trust manager
     * @throws KeyManagementException : Exception
     * @throws NoSuchAlgorithmException : Exception
     */
    public TlsSocketFactory(String pin) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and null randomness; certificate checks go through a
        // CertificateTrustManager built for this pin.
        context.init(null, new TrustManager[]{new CertificateTrustManager(pin)}, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Checks for TLS v1.1 & v1.2 versions
     * @param tlsProtocolList : List
     * @return protocols with TLS v1.1 and v1.2 added when missing
     */
    public final String[] addTlsVersions(String[] tlsProtocolList) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
        // throw.
        List<String> protocols = new ArrayList<String>(Arrays.asList(tlsProtocolList));
        boolean v11 = false;
        boolean v12 = false;

        // The existing order is kept and missing versions are appended. For example, {"TLSv1"}
        // becomes {"TLSv1", "TLSv1.1", "TLSv1.2"}, and an input already holding both comes back
        // unchanged.
        for (String protocol: tlsProtocolList) {
            if (protocol.equals("TLSv1.1")) {
                v11 = true;
            }

            if (protocol.equals("TLSv1.2")) {
                v12 = true;
            }
        }

        if (!v11) {
            protocols.add("TLSv1.1");
        }

        if (!v12) {
            protocols.add("TLSv1.2");
        }

        return protocols.toArray(new String[protocols.size()]);
    }

    /**
     * Enable TLS versions on the socket from api level 16 on
     * @param socket : Socket
     * @return Socket
     */
    public final Socket enableTlsProtocols(Socket socket) {
        // Null and non-SSL sockets are returned untouched.
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sslSocket = ((SSLSocket) socket);
            String[] protocols = sslSocket.getEnabledProtocols();

            // Below API 16 the socket's own enabled list is written back unchanged. Only from
            // Jelly Bean on are 1.1 and 1.2 added.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                sslSocket.setEnabledProtocols(protocols);
            } else {
                sslSocket.setEnabledProtocols(addTlsVersions(protocols));
            }
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Every createSocket overload routes through enableTlsProtocols, so no path returns a
        // socket without the protocol list applied.
        return enableTlsProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are passed through from the delegate without change.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTlsProtocols(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
