/*
 * Returns an id read once via CommonUtils.resolveUnityEditorVersion and cached; when it is null,
 * each call asks the fallback provider, or returns null if there is none.
 */
package crash.report;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;

public class CachedInstallId implements InstallIdProvider {

  public final Context context;
  public final InstallIdProvider fallbackProvider;
  public boolean loaded = false;
  public String cachedId;

  public CachedInstallId(Context ctx, InstallIdProvider installIdProvider) {
    context = ctx;
    fallbackProvider = installIdProvider;
  }

  @Override
  public String getId() {
    // A null result is cached too, so the lookup never runs again.
    if (!loaded) {
      cachedId = CommonUtils.resolveUnityEditorVersion(context);
      loaded = true;
    }
    return cachedId != null ? cachedId : (fallbackProvider != null ? fallbackProvider.getId() : null);
  }
}
