package id.mivinex.learningapp.base;

/**
 * ActivityBlank over a transparent window: its manifest entry gives it a translucent theme, and
 * AppUtils starts it with the slide animations.
 */
public class ActivityTransparent extends ActivityBlank {
}
