package id.mivinex.learningapp.base;

/**
 * ActivityBlank for video screens that follow the device rotation.
 */
public class ActivityBlankRotateSupportVideo extends ActivityBlank {
}
