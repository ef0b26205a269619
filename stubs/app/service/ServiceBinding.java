// Stand-in for the Flutter embedding's ServicePluginBinding (not served), under the name the callers
// use; used only as a type.
package app.service;

public interface ServiceBinding {
}
