/*
 * Declares a single method that returns an OkHttp Protocol.
 */
package app.net;

import okhttp3.Protocol;

public interface ProtocolProvider {

    Protocol protocol();
}
