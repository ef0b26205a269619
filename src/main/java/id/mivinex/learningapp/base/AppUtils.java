/*
 * Gathers the static helpers that the app's activities and fragments call directly. It builds
 * MaterialDialog popups, formats dates, durations, money and Indonesian day or month names, shifts
 * times between the device zone and UTC+7, loads images through Glide, and renders HTML in an
 * AdvancedWebView whose JavaScript bridge rescales the page. Every launch helper that takes a
 * screen id follows one pattern: the intent to a generic host activity carries only the id, and
 * the payload object is stored in SavingsBank under that same id for the host to read back. State
 * shared between calls lives outside this class, in SavingsBank, CacheHelper and the ApiConstants
 * flags that gate debug logging and the secure window flag. Nested helpers cover MD5 checksums,
 * JSON carried through bundles, subject renaming and content fallbacks, and the class also posts
 * notifications, builds HTTP clients and writes bitmaps into Downloads.
 */
package id.mivinex.learningapp.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelProfile;
import id.mivinex.learningapp.modelapi.MAPIReqLog;
import id.mivinex.learningapp.modelapi.MAPIReqLogErrorFB;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;
import id.mivinex.learningapp.modelapi.MAPIRespSubjectWiseProgressReport;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;

import im.delight.android.webview.AdvancedWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import api.ApiRequests;
import app.constants.ApiConstants;
import app.content.AppInfo;
import app.content.CacheHelper;
import app.content.TrackerFragment;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class AppUtils {
    /**
     * Indonesian month names in calendar order, so index 0 is month 1; monthNameFromNumber
     * subtracts one before indexing.
     */
    public static final String[] MONTH_NAMES = new String[]{
            "Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    /**
     * Lowercase digit table used by bytesToHex; position n holds the hex character for the 4-bit
     * value n, so its output is always lowercase.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Shows HTML in a web view inside a transparent, cancelable dialog. The listener fires on the
     * OK button, on a tap anywhere on the container, and also on back press or an outside touch
     * through the cancel listener. Those are separate ways to close the dialog and each fires the
     * listener once, since dismiss() does not invoke the cancel listener.
     */
    public static void showHtmlOkDialog(AppCompatActivity act,
                                        String content, OnConfirmListener aListener) {
        final OnConfirmListener listener = aListener;

        View popupView = LayoutInflater.from(act).inflate(R.layout.dialog_notif_ok_html, null);

        final AdvancedWebView txt = popupView.findViewById(R.id.txt);
        txt.loadHtml(content);
        // A fully transparent web view background lets the dialog layout's own background show
        // through behind the HTML.
        txt.setBackgroundColor(0x00000000);

        // Cancelling is routed to the same listener, so callers cannot tell a confirmation from a
        // dismissal; code that must run whenever the dialog closes can rely on this.
        final MaterialDialog dialog = new MaterialDialog.Builder(act)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .customView(popupView, false)
                .cancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (null != listener) {
                                    listener.onConfirm();
                                }
                            }
                        })
                .build();

        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        };

        popupView.findViewById(R.id.btn_ok).setOnClickListener(listenerClick);
        // Binding the whole container to the same handler makes a tap anywhere on the popup behave
        // like the OK button.
        popupView.findViewById(R.id.container).setOnClickListener(listenerClick);

        // Clears the default dialog window background so only the rounded shapes in the custom
        // layout are visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Delegates unchanged to showOkDialogWithCallback, so the listener also fires on cancel.
     */
    public static void showOkDialog(AppCompatActivity act,
                                    String content, OnConfirmListener aListener) {
        showOkDialogWithCallback(act, content, aListener);
    }

    /**
     * Variant whose listener fires only from the OK button. Back press, outside touch and taps on
     * the container all close the dialog without notifying the caller, and the content string is
     * rendered with Html.fromHtml into a plain TextView.
     */
    public static void showOkDialogSimple(AppCompatActivity act,
                                          String content, OnConfirmListener aListener) {
        View popupView = LayoutInflater.from(act).inflate(R.layout.dialog_notif_ok, null);

        TextView txt = popupView.findViewById(R.id.txt);
        txt.setText(Html.fromHtml(content));

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .customView(popupView, false);

        final OnConfirmListener listener = aListener;
        // The empty cancel listener means a back press or outside touch closes the dialog
        // silently.
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        final MaterialDialog dialog = builder
                .build();

        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener listenerClick2 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        };

        popupView.findViewById(R.id.btn_ok).setOnClickListener(listenerClick2);
        // The container gets the dismiss-only handler, unlike showOkDialogWithCallback where it
        // confirms.
        popupView.findViewById(R.id.container).setOnClickListener(listenerClick);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Same behaviour as showHtmlOkDialog but renders the content through Html.fromHtml in a
     * TextView instead of a web view; the listener fires on the OK button, the container tap, and
     * on cancel.
     */
    public static void showOkDialogWithCallback(AppCompatActivity act,
                                                String content, OnConfirmListener aListener) {
        View popupView = LayoutInflater.from(act).inflate(R.layout.dialog_notif_ok, null);

        TextView txt = popupView.findViewById(R.id.txt);
        txt.setText(Html.fromHtml(content));

        final OnConfirmListener listener = aListener;

        final MaterialDialog dialog = new MaterialDialog.Builder(act)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .customView(popupView, false)
                .cancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (null != listener) {
                                    listener.onConfirm();
                                }
                            }
                        })
                .build();

        View.OnClickListener listenerClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        };

        popupView.findViewById(R.id.btn_ok).setOnClickListener(listenerClick);
        popupView.findViewById(R.id.container).setOnClickListener(listenerClick);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Builds a loading dialog that cannot be dismissed by the user and returns it without showing
     * it; callers call show() and dismiss() around their work. The animated drawable is loaded
     * with Glide into the layout's image view.
     */
    public static MaterialDialog createLoadingDialog(AppCompatActivity act) {
        View popupView = LayoutInflater.from(act).inflate(R.layout.dialog_loading, null);
        loadImage(act, (ImageView) popupView.findViewById(R.id.img), R.drawable.loading2);

        MaterialDialog dialog = new MaterialDialog.Builder(act)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(popupView, false)
                .build();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A dim amount of zero leaves the screen behind the spinner at full brightness.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.dismiss();
        return dialog;
    }

    /**
     * When flagFallback is false the window gets FLAG_SECURE, which blocks screenshots and screen
     * recording and hides the content in the recent-apps preview; when it is true nothing is
     * changed.
     */
    public static void setSecureFlag(Activity act) {
        if (!ApiConstants.flagFallback)
            act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Installs the toolbar as the action bar with an empty title and a custom up icon.
     * getSupportActionBar is non-null only after setSupportActionBar, so the order of these two
     * steps matters.
     */
    public static void setupToolbar(AppCompatActivity act, Toolbar toolbar, int newIcon) {
        toolbar.setTitle("");
        act.setSupportActionBar(toolbar);

        final ActionBar ab = act.getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(newIcon);
    }

    public static void setupTransparentToolbar(AppCompatActivity act, Toolbar toolbar, int newIcon) {

        toolbar.setTitle("");
        // Requires the toolbar to have a background drawable, otherwise this call throws a
        // NullPointerException; alpha 0 makes the bar see-through while keeping its icons.
        toolbar.getBackground().setAlpha(0);
        act.setSupportActionBar(toolbar);

        final ActionBar ab = act.getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(newIcon);
    }

    /**
     * Reads the top edge of the window's visible display frame, which equals the status bar height
     * once the window is laid out beneath it; call it after layout for a meaningful value.
     */
    public static int getStatusBarHeight(Activity act) {
        Rect rectangle = new Rect();
        Window window = act.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        return statusBarHeight;
    }

    /**
     * Returns true as soon as any known network reports the CONNECTED state, and false when the
     * connectivity service or its network list is unavailable.
     */
    public static boolean isNetworkConnected(Context ctx) {
        //check network
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Takes a date in yyyy-MM-dd form and treats the expiry day itself as still valid until
     * 23:59:59 device time. The result starts as true, so an unparseable or null date counts as
     * expired.
     */
    public static boolean isDateExpired(String expired_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean isExpired = true;

        try {
            // Appending the end-of-day time lets a date-only string match the full yyyy-MM-dd
            // HH:mm:ss pattern.
            Date strDate = sdf.parse(expired_time + " 23:59:59");
            if (Calendar.getInstance().getTime().getTime() <= strDate.getTime()) {
                isExpired = false;
            }

        } catch (Exception e) {

        }

        return isExpired;
    }

    /**
     * Returns 0 when the string does not match the pattern, so callers cannot distinguish a parse
     * failure from the epoch instant itself.
     */
    public static long parseDateToMillis(String expired_time, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

        try {
            return sdf.parse(expired_time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Formats with German conventions, dot for thousands and comma for decimals, and an empty
     * currency symbol. For 1234.5 it returns 1.234,50, and for 1500 it drops the zero cents and
     * returns 1.500.
     */
    public static final String formatCurrency(double value) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMAN);
        nf.setMinimumFractionDigits(2);

        DecimalFormat decimalFormat = (DecimalFormat) nf;
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(symbols);

        String formattedValue = nf.format(value).trim();
        // With the symbol blanked, the formatter still leaves the separator that sat before it at
        // the end; trim does not remove that character, so the last character is cut off
        // explicitly.
        formattedValue = formattedValue.substring(0, formattedValue.length() - 1);

        String[] temp = formattedValue.split(",");
        // Minimum two fraction digits guarantees a comma, so temp[1] always exists and holds the
        // cents.
        return temp[1].equals("00") ? temp[0] : formattedValue;

    }

    /**
     * Same as formatCurrency with an Rp. prefix added before the trailing character is cut, so
     * 1500 becomes Rp. 1.500 and 1234.5 becomes Rp. 1.234,50.
     */
    public static final String formatRupiahWithPrefix(double value) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.GERMAN);
        nf.setMinimumFractionDigits(2);

        DecimalFormat decimalFormat = (DecimalFormat) nf;
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(symbols);

        String formattedValue = "Rp. " + nf.format(value).trim();
        formattedValue = formattedValue.substring(0, formattedValue.length() - 1);

        String[] temp = formattedValue.split(",");
        return temp[1].equals("00") ? temp[0] : formattedValue;
    }

    /**
     * Maps a month number string to its Indonesian name, so 3 gives Maret. Values above 12 return
     * an empty string directly; zero, negatives and non-numeric text throw inside the try and also
     * end up as an empty string.
     */
    public static String monthNameFromNumber(String month) {
        try {
            Integer m = Integer.parseInt(month);
            if (m > 12)
                return "";

            return MONTH_NAMES[m - 1];
        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Plays a raw resource once on a new MediaPlayer. prepare() runs synchronously on the calling
     * thread, and the player releases itself when playback completes.
     */
    public static void playRawSound(ActivityBase act, int rawSoundId){
        MediaPlayer player = null;
        try {
            AssetFileDescriptor afd = act.getResources().openRawResourceFd(rawSoundId);
            player = new MediaPlayer();
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor can be closed as soon as setDataSource returns, because the
                // player has already taken the data source; the finally block closes it even if
                // setting the source fails.
                afd.close();
            }
            player.prepare();
            player.start();

            // Releasing on completion frees the native player, since no reference to it is kept
            // after this method returns.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.setLooping(false);
        } catch (IOException e) {
            e.printStackTrace();
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Raises the high hex digit of each red, green and blue channel by diff, capped at f; the low
     * digits are kept. For #123456 with diff 2 the result is #325476, and for #E0E0E0 with diff 4
     * each E becomes f, giving #f0f0f0. The input needs at least six hex characters after the
     * optional #.
     */
    public static String adjustColor(String secondaryColor, int diff) {
        String color = secondaryColor.replace("#", "");
        char[] charColor = color.toCharArray();

        int firstInt = Integer.valueOf("" + charColor[0], 16);
        firstInt += diff;
        // Capping at 15 keeps each channel a single hex digit, so the colour string keeps its
        // length.
        if (firstInt > 15) firstInt = 15;
        charColor[0] = Integer.toHexString(firstInt).charAt(0);

        int secondInt = Integer.valueOf("" + charColor[2], 16);
        secondInt += diff;
        if (secondInt > 15) secondInt = 15;
        charColor[2] = Integer.toHexString(secondInt).charAt(0);

        int thirdInt = Integer.valueOf("" + charColor[4], 16);
        thirdInt += diff;
        if (thirdInt > 15) thirdInt = 15;
        charColor[4] = Integer.toHexString(thirdInt).charAt(0);

        return "#" + charColor[0] + charColor[1] + charColor[2] + charColor[3] + charColor[4] + charColor[5];
    }


    /**
     * Shows a long toast with white text, 15 dp of horizontal padding and a rounded
     * semi-transparent background, customising the standard toast view in place.
     */
    public static void showStyledToast(Context ctx, String txt) {
        Toast toast = Toast.makeText(ctx, txt, Toast.LENGTH_LONG);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.WHITE);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        int padding15 = Math.round(dpToPx(ctx, 15));
        int padding10 = Math.round(dpToPx(ctx, 10));
        v.setPadding(padding15, 0, padding15, 0);
        v.setLayoutParams(params);

        toast.getView().setBackgroundResource(R.drawable.semitransparent_aa00_rounded5dp);
        toast.show();
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, so 15 dp on a
     * density 2.0 screen gives 30 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, r.getDisplayMetrics());
    }

    // shows a toast with the given text on long click, only while debug logging is on
    public static void attachDebugToast(final View view, final String text) {
        if (ApiConstants.flagOff) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppUtils.showStyledToast(view.getContext(), text);
                    // Returning true consumes the long click, so no other long-click handling runs
                    // on the view.
                    return true;
                }
            });
        }
    }

    /**
     * Shows a lock popup with an animated padlock. Cancel closes it; Subscribe opens blank screen
     * 8 carrying a ModelPackages built from the package id.
     */
    public static void showChapterLockedDialog(final ActivityBase act, final int packageId) {
        View popupView = LayoutInflater.from(act).inflate(R.layout.popup_chapter_locked, null);
        ImageView imgLock = popupView.findViewById(R.id.img_lock);
        loadImageNoFade(act, imgLock, R.drawable.anim_gembok);

        final MaterialDialog dialog = new MaterialDialog.Builder(act)
                .customView(popupView, false)
                .show();

        View.OnClickListener listenerCancel = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener listenerSubscribe = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ModelPackages m = new ModelPackages(packageId);
                // Uses the screen-id pattern, so screen 8 reads the ModelPackages object back from
                // SavingsBank by that id.
                AppUtils.startBlank(act, 8, m);
            }
        };

        popupView.findViewById(R.id.btn_cancel).setOnClickListener(listenerCancel);
        popupView.findViewById(R.id.btn_subscribe).setOnClickListener(listenerSubscribe);
    }

    /**
     * Formats the device's current time, then shifts it into UTC+7 wall time through
     * convertToLocal. On a device at UTC+9, 10:00:00 becomes 08:00:00.
     */
    public static String getCurrentDateTime() {
        String tsDateTime = String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()));
        return convertToLocal(tsDateTime);
    }

    public static String getTodayDate() {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR) + 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);

        return padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + "-" + padTwoDigits(m + 1) + "-" + y;
    }

    public static String getCurrentMonth() {
        return padTwoDigits(Calendar.getInstance().get(Calendar.MONTH) + 1); // Calendar.MONTH count from 0
    }

    /**
     * Minutes are not capped at 60, so 3,725,000 ms gives 62 minutes and 5 seconds, shown as
     * 62:05.
     */
    public static String formatDurationMinSec(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Takes seconds, not milliseconds. 3725 gives 1:02:05; the hour wraps at 24, so 90000 seconds
     * shows as 1:00:00.
     */
    public static String formatTimeHms(long lTime) {
        long second = lTime % 60;

        long minute = (lTime / 60) % 60;

        // The modulo drops whole days, so durations of a day or more lose that part.
        long hour = (lTime / 3600) % 24;

        String time = String.format("%d:%02d:%02d", hour, minute, second);

        return time;
    }

    /**
     * Same arithmetic as formatTimeHms with unit letters, so 3725 seconds gives 1h:02M:05S.
     */
    public static String formatTimeHmsLabeled(long lTime) {
        long second = lTime % 60;

        long minute = (lTime / 60) % 60;

        long hour = (lTime / 3600) % 24;

        String time = String.format("%dh:%02dM:%02dS", hour, minute, second);

        return time;
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, so 125 gives 02:05. Minutes keep growing
     * past 59, so 6000 gives 100:00.
     */
    public static String formatMinutesSeconds(long seconds) {
        double menit;
        String strMenit, strSec;

        menit = Math.floor(Double.valueOf("" + seconds) / 60d);

        strMenit = "" + Math.round(menit);

        if (strMenit.length() == 1) strMenit = "0" + strMenit;

        strSec = "" + (seconds % 60);
        if (strSec.length() == 1) strSec = "0" + strSec;

        return strMenit + ":" + strSec;
    }

    /**
     * Uses float division and rounds half up, so 3 of 8 gives 38. A zero divisor yields NaN or
     * Infinity, which Math.round turns into 0 for 0/0 and 2147483647 for a positive nominal.
     */
    public static String calculatePercent(int nominal, int pembagi) {
        return "" + Math.round((nominal * 100f) / pembagi);
    }

    /**
     * Maps 1 to A through 26 to Z; any other value throws StringIndexOutOfBoundsException.
     */
    public static String letterFromNumber(int number) {
        return "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(number - 1);
    }

    /**
     * Loads a drawable resource through Glide with centre cropping and Glide's default transition.
     */
    public static void loadImage(Context act, ImageView img, int drawableId) {
        Glide
                .with(act)
                .load(drawableId)
                .centerCrop()
                .into(img);
    }

    /**
     * Same as loadImage without a transition and without centre cropping, so the drawable is
     * scaled by the view's own scale type.
     */
    public static void loadImageNoFade(Context act, ImageView img, int drawableId) {
        Glide
                .with(act)
                .load(drawableId)
                .dontAnimate()
                .into(img);
    }

    /**
     * Works only when the view currently shows a BitmapDrawable; any other drawable throws
     * ClassCastException and an empty view throws NullPointerException.
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        return bitmap;
    }

    // shifts an "HH:mm" time from WIB (UTC+7) to the device time zone
    public static String convertToHourMinute(String dateTime) {
        if (dateTime == null)
            return null;

        if (dateTime.equalsIgnoreCase(""))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        try {
            Date srcDate = sdf.parse(dateTime);

            TimeZone tz = TimeZone.getDefault();
            // The shift adds the device's raw offset and removes seven hours; with the device at
            // UTC+0, 10:00 becomes 03:00. Raw offset ignores daylight saving. Unparseable input is
            // returned unchanged.
            String ret = sdf.format(new Date(srcDate.getTime() - 3600 * 7 * 1000 + tz.getRawOffset()));

            dateTime = ret;
        } catch (Exception e) {

        }

        return dateTime;
    }

    // shifts a date time from the device time zone to WIB (UTC+7)
    public static String convertToLocal(String dateTime) {
        if (dateTime == null)
            return null;

        if (dateTime.equalsIgnoreCase(""))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date srcDate = sdf.parse(dateTime);

            TimeZone tz = TimeZone.getDefault();
            // The opposite shift of convertToHourMinute; with the device at UTC+9, 10:00:00
            // becomes 08:00:00. Unparseable input is returned unchanged rather than null.
            String ret = sdf.format(new Date(srcDate.getTime() + 3600 * 7 * 1000 - tz.getRawOffset()));

            dateTime = ret;
        } catch (Exception e) {

        }

        return dateTime;
    }

    /**
     * Returns a Date whose instant is moved so that formatting it in the device zone shows UTC+7
     * wall time; with the device at UTC+0 it adds seven hours.
     */
    public static Date convertDateToWib(Date date) {
        TimeZone tz = TimeZone.getDefault();
        long newTime = date.getTime() - tz.getRawOffset();
        return new Date(newTime + 3600 * 7 * 1000);
    }

    /**
     * Applies convertTimezoneFormat with the yyyy-MM-dd HH:mm:ss pattern used elsewhere in this
     * class.
     */
    public static String convertTimezone(String dateTime) {
        return convertTimezoneFormat("yyyy-MM-dd HH:mm:ss", dateTime);
    }

    // shifts a date time from WIB (UTC+7) to the device time zone
    public static String convertTimezoneFormat(String inputFormat, String dateTime) {
        if (dateTime == null)
            return null;

        if (dateTime.equalsIgnoreCase(""))
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat(inputFormat);

        try {
            Date srcDate = sdf.parse(dateTime);

            long newTime = srcDate.getTime();
            // The same pattern parses and formats, so the output keeps the input layout; with the
            // device at UTC+8, 10:00 becomes 11:00. Unparseable input is returned unchanged.
            newTime = newTime - 3600 * 7 * 1000;
            TimeZone tz = TimeZone.getDefault();
            newTime = newTime + tz.getRawOffset();
            String ret = sdf.format(new Date(newTime));

            dateTime = ret;
        } catch (Exception e) {

        }

        return dateTime;
    }

    /**
     * Parses with fromPattern and formats with toPattern in the default locale; unlike the convert
     * helpers, it returns null when parsing fails and does not shift time zones.
     */
    public static String reformatDate(String date, String fromPattern, String toPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(fromPattern);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(toPattern, Locale.getDefault());
        Date date_ = null;

        try {
            date_ = sdf.parse(date);
            return dateFormatter.format(date_);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Logs under the fixed NPLOG tag through logLong, so nothing is written while
     * ApiConstants.flagOff is false.
     */
    public static void logDebug(String err) {
        logLong("NPLOG", err);
    }

    // logs in chunks of 4000 characters, only while debug logging is on
    public static void logLong(String tag, String err) {
        if (ApiConstants.flagOff) {
            // Logcat truncates long entries, so the text is split; a 9000-character message is
            // written as 4000, 4000 and 1000 characters.
            while (err.length() > 4000) {
                writeLog(tag, err.substring(0, 4000));
                err = err.substring(4000);
            }
            writeLog(tag, err);
        }
    }

    public static void writeLog(String tag, String err) {
        Log.d(tag, err);
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when no app can open it.
     */
    public static void openUrl(AppCompatActivity act, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        act.startActivity(i);
    }

    public static void openUrlInBrowser(ActivityBase act, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        act.startActivity(i);
    }

    /**
     * Recreates the current activity without animation. The reload mark is set first so the new
     * instance sees it when it starts, and the transition override is applied both after finish
     * and after start to suppress the exit and the enter animations.
     */
    @SuppressLint("NewApi")
    public static final void restartActivity(Activity act) {
        logDebug("intent activity");
        SavingsBank.markForceReload();
        Intent i = new Intent(act, act.getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.finish();
        act.overridePendingTransition(0, 0);
        act.startActivity(i);
        act.overridePendingTransition(0, 0);
    }

    //start blank activity generic layout
    public static void startBlank(ActivityBase act, int screenId, Object objTransfer) {
        // Delegates to startBlankActivity, which builds the intent with createBlankIntent.
        startBlankActivity(act, screenId, objTransfer);
    }

    /**
     * Saves an empty Object under the screen id, for screens that need no payload.
     */
    public static void launchBlank(ActivityBase act, int screenId) {
        startBlank(act, screenId, new Object());
    }

    /**
     * Launches the blank host like startBlankActivity, then finishes the caller so it is removed
     * from the back stack.
     */
    public static void startBlankAndFinish(ActivityBase act, int screenId, Object objTransfer) {
        Intent i = new Intent(act, ActivityBlank.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);

        act.startActivity(i);
        act.finish();
    }

    public static void startBlankActivity(Activity act, int screenId, Object objTransfer) {
        act.startActivity(createBlankIntent(act, screenId, objTransfer));
    }

    /**
     * Uses the screen id as the request code, so onActivityResult can tell results apart by
     * screen.
     */
    public static void startBlankForResult(Activity act, int screenId, Object objTransfer) {
        act.startActivityForResult(createBlankIntent(act, screenId, objTransfer), screenId);
    }

    /**
     * Builds the intent shared by the blank launchers. Both extras hold the screen id; the payload
     * is not put into the intent but saved in SavingsBank under that id, so it need not be
     * Parcelable or Serializable. The save happens before the intent is returned, so it is in
     * place before the host starts.
     */
    public static Intent createBlankIntent(Activity act, int screenId, Object objTransfer) {
        Intent i = new Intent(act, ActivityBlank.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        return i;
    }

    /**
     * Same as startBlankForResult but with a request code chosen by the caller, separate from the
     * screen id.
     */
    public static void startBlankActivityForResult(ActivityBase act, int screenId, int request, Object objTransfer) {
        Intent i = new Intent(act, ActivityBlank.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivityForResult(i, request);
    }

    //end start blank activity generic layout

    //start rotate activity
    public static void startRotateActivity(ActivityBase act, int screenId, Object objTransfer) {
        // Same screen-id pattern, targeting the host activity that supports rotation.
        Intent i = new Intent(act, ActivityBlankRotateSupport.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivity(i);
    }
    /**
     * Starts the rotating host with an empty Object payload.
     */
    public static void launchRotateBlank(ActivityBase act, int screenId) {
        startRotateActivity(act, screenId, new Object());
    }

    /**
     * Rotating host with a request code chosen by the caller.
     */
    public static void startRotateActivityForResult(ActivityBase act, int screenId, int request, Object objTransfer) {
        Intent i = new Intent(act, ActivityBlankRotateSupport.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivityForResult(i, request);
    }

    //end rotate activity

    //start video activity
    public static void startVideoActivity(ActivityBase act, int screenId, Object objTransfer) {
        // Same pattern with the video host activity.
        Intent i = new Intent(act, ActivityBlankRotateSupportVideo.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivity(i);
    }

    /**
     * Video host with a request code chosen by the caller.
     */
    public static void startVideoActivityForResult(ActivityBase act, int screenId, int request, Object objTransfer) {
        Intent i = new Intent(act, ActivityBlankRotateSupportVideo.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivityForResult(i, request);
    }

    //end video activity

    //start video activity single top
    public static void startVideoActivitySingleTop(ActivityBase act, int screenId, Object objTransfer) {
        // Same pattern with the single-top video host.
        Intent i = new Intent(act, ActivityVideoRotateSingleTop.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivity(i);
    }

    //start transparent activity layout transparent
    public static void launchTransparent(ActivityBase act, int screenId) {
        // Starts the transparent host with an empty Object payload.
        startTransparentActivity(act, screenId, new Object());
    }

    public static void startTransparentActivity(ActivityBase act, int screenId, Object objTransfer) {
        Intent i = new Intent(act, ActivityTransparent.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivity(i);
        // Overriding the transition right after startActivity swaps in the slide animations for
        // this launch.
        act.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Transparent host launched for a result, with the same slide transition.
     */
    public static void startTransparentForResult(ActivityBase act, int screenId, int request, Object objTransfer) {
        Intent i = new Intent(act, ActivityTransparent.class);
        i.putExtra("fragment", screenId);
        SavingsBank.saveParcelById(screenId, objTransfer);
        i.putExtra("object", screenId);
        act.startActivityForResult(i, request);
        act.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    //end transparent activity layout transparent


    // clear the "-na-" placeholder when the field gets focus
    public static void clearDashOnFocus(final EditText edt) {
        // Replaces any focus listener already set on the field. Matching ignores case, and only
        // text that is exactly that placeholder is cleared.
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && edt.getText().toString().equalsIgnoreCase("-na-"))
                    edt.setText("");
            }
        });
    }

    /**
     * Null and empty strings fail the isEmpty check before the pattern is applied.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Accepts 9 to 13 characters starting with 8, the form left after normalizeUsername strips the
     * prefix; the remaining characters are not checked to be digits, and a null string throws.
     */
    public static boolean isValidPhoneNumber(String phone) {
        return phone.length() >= 9 && phone.length() <= 13 && phone.charAt(0) == '8';
    }

    // strips a leading "0", "62" or "+62" from a phone number login
    public static String normalizeUsername(String username) {
        // Text containing @ is treated as an email and returned as is. For a phone login, 08123
        // becomes 8123, 628123 becomes 8123 and +628123 becomes 8123; an empty string is returned
        // unchanged.
        if (!username.contains("@")) {
            String first1 = username.substring(0, Math.min(1, username.length()));
            String first2 = username.substring(0, Math.min(2, username.length()));
            String first3 = username.substring(0, Math.min(3, username.length()));
            // The checks run in this order and at most one prefix is removed, so 0 is tested
            // first, then 62, then +62.
            if (first1.contains("0")) {
                username = username.substring(1);
            } else if (first2.contains("62")) {
                username = username.substring(2);
            } else if (first3.contains("+62")) {
                username = username.substring(3);
            }
        }
        logDebug("UName ret " + username);
        return username;
    }

    /**
     * Case-insensitive English to Indonesian day name; unknown text returns an empty string.
     */
    public static String indonesianDayFromEnglish(String day) {
        if (day.equalsIgnoreCase("sunday")) {
            return "Minggu";
        } else if (day.equalsIgnoreCase("monday")) {
            return "Senin";
        } else if (day.equalsIgnoreCase("tuesday")) {
            return "Selasa";
        } else if (day.equalsIgnoreCase("wednesday")) {
            return "Rabu";
        } else if (day.equalsIgnoreCase("thursday")) {
            return "Kamis";
        } else if (day.equalsIgnoreCase("friday")) {
            return "Jumat";
        } else if (day.equalsIgnoreCase("saturday")) {
            return "Sabtu";
        }

        return "";
    }

    /**
     * The numbering follows Calendar.DAY_OF_WEEK, where 1 is Sunday, so 1 gives Minggu and 7 gives
     * Sabtu; anything else returns an empty string.
     */
    public static String indonesianDayFromNumber(String day) {
        if (day.equalsIgnoreCase("1")) {
            return "Minggu";
        } else if (day.equalsIgnoreCase("2")) {
            return "Senin";
        } else if (day.equalsIgnoreCase("3")) {
            return "Selasa";
        } else if (day.equalsIgnoreCase("4")) {
            return "Rabu";
        } else if (day.equalsIgnoreCase("5")) {
            return "Kamis";
        } else if (day.equalsIgnoreCase("6")) {
            return "Jumat";
        } else if (day.equalsIgnoreCase("7")) {
            return "Sabtu";
        }

        return "";
    }

    /**
     * Builds a sort key that orders days from Monday, so senin becomes 1senin and minggu becomes
     * 7minggu. The original casing of the day is kept after the digit.
     */
    public static String dayNumberPrefix(String day) {
        if (day.equalsIgnoreCase("minggu")) {
            return "7" + day;
        } else if (day.equalsIgnoreCase("senin")) {
            return "1" + day;
        } else if (day.equalsIgnoreCase("selasa")) {
            return "2" + day;
        } else if (day.equalsIgnoreCase("rabu")) {
            return "3" + day;
        } else if (day.equalsIgnoreCase("kamis")) {
            return "4" + day;
        } else if (day.equalsIgnoreCase("jumat")) {
            return "5" + day;
        } else if (day.equalsIgnoreCase("sabtu")) {
            return "6" + day;
        }
        // Unknown names get 0 and therefore sort before every known day.
        return "0" + day;
    }

    /**
     * An empty string means valid; otherwise it returns a message ready to show.
     */
    public static String validateWhatsapp(String whatsapp) {
        if (!isValidPhoneNumber(whatsapp))
            return "No whatsapp tidak valid";

        return "";
    }

    /**
     * Returns false when no subscription information is cached; otherwise true only when the
     * free-pack flag equals 1.
     */
    public static boolean isFreePackageActive() {
        MAPIRespSubscriptionInformation subs = CacheHelper.getSubscriptionInformation();

        if (subs == null)
            return false;

        return subs.is_soal_freepack_active == 1;
    }

    /**
     * Same cache lookup as isFreePackageActive, reading the package-active flag instead.
     */
    public static boolean isSoalPackageActive() {
        MAPIRespSubscriptionInformation subs = CacheHelper.getSubscriptionInformation();

        if (subs == null)
            return false;

        return subs.is_soal_packageActive == 1;
    }

    /**
     * Inserts a 4x path segment into every icon path, then replaces an absolute icon host prefix
     * with one resolved through ApiRequests.resolveUrl. The second source text does not contain
     * the first pattern, so the two replacements do not interfere.
     */
    public static String fixIconUrls(String sText) {
        sText = sText.replace("images/icons/ess_icons", "images/icons/ess_icons/4x");
        sText = sText.replace("https://assessment.learning.example/icon/resources/", api.ApiRequests.resolveUrl("https://cdn.learning.example/web/images/icons/ess_icons/4x/"));

        return sText;
    }

    /**
     * Decodes numeric entities written with exactly ten decimal digits, one distinct entity per
     * pass, and recurses until none remains. A null input is treated as an empty string.
     */
    public static String decodeHtmlEntities(String input) {
        if (input == null)
            input = "";

        // The leading greedy .* makes group 1 the last such entity in the string, and matches()
        // requires the pattern to cover the whole input.
        Pattern p = Pattern.compile(".*(\\&\\#\\d{10};).*");
        Matcher m = p.matcher(input);

        // The match runs on the raw input while replacements run on the cleaned copy from
        // replaceSpecialChars.
        String res = replaceSpecialChars(input);

        if (m.matches()) {
            String deciVal = m.group(1).substring(2, m.group(1).length() - 1);

            // A ten-digit number is at least 1,000,000,000, eight hex digits, so taking the last
            // four hex digits below never runs short.
            deciVal = Long.toHexString(Long.valueOf(deciVal));

            deciVal = deciVal.substring(deciVal.length() - 4);

            // A few exact entities whose low four hex digits map to fixed code points are swapped
            // for other code points; all other values use those four hex digits directly as a
            // UTF-16 character.
            if (deciVal.equalsIgnoreCase("0085"))
                deciVal = "2026";
            else if (deciVal.equalsIgnoreCase("0000")) {
                if (m.group(1).equalsIgnoreCase("&#2013265920;"))
                    deciVal = "2192";
            } else if (deciVal.equalsIgnoreCase("0001")) {
                if (m.group(1).equalsIgnoreCase("&#2013265921;"))
                    deciVal = "00E1";
            } else if (deciVal.equalsIgnoreCase("0018")) {
                if (m.group(1).equalsIgnoreCase("&#2013265944;"))
                    deciVal = "00D8";
            } else if (deciVal.equalsIgnoreCase("0009")) {
                if (m.group(1).equalsIgnoreCase("&#2013265929;"))
                    deciVal = "00E9";
            }

            // The entity text contains no regex metacharacters, so replaceAll treats it literally
            // and replaces every occurrence of that entity. The recursive call then handles any
            // other entity, and it ends because each pass removes one entity.
            res = res.replaceAll(m.group(1), Character.toString((char) Integer.parseInt(deciVal, 16)));

            //handle double ent
            res = decodeHtmlEntities(res);
        }

        return res;
    }

    /**
     * Replaces the Unicode replacement character followed by a space, and one numeric entity
     * followed by a space, with three dots.
     */
    public static String replaceSpecialChars(String input) {
        String res = input.replaceAll("\uFFFD ", "...");
        res = res.replaceAll("&#2013266053; ", "...");

        return res;
    }

    /**
     * Shows a success popup that cannot be cancelled by back press or an outside touch, so the
     * user must pick one of its two buttons. When src is coin, the title, description and main
     * button text switch to the coin wording.
     */
    public static void showPaymentSuccessDialog(final ActivityBase act, String src) {

        View popupView = LayoutInflater.from(act)
                .inflate(R.layout.dialog_payment_success, null);


        final Dialog dialog = new MaterialDialog.Builder(act)
                .customView(popupView, false)
                .show();

        // These setters run after show(), on the dialog already displayed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView button = popupView.findViewById(R.id.btn_start);
        TextView btnHistory = popupView.findViewById(R.id.btn_history);
        TextView title = popupView.findViewById(R.id.tv_success_title);
        TextView description = popupView.findViewById(R.id.tv_success_desc);

        //special for coin flow
        if ("coin".equals(src)) {
            title.setText("Terima kasih telah membeli\nKoin Ruang Ilmu");
            description.setText("Koin kamu telah bertambah otomatis");

            button.setText("Mulai Bertanya");
        }

        button.setOnClickListener(view -> onPaymentSuccessClick(src, act, view));

        btnHistory.setOnClickListener(view -> openProfile(act, view));
    }

    /**
     * For the coin source it opens the Flutter question screen and finishes the current activity;
     * for any other source, including null, it restarts the main screen on a cleared task.
     */
    public static void onPaymentSuccessClick(String src, ActivityBase act, View view) {
        if ("coin".equals(src)) {
            MarksFlutterActivity.launch(act, new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_TANYA));
            act.finish();
        }
        else {
            // With these flags the back stack is wiped, so the main screen becomes the only
            // activity left.
            openActivityClearTop(act, ActivityMainNew.class);
        }
    }


    /**
     * Opens blank screen 16 with an empty ModelProfile and finishes the current activity.
     */
    public static void openProfile(ActivityBase act, View view) {
        ModelProfile modelProfile = new ModelProfile();

        startBlankAndFinish(act, 16, modelProfile);

    }

    /**
     * Unchecked cast, so a tag of the wrong type throws ClassCastException at the caller's
     * assignment, not here. The parent must be a View.
     */
    public static <OBJ> OBJ getParentTag(View v) {
        return (OBJ) ((View) v.getParent()).getTag();
    }

    /**
     * Stores the tag on the view's parent, letting sibling views share one value; the counterpart
     * of getParentTag.
     */
    public static <OBJ> void setParentTag(View v, OBJ tag) {
        ((View) v.getParent()).setTag(tag);
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task, so pressing
     * back from it leaves the app.
     */
    public static void openActivityClearTop(AppCompatActivity act, Class actClass) {
        Intent i = new Intent(act, actClass);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(i);
    }

    /**
     * Probes the package manager and maps NameNotFoundException to false.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts a high-priority notification with a big picture. It opens a network connection to
     * fetch the image, so it blocks and must run off the main thread. NOTIF_ID is both the
     * notification id and the content intent's request code, so a later call with the same id
     * replaces the earlier notification.
     */
    public static void showBigPictureNotification(Context context, Intent resultIntent,
                                                  String CHANNEL_ID_NOTIF,
                                                  int NOTIF_ID, Class cls,
                                                  String title,
                                                  String bigText,
                                                  String imageURL) throws IOException {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and above a channel must exist before notifying; creating it again with the
        // same id keeps the importance the user has already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "global";
            String Description = "Global Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_NOTIF, name, importance);
            mChannel.setDescription(Description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        // A push without a picture is shown with its text alone.
        Bitmap largeIcon = null;
        // The image is decoded straight from the stream, so a bad URL or a connection failure
        // propagates as IOException to the caller; the stream is closed either way.
        if (imageURL != null) {
            URL url = new URL(imageURL);
            try (InputStream imageStream = url.openConnection().getInputStream()) {
                largeIcon = BitmapFactory.decodeStream(imageStream);
            }
        }
        // The three action buttons share this one pending intent, so each opens the same result
        // intent.
        PendingIntent pending = PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_MUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID_NOTIF)
                .setSmallIcon(R.drawable.ic_notif_small)
                .setContentTitle(title)
                .setContentText(bigText)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeIcon))
                .addAction(0, "Action1", pending)
                .addAction(0, "Action2", pending)
                .addAction(0, "Action3", pending)
                .setPriority(NotificationCompat.PRIORITY_MAX);


        // The stack builder object will contain an artificial back stack for
        // the started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(cls);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // The back stack built from cls's parents means pressing back from the opened screen leads
        // to its parent rather than out of the app.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        NOTIF_ID,
                        PendingIntent.FLAG_IMMUTABLE
                );

        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(NOTIF_ID, notification);
    }

    /**
     * Keeps the last two characters, so 5 gives 05, 12 gives 12 and 123 gives 23.
     */
    public static String padTwoDigits(Integer number) {
        String strNum = "0" + number;
        return strNum.substring(strNum.length() - 2);
    }

    /**
     * SRC_IN keeps the image's alpha shape and replaces its colours with the resolved colour
     * resource.
     */
    public static void tintImage(ImageView img, Context ctx, int colorId) {
        img.setColorFilter(ContextCompat.getColor(ctx, colorId), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Deletes the file when it was last modified more than seven days, 604,800,000 ms, ago. A
     * missing file reports a lastModified of 0, so delete is attempted and simply returns false.
     */
    public static void cleanOldFile(File file) {
        long cutoff = System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000L); // 7 days

        logDebug("File lastModified: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(file.lastModified()));
        if (file.lastModified() < cutoff) {
            file.delete();
        }
    }

    public static boolean isDateBefore(String dateString1, String dateString2) {
        //check if datestring1 is not after datestring2
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        org.joda.time.base.AbstractDateTime start = dtf.parseDateTime(dateString1);
        DateTime end = dtf.parseDateTime(dateString2);

        logDebug("cek date1 " + start + " date2 " + end + " compare " + start.compareTo(end));

        // Equal timestamps also return true, so the check means not after rather than strictly
        // before; a string that does not match the pattern throws IllegalArgumentException from
        // Joda.
        if (start.compareTo(end) <= 0) {
            System.out.println("dateString1 is an earlier date than dateString2");
            return true;

        }
        return false;
    }

    /**
     * Returns 0 for null, empty or non-numeric text, so 12a gives 0; callers cannot tell a real 0
     * from a failure.
     */
    public static int parseIntSafe(String s) {
        int output = 0;

        try {
            output = Integer.valueOf(s);
        } catch (Exception e) {

        }

        return output;
    }

    /**
     * The permission lint is suppressed, so callers must hold READ_PHONE_STATE first, for example
     * through checkPhoneStatePermission. Any exception, including a SecurityException, leaves the
     * empty string as the result.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(ActivityBase act) {
        String deviceId = "";

        TelephonyManager mTelephony = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = mTelephony.getDeviceId();
        } catch (Exception e) {

        }

        return deviceId;
    }

    /**
     * Returns true when READ_PHONE_STATE is granted. Otherwise it starts the system request and
     * returns false; the answer arrives later in onRequestPermissionsResult with the given request
     * code.
     */
    public static boolean checkPhoneStatePermission(ActivityBase act, int permissionRequestCode) {
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    permissionRequestCode);

            return false;
        }

        return true;
    }

    /**
     * Parses in the device zone, converts to UTC and prints with the same pattern; on a device at
     * UTC+7, 10:00 becomes 03:00. A mismatched string throws IllegalArgumentException.
     */
    public static String parseDateTime(String date, String pattern) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
        return convertToTimeZone(DateTime.parse(date, dtf)).toString(dtf);
    }

    /**
     * Keeps the instant and changes only the zone used to print it.
     */
    public static DateTime convertToTimeZone(DateTime datetime) {
        return datetime.withZone(DateTimeZone.UTC);
    }

    /**
     * Checks run in order and the first failure wins: identical numbers first, then the student's
     * number, then the parent's. An empty string means both pass.
     */
    public static String validateWhatsappPair(String whatsapp, String whatsappTmp) {
        if (whatsapp.equals(whatsappTmp))
            return "No whatsapp tidak boleh sama!";
        else if (!isValidPhoneNumber(whatsapp))
            return "No whatsapp tidak valid";
        else if (!isValidPhoneNumber(whatsappTmp))
            return "No whatsapp orang tua tidak valid";


        return "";
    }

    /**
     * Writes the bitmap at quality 100 into the public Downloads folder and returns its content
     * Uri, or null on failure. Android 10 and above go through MediaStore, with no storage
     * permission needed; older versions write a file directly.
     */
    public static Uri saveBitmapToDownloads(
            @NonNull final Context context,
            @NonNull final Bitmap bitmap,
            @NonNull final Bitmap.CompressFormat format,
            @NonNull final String mimeType,
            @NonNull final String displayName) {
        // RELATIVE_PATH and MediaStore.Downloads exist only from Android 10, hence the version
        // split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final String relativeLocation = Environment.DIRECTORY_DOWNLOADS;
            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            final ContentResolver resolver = context.getContentResolver();
            OutputStream stream = null;
            Uri uri = null;
            try {
                final Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                uri = resolver.insert(contentUri, contentValues);
                // insert returns null when the provider rejects the row, so there is no stream to
                // open.
                if (uri == null) {
                    return null;
                }
                stream = resolver.openOutputStream(uri);
                // compress returns false when the format cannot be written, and the caller then
                // gets null.
                if (stream == null || !bitmap.compress(format, 100, stream)) {
                    return null;
                }
                return uri;
            } catch (Exception e) {
                // An exception after insert deletes the new row so the Downloads listing does not
                // keep an empty entry.
                if (uri != null) {
                    // Don't leave an orphan entry in the MediaStore
                    try {
                        resolver.delete(uri, null, null);
                    } catch (Throwable t) {
                        // ignored
                    }
                }
                return null;
            } catch (Throwable e) {
                return null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        } else {
            // Before Android 10 the public directory is written to directly, which needs storage
            // write permission, and the folder is created when missing.
            final File downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!downloadsPath.exists()) {
                downloadsPath.mkdirs();
            }
            try {
                final File file = new File(downloadsPath, displayName);
                // Append is false, so an existing file with the same display name is overwritten.
                final FileOutputStream stream = new FileOutputStream(file, false);
                bitmap.compress(format, 100, stream);
                stream.flush();
                stream.close();

                // The authority must match a FileProvider declared by the app whose paths cover
                // the Downloads folder, otherwise getUriForFile throws and the method returns
                // null.
                Uri uri = FileProvider.getUriForFile(context, "id.mivinex.learningapp.provider", file);

                return uri;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    /**
     * Two lowercase hex characters per byte, high nibble first, so bytes 0x0F and 0xA0 give 0fa0.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and prints as ff.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Encrypts with AES in CBC mode with PKCS5 padding and returns the ciphertext as lowercase
     * hex. The key's UTF-8 bytes are the AES key directly, so the key must be 16, 24 or 32 bytes;
     * any other length, or any other failure, returns null.
     */
    public static String encryptAes(String value, String key) {
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[16];
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // Padding rounds up to whole 16-byte blocks, so a 5-byte value gives 16 bytes, which
            // is 32 hex characters.
            byte[] encrypted = cipher.doFinal(value.getBytes());

            return bytesToHex(encrypted);
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * PNG is lossless, so the quality argument 30 has no effect on the output. Base64.DEFAULT
     * inserts a line break every 76 characters.
     */
    public static String encodeBitmapPng(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 3;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 30, outStream);
        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Full-quality JPEG; NO_WRAP keeps the Base64 text on a single line, unlike encodeBitmapPng.
     */
    public static String encodeBitmapJpeg(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        return Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Covers only 1 to 12; any other number throws ArrayIndexOutOfBoundsException.
     */
    public static String toRomanNumeral(int number) {
        String[] numerals = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

        return numerals[number-1];
    }

    /**
     * Maps a colour code to its progress background; codes 2, 8 and above, and all others outside
     * the listed cases fall back to circle_white.
     */
    public static int getProgressDrawable (int color) {
        switch (color) {
            case 1:
                return R.drawable.rounded_progress_blue;
            case 3:
                return R.drawable.round_gradient_orange;
            case 4:
                return R.drawable.rounded_progress_blue_dark;
            case 5:
                return R.drawable.rounded_progress_gray;
            case 6:
                return R.drawable.rounded_progress_green;
            case 7:
                return R.drawable.rounded_progress_red;
            default:
                return R.drawable.circle_white;
        }
    }
    /**
     * The white-text codes are exactly the codes that get a filled drawable in
     * getProgressDrawable; every other code, which gets circle_white, gets the darker text colour.
     */
    public static int getProgressTextColor (int color) {
        switch (color) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return R.color.white;
            default:
                return R.color.text_40;
        }
    }

    /**
     * Maps grades 1 to 5 to A through E and anything else to a dash.
     */
    public static String gradeLetter(int grade) {
        switch (grade) {
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            case 5:
                return "E";
            default:
                return "-";
        }
    }

    /**
     * Reports the default display's size in pixels; x is used as the screen width elsewhere in
     * this class.
     */
    public static Point getScreenSize(ActivityBase act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }


    /**
     * Applies CircleCrop and then RoundedCorners in that order to a drawable resource.
     */
    public static void loadGlideImage(Activity act, int drawableId, int radius, ImageView img) {
        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop(), new RoundedCorners(radius));

        Glide
                .with(act)
                .load(drawableId)
                .apply(options)
                .into(img);
    }

    /**
     * Loads a URL with centre cropping and shows the given drawable while loading; no error
     * drawable is set.
     */
    public static void loadImageSimple(ActivityBase act, String url, ImageView img, int loadingDrawableId) {
        Glide
                .with(act)
                .load(url)
                .centerCrop()
                .placeholder(loadingDrawableId)
                .into(img);
    }

    /**
     * Shows the given drawable while the URL loads, without cropping and without an error
     * drawable.
     */
    public static void loadImageSimpleNoPlaceholder(ActivityBase act, String url, ImageView img, int errorId) {
        Glide
                .with(act)
                .load(url)
                .placeholder(errorId)
                .into(img);
    }

    /**
     * Concatenating with an empty string turns a null url into the text null, so the load fails
     * and the error drawable is shown instead.
     */
    public static void loadImageWithPlaceholder(ActivityBase act, String url, ImageView img, int loadingDrawableId, int errorDrawableId) {
        Glide
                .with(act)
                .load(""+url)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(loadingDrawableId)
                .error(errorDrawableId)
                .into(img);
    }

    /**
     * Same circle-cropped loading and error handling as loadImageWithPlaceholder, with a Drawable
     * as the source.
     */
    public static void loadDrawableImage(ActivityBase act, Drawable drawable, ImageView img, int loadingDrawableId, int errorDrawableId) {

        Glide
                .with(act)
                .load(drawable)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(loadingDrawableId)
                .error(errorDrawableId)
                .into(img);
    }

    /**
     * Same circle-cropped loading and error handling, decoding the image from a byte array.
     */
    public static void loadImageBytes(ActivityBase act, byte[] bytes, ImageView img, int loadingDrawableId, int errorDrawableId) {
        Glide
                .with(act)
                .load(bytes)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(loadingDrawableId)
                .error(errorDrawableId)
                .into(img);
    }

    /**
     * Centre-cropped URL load with separate loading and error drawables and no circle crop.
     */
    public static void loadImageWithError(ActivityBase act, String url, ImageView img, int loadingDrawableId, int errorDrawableId) {
        Glide
                .with(act)
                .load(url)
                .centerCrop()
                .placeholder(loadingDrawableId)
                .error(errorDrawableId)
                .into(img);
    }

    /**
     * URL load without a transition, using the given drawable while loading.
     */
    public static void loadImageNoPlaceholder(ActivityBase act, String url, ImageView img, int errorDrawableId) {
        Glide
                .with(act)
                .load(url)
                .dontAnimate()
                .placeholder(errorDrawableId)
                .into(img);
    }

    /**
     * Posts the user log status built from the activity and endToListen, and registers the request
     * with the tracker under cls. The response is parsed as a progress report, and the null
     * listener means nothing handles it.
     */
    public static void postUserLogStatus(TrackerFragment act, Class cls, String endToListen) {
        MAPIReqLog reqLog = new MAPIReqLog(act.getBaseActivity(), endToListen);
        String url = "/api/v1.0/userlogstatus";

        act.addRequest(cls,
                ApiRequests.postJsonDefault(act.getBaseActivity(), url, reqLog, new TypeToken<MAPIRespSubjectWiseProgressReport>() {
                }.getType(), null));

        // Loading is cleared right after queuing, without waiting for the response.
        act.setLoading(false);
    }

    /**
     * Fills the error report with user and device details and writes it to the Realtime Database
     * under error_log, android, then the platform, then a key made of the minute and the encoded
     * email. Two reports from the same user in the same minute share a key, so the later write
     * replaces the earlier one.
     */
    public static void reportErrorToFirebase(String platform, MAPIReqLogErrorFB reqLog) {
        String email = SavingsBank.getUser().content.email;

        reqLog.userid = SavingsBank.getUser().content.user_id;
        reqLog.username = SavingsBank.getUser().content.display_name;
        reqLog.email = email;
        reqLog.className = SavingsBank.getUser().content.class_name;
        reqLog.appVersion = AppInfo.getAppVersion();
        reqLog.osVersion = AppInfo.getAndroidVersion();
        reqLog.deviceModel = AppInfo.getDeviceModel();
        reqLog.deviceManufacture = AppInfo.getDeviceManufacturer();

        FirebaseDatabase dbFirebase = FirebaseDatabase.getInstance();
        String emailFormatted = email.replaceAll("@", "(at)");
        emailFormatted = emailFormatted.replaceAll("\\.", "(dot)");

        String tsDateTime = DateTime.now().toString("yyyy-MM-dd HH:mm") + " - " + emailFormatted;

        DatabaseReference db = dbFirebase.getReference("error_log").child("android").child(platform).child(tsDateTime);
        setFirebaseValue(db, reqLog);
    }

    /**
     * setValue replaces whatever is stored at the reference with the serialised object.
     */
    public static void setFirebaseValue(DatabaseReference objRef, Object val) {
        objRef.setValue(val);
    }

    /**
     * Callback fired by the OK dialogs when the user confirms or, for some of them, cancels.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

    /**
     * Builds MD5 checksums over colon-joined parameters, returned as 32 lowercase hex characters.
     */
    public static class Md5Util {
        /**
         * Copies the list into a String array first; a non-String element throws
         * ArrayStoreException.
         */
        public static String md5OfList(ArrayList a){
            String result = "";
            Object[] listobj = a.toArray();
            String[] lists = Arrays.copyOf(listobj, listobj.length, String[].class);
            result = Md5Util.md5Hash(lists);
            return result;
        }

        /**
         * Joins the parameters with colons, so a and b hash the text a:b. BigInteger drops leading
         * zeros, which the loop adds back to keep 32 characters; the joined input and the hash are
         * logged.
         */
        public static String md5Hash(String... params) {
            String checkStr = "";
            MessageDigest mdEnc = null;
            int count = 0;
            for (String param : params) {
                if (count > 0)
                    checkStr += ":";

                checkStr += param;
                count++;
            }

            try {
                mdEnc = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e1) {
                System.out.println("Exception while encrypting to md5");
                e1.printStackTrace();
            }
            mdEnc.update(checkStr.getBytes());
            String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

            logDebug("CHECKSUMPARAM:" + checkStr + ":" + md5);

            return md5;
        }

        /**
         * Same as md5Hash but uppercases each parameter before joining; the hex digest itself
         * stays lowercase.
         */
        public static String md5HashUpper(String... params) {
            String checkStr = "";
            MessageDigest mdEnc = null;
            int count = 0;
            for (String param : params) {
                if (count > 0)
                    checkStr += ":";

                checkStr += param.toUpperCase();
                count++;
            }

            try {
                mdEnc = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e1) {
                System.out.println("Exception while encrypting to md5");
                e1.printStackTrace();
            }
            mdEnc.update(checkStr.getBytes());
            String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

            logDebug("CHECKSUMPARAM:" + checkStr + ":" + md5);

            return md5;
        }
    }

    /**
     * Moves objects through Bundles as Gson JSON, either inside the bundle itself or, for the
     * marked variants, in SavingsBank with only a marker kept in the bundle.
     */
    public static class BundleJsonUtil{
        public static void putJsonInBundle(Bundle bundle, String key, Object object){
            Gson gson = new Gson();
            String json = gson.toJson(object);
            bundle.putString(key, json);
        }

        /**
         * Stores only the key under the bundle_mark prefix in the bundle and passes the JSON to
         * SavingsBank, which keeps large payloads out of the bundle; getMarkedJsonFromBundle reads
         * it back.
         */
        public static void putJsonMarked(Bundle bundle, String key, Object object){
            bundle.putString("bundle_mark"+key, key);

            Gson gson = new Gson();
            String json = gson.toJson(object);

            SavingsBank.setBundleMark(key, json);
        }

        /**
         * Unchecked cast of the stored string; a null bundle or a missing key gives null.
         */
        public static <T> T getStringFromBundle(Bundle bundle, String key) {
            if (bundle != null) {
                String res = bundle.getString(key);
                if(res!=null)
                    return (T) res;
            }

            return null;
        }

        /**
         * Returns null for a null bundle or missing key; otherwise Gson builds a new object of the
         * given type.
         */
        public static <MODEL> MODEL getJsonFromBundle(Bundle bundle, String key, Class<MODEL> type) {
            if (bundle != null) {
                String json = bundle.getString(key);
                if(json!=null) {
                    Gson gson = new Gson();
                    return gson.fromJson(json, type);
                }
            }

            return null;
        }

        /**
         * Reads the marker, then takes the JSON from SavingsBank through consumeBundleMark before
         * parsing; it must pair with putJsonMarked using the same key.
         */
        public static <MODEL> MODEL getMarkedJsonFromBundle(Bundle bundle, String key, Class<MODEL> type) {
            if (bundle != null) {
                String json = bundle.getString("bundle_mark" + key);
                if(json!=null) {
                    Gson gson = new Gson();
                    return gson.fromJson(SavingsBank.consumeBundleMark(json), type);
                }
            }

            return null;
        }
    }

    public static class SubjectNameFilter {
        // renames two thematic subjects for class 6 students
        public static MAPIRespSoalPerformanceReport filterSubjectNames(MAPIRespSoalPerformanceReport ret) {
            // Applies only when the user's class name contains 6(VI) and the last report code is
            // 2. Names are changed in place, matching ignores case, and null links along the way
            // leave the report untouched.
            if (SavingsBank.getUser().content.class_name.indexOf("6(VI)") >= 0) {
                if(SavingsBank.getLastReportCode()==2) {
                    if (ret != null) {
                        MAPIRespSoalPerformanceReport.PerformanceInfo performanceInfo = ret.performance_info_obj;
                        if (performanceInfo != null) {
                            ArrayList<MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo> subjectsPerformanceInfo = performanceInfo.subjects_performance_info;
                            if (subjectsPerformanceInfo != null) {
                                for (MAPIRespSoalPerformanceReport.PerformanceInfo.SubjectsPerformanceInfo subs : subjectsPerformanceInfo) {
                                    if (subs.subject_name.equalsIgnoreCase("Tematik 08")) {
                                        subs.subject_name = "IPA";
                                    } else if (subs.subject_name.equalsIgnoreCase("Tematik 09")) {
                                        subs.subject_name = "Bahasa Indonesia";
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The same object is returned, already modified, or null when null was passed in.
            return ret;
        }
    }

    /**
     * Bridge exposed to page JavaScript under the name OOK; the page reports its content size and
     * the bridge rescales and reloads the web view.
     */
    public static class WebContentJsInterface {
        public ActivityBase base;
        public AdvancedWebView webView;
        public String html;
        /**
         * Display width in pixels, captured once at construction through getScreenSize.
         */
        public int screenWidth;
        public String url;

        /**
         * Sets an initial zoom before any measurement arrives, as a percentage of screen width
         * over an assumed page width: 600 when the HTML has images, 450 otherwise. On a 1080-pixel
         * screen that gives 180 and 240.
         */
        public WebContentJsInterface(final ActivityBase base, final AdvancedWebView webView, String html, String url) {
            this.base = base;
            this.webView = webView;
            this.html = html;
            screenWidth = AppUtils.getScreenSize(base).x;
            this.url = url;

            if (html.indexOf("<img") >= 0) {
                this.webView.setInitialScale(Math.round(screenWidth * 100 / 600));
            } else {
                this.webView.setInitialScale(Math.round(screenWidth * 100 / 450));
            }
        }

        /**
         * Called from page JavaScript on a background thread, so all view work is posted to the UI
         * thread.
         */
        @JavascriptInterface
        public void logging(final float width, final float height, final float bodyWidth) {
            base.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tag set below marks the view as already rescaled, so the reload it
                    // triggers, which finishes and calls back again, stops here. The tag stays on
                    // the view, so later pages in the same view also skip this path until it is
                    // cleared.
                    if (webView.getTag() != null)
                        return;

                    AppUtils.logLong("JavascriptInterface", "WH:" + width + ":" + height + ":" + bodyWidth + ":" + webView.getWidth());

                    // Content wider than 300 CSS pixels is fitted to the view's width; a
                    // 1000-pixel view showing 500-wide content gets scale 200, and the HTML is
                    // reloaded so the scale takes effect.
                    if (width > 300) {
                        webView.setInitialScale(Math.round(webView.getWidth() * 100 / width));
                        webView.setTag(true);
                        webView.loadHtml(html, url);
                        webView.onResume();
                    } else {
                        // Narrower content keeps the screen-width-over-600 default without
                        // reloading.
                        webView.setInitialScale(Math.round(screenWidth * 100 / 600));
                        webView.onResume();
                    }

                }
            });
        }
    }

    /**
     * Uses the configured CDN server name as the base URL so relative links in the HTML resolve
     * against it.
     */
    public static void loadWebContent(ActivityBase base, AdvancedWebView webView, String html) {
        loadWebPage(base, webView, SavingsBank.getServerUrlCdn().serverName, html);
    }

    /**
     * Same as loadWebContent but forwards page start and finish events to the callback.
     */
    public static void loadWebContentWithCallback(ActivityBase base, AdvancedWebView webView, String html, WebPageCallback callback) {
        setupWebView(base, webView, SavingsBank.getServerUrlCdn().serverName, html, callback);
    }

    /**
     * Loads HTML against the given base URL without callbacks.
     */
    public static void loadWebPage(ActivityBase base, AdvancedWebView webView, String url, String html) {
        setupWebView(base, webView, url, html, null);
    }

    /**
     * Wraps HTML in a page whose viewport matches the device width.
     */
    public static String wrapHtmlViewport(String html) {
        return "<html><head><meta name='viewport' content='width=device-width'></head><body>" + html + "</body></html>";
    }

    /**
     * The inner div uses display:table so it shrinks to its content, and its clientWidth, read by
     * id in setupWebView, measures the content rather than the viewport. The element id must stay
     * in sync with that script.
     */
    public static final String wrapHtmlBody(String html) {
        return "<html><head><style>.blankspace{text-decoration: underline; white-space: pre;}</style></head><body id='sibody' style='margin:0;'><div id='junjungankita' style='display:table;'>" + html + "</div></body></html>";
    }

    /**
     * Page lifecycle events forwarded from the WebViewClient that setupWebView installs.
     */
    public interface WebPageCallback {
        public void onPageFinished(WebView view, String url);

        public void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /**
     * Loads the wrapped HTML, configures the web view, installs a client that forwards callbacks
     * and triggers measurement, and registers the bridge. Each call replaces the view's client and
     * the interface registered under OOK.
     */
    public static void setupWebView(final ActivityBase base, final AdvancedWebView webView, String url, String html, final WebPageCallback callback) {
        final String htmlFinal = wrapHtmlBody(html);

        // The HTML passes through wrapHtmlBody first, so the measured element always exists.
        webView.loadHtml(htmlFinal, url);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // The client forwards events to the optional callback before running its own logic.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null)
                    callback.onPageFinished(view, url);

                // measure content with images so the JS interface can rescale the page
                if (htmlFinal.indexOf("<img") >= 0)
                    webView.loadUrl("javascript:OOK.logging(document.getElementById('junjungankita').clientWidth,document.getElementById('junjungankita').clientHeight,document.body.clientWidth)");

                // Measurement runs only for HTML containing img tags, which matches the
                // image-based default scale chosen in the bridge's constructor.
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null)
                    callback.onPageStarted(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }
        });

        // The name OOK must match the object called in the injected script; only methods annotated
        // with JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(new WebContentJsInterface(base, webView, htmlFinal, url), "OOK");
    }

    /**
     * Replaces known server placeholder messages with a localised notice.
     */
    public static class ContentFallback {
        /**
         * Matching ignores case; any other text, including an empty string, is returned unchanged,
         * and null throws.
         */
        public static String checkContentAvailable(String pContent){
            if(pContent.equalsIgnoreCase("No Upcoming Test")||
                    pContent.equalsIgnoreCase("No record found")||
                    pContent.equalsIgnoreCase("No Paper Found"))
                return "Konten belum tersedia";

            return pContent;
        }
    }

    /**
     * Builds a socket factory from the pin string stored in resources; either setup exception is
     * logged and null is returned.
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        try {
            return new TlsSocketFactory(context.getResources().getString(R.string.sslpinning));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds an OkHttp client over the platform's trusted certificate authorities, with a
     * 20-second connect timeout and one-minute read and write timeouts. Any setup failure is
     * rethrown unchecked, so the app fails fast rather than getting a client with no TLS setup.
     */
    public static OkHttpClient createHttpClient() {
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager together with the socket factory; the first default
            // trust manager is the X509 one.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(1, TimeUnit.MINUTES);
            builder.writeTimeout(1, TimeUnit.MINUTES);
            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lets the caller own the timestamp of the last showing, so the state survives between calls
     * to shouldShowOnce.
     */
    public interface LastShownHolder {
        public void setLastShown(long newLastShown);
        public long getLastShown();
    }

    /**
     * Returns true when the caller is the only activity in its task, is on top, and has no
     * fragment back stack entries, and more than 3000 ms have passed since the last showing.
     * Success records the current time in the holder.
     */
    public static boolean shouldShowOnce(AppCompatActivity act, LastShownHolder holder) {
        ActivityManager activityManager = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(10);
        if (taskInfo.get(0).numActivities == 1 && taskInfo.get(0).topActivity.getClassName().equals(act.getClass().getName()) && act.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // With a last showing 2500 ms ago the result is false and the holder is unchanged; at
            // 3500 ms it is true and the timestamp is updated.
            if (System.currentTimeMillis() - holder.getLastShown() > 3000) {
                holder.setLastShown(System.currentTimeMillis());

                return true;
            }
        }

        return false;
    }

}
