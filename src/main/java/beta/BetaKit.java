package beta;

import app.util2.CrashReporter;
import app.util2.KitBase;
import io.fabric.sdk.android.services.common.DeviceIdentifierProvider;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.Collections;
import java.util.Map;

/**
 * Crashlytics Beta软件开发工具包.
 */
public class BetaKit extends KitBase<Boolean> implements DeviceIdentifierProvider {

    /**
     * 获取当前版本号.
     *
     * @return 版本号
     * @see KitBase#getVersion()
     */
    @Override
    public String getVersion() {
        // Reported as a fixed string.
        return "1.2.10.27";
    }

    /**
     * 获取当前Beta的标识.
     *
     * @return Beta 标识
     * @see KitBase#getIdentifier()
     */
    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:beta";
    }

    /**
     * 初始化Beta应用
     *
     * @return 是否初始化成功
     * @see KitBase
     */
    @Override
    public Boolean initialize() {
        // Initialization only logs at debug level and always reports success with TRUE.
        CrashReporter.getLogger().debug("Beta", "Beta kit initializing...");
        return Boolean.TRUE;
    }

    /**
     * 获取设备相关信息，这里返回一个空Map 什么也不干
     *
     * @return 空Map
     * @see DeviceIdentifierProvider#getDeviceIdentifiers()
     */
    @Override
    public Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers() {
        // Collections.emptyMap is immutable, so callers can read it, but any put throws
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
