/*
 * Buffers event-channel calls until a downstream sink exists, then replays them in arrival order.
 * Each success, error or end-of-stream call queues its event and flushes. A flush does nothing
 * while downstream is null, so events pile up until setDownstream supplies a sink and drains the
 * queue. Errors and completion are wrapped in marker objects so that one list keeps their order
 * among success values.
 */
package app.buffer;

import java.util.ArrayList;

import io.flutter.plugin.common.EventChannel;

public final class BufferedCallback implements EventChannel.EventSink {

  public ArrayList<Object> pending = new ArrayList<Object>();
  public EventChannel.EventSink downstream;
  public boolean done = false;

  public static class CompletionEvent {
  }
  public static class ErrorEvent {
    public String code, message;
    public Object details;

    public ErrorEvent(String code, String message, Object details) {
      this.code = code;
      this.message = message;
      this.details = details;
    }
  }

  @Override
  public void endOfStream() {
    enqueue(new CompletionEvent());
    flush();
    // Set only after enqueuing, so the completion marker itself is kept while every later event is
    // dropped.
    done = true;
  }

  @Override
  public void error(String code, String message, Object details) {
    enqueue(new ErrorEvent(code, message, details));
    flush();
  }

  @Override
  public void success(Object result) {
    enqueue(result);
    flush();
  }

  public final void enqueue(Object event) {
    if (done) return;
    pending.add(event);
  }

  public final void flush() {
    if (downstream == null) return;

    for (Object event : pending) {
      if (event instanceof CompletionEvent) {
        downstream.endOfStream();
      } else if (event instanceof ErrorEvent) {
        ErrorEvent e = (ErrorEvent) event;
        downstream.error(e.code, e.message, e.details);
      } else {
        downstream.success(event);
      }
    }

    pending.clear();
  }

  public void setDownstream(EventChannel.EventSink downstream) {
    this.downstream = downstream;
    flush();
  }

}
