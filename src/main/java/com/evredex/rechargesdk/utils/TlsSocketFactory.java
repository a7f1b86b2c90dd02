/*
 * Supplies TLS sockets to Apache HttpClient connection code, both new ones and ones layered over
 * an existing plain socket. All sockets come from one SSLContext per factory instance, built on
 * first use with the platform's default key and trust managers. Each socket returned by
 * connectSocket or the layered createSocket has finished its handshake and passed the platform
 * default hostname check. A socket that fails the check is closed and an
 * SSLPeerUnverifiedException is thrown. The no-argument createSocket returns an unconnected
 * socket, which connectSocket then binds, connects and verifies.
 */
package com.evredex.rechargesdk.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

    /**
     * Null until getSslContext first runs.
     */
    private SSLContext sslContext = null;


    private static SSLContext createSslContext() throws IOException {
        SSLContext context;
        try {
            context = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            context.init(null, null, null);
        } catch (Exception e) {
            // Wraps setup failures so callers only deal with IOException; only the message of the
            // cause is kept.
            throw new IOException(e.getMessage());
        }
        return context;
    }

    private SSLContext getSslContext() throws IOException {
        if (this.sslContext == null) {
            this.sslContext = createSslContext();
        }

        return this.sslContext;
    }

    /**
     * Completes the handshake and checks the peer certificate against the expected host name.
     */
    private static Socket verifyHostname(SSLSocket socket, String host) throws IOException {
        socket.startHandshake();
        // Checks the certificate against the host name the caller asked for, not against the
        // resolved address.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
            socket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return socket;
    }


    @Override
    public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslSocket;
        // A passed-in socket must already be an SSLSocket, such as one from createSocket(); any
        // other socket fails the cast.
        if (socket != null) {
            sslSocket = (SSLSocket) socket;
        } else {
            sslSocket = (SSLSocket) this.createSocket();
        }

        // Binds only when a local address or a positive port is given; a negative port given with
        // an address becomes 0, so the system picks the port.
        if (localAddress != null || localPort > 0) {
            if (localPort < 0) {
                localPort = 0;
            }

            InetSocketAddress localSocketAddress = new InetSocketAddress(localAddress, localPort);
            sslSocket.bind(localSocketAddress);
        }

        // A connection timeout of 0 in the params makes connect wait without a limit.
        sslSocket.connect(remoteAddress, connectionTimeout);
        sslSocket.setSoTimeout(soTimeout);
        return verifyHostname(sslSocket, host);
    }

    @Override
    public Socket createSocket() throws IOException {
        return this.getSslContext().getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return verifyHostname((SSLSocket) this.getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
    }

    @Override
    public boolean equals(Object other) {
        // Any two instances of exactly this class are equal, and hashCode is the same for all of
        // them, which keeps the two methods consistent.
        return other != null && other.getClass().equals(TlsSocketFactory.class);
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    @Override
    public boolean isSecure(Socket socket) {
        return true;
    }

}
