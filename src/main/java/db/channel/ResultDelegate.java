/*
 * Routes success and error to the ResultSink that each subclass returns from getOutcome, so
 * subclasses decide where results land.
 */
package db.channel;

public abstract class ResultDelegate extends BaseResult {

    @Override
    public void error(String code, String message, Object details) {
        getOutcome().error(code, message, details);
    }

    @Override
    public void success(Object result) {
        getOutcome().success(result);
    }

    public abstract ResultSink getOutcome();
}
