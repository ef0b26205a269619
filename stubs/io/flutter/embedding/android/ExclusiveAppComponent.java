// Stand-in for the Flutter embedding's ExclusiveAppComponent (not served); used only as a type.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
}
