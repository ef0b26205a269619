package app.contract;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.wrapper.DataEmitterWrapper;

/**
 * One type that is both an AsyncSocket and a DataEmitterWrapper, and that also exposes an AsyncSocket.
 */
public interface ServiceContract extends AsyncSocket, DataEmitterWrapper {
    AsyncSocket getBaseService();
}
