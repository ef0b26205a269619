/*
 * Static accessors for app and device details. Some read Android resources, the secure settings
 * provider or Build constants; the rest return fixed string literals.
 */
package app.content;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import id.mivinex.learningapp.R;

import java.util.Random;

public class AppInfo {
    public static String getAppName(Context context){
        // The name comes from a string resource, so it resolves through the current configuration
        // like any other resource.
        return context.getResources().getString(R.string.app_name_api);
    }

    public static String getAndroidId(Context context){
        // The value is read from the secure settings provider through the context's content
        // resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * The version is a literal rather than read from the installed package, so it does not follow
     * the build's version name.
     */
    public static String getAppVersion(){
        return "4.2.4";
    }

    public static String getClientId(){
        return "YOUR_CLIENT_ID";
    }

    public static final String getCurrencySymbol(){
        return "Rp";
    }

    public static String getAppIdentifier() {
        return "exampleappid";
    }

    public static String getSocialHandle() {
        return "@exampleapp_id";
    }

    public static String getSocialHandleAlt() {
        return "@exampleapp_id";
    }

    public static String getPlatformName() {
        return "android";
    }

    public static String getSupportEmail() {
        return "info@exampleapp.example";
    }

    public static String getSupportPhone() {
        return "+620000000000";
    }

    static {
        new Random();
    }
}
