// Stand-in for the Flutter embedding's PluginRegistry.ActivityResultListener (not served), under the
// name the callers use; used only as a type.
package app.plugin;

public interface ActivityResultListener {
}
