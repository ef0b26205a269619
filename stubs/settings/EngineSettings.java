// Stand-in for the Flutter embedding's DeferredComponentManager (not served), under the name the
// callers use; used only as a type.
package settings;

public interface EngineSettings {
}
