package id.mivinex.learningapp.base;

/**
 * ActivityBlank for screens that follow the device rotation (its manifest entry sets no fixed
 * orientation).
 */
public class ActivityBlankRotateSupport extends ActivityBlank {
}
