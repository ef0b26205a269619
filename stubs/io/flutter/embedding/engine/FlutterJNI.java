// Stand-in for the Flutter embedding's FlutterJNI (not served); there is no native engine behind it.
package io.flutter.embedding.engine;

public class FlutterJNI {

    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }
}
