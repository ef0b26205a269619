// Stand-in for the Flutter embedding's PluginRegistry.RequestPermissionsResultListener (not served),
// under the name the callers use; used only as a type.
package app.plugin;

public interface PermissionResultListener {
}
