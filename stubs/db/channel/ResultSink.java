// Stand-in for the sqflite plugin's OperationResult (a Flutter plugin, not served), under the name the
// callers use: where one SQL call's outcome goes.
package db.channel;

public interface ResultSink {
    void error(String code, String message, Object details);

    void success(Object result);
}
