/*
 * Screen for choosing how many coins to buy, clamped to 5–1000, which shows the matching package
 * price and promo before opening a purchase confirmation. The plus and minus buttons change the
 * count at once and load the package after a 750 ms pause through clickTimer and
 * CoinInputTimerTask. Typed text is debounced on inputTimer before adjustCoinCount(0) validates it
 * and loads directly. When no token is stored, onResume first obtains one through fetchAuthKey and
 * fetchAuthToken, then fetches the user's current coins and prefills the count from the launching
 * intent. A layout listener compares view heights to guess whether the keyboard is up and hides
 * the package summary while it is.
 */
package payment.confirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiRequests;

import app.content.TrackerFragment;
import app.remote.api.CoinApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelCoinPackage;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;
import id.mivinex.learningapp.modelapi.MAPIRespCurrentCoin;
import id.mivinex.learningapp.modelapi.MAPITanyaAuthKeyModel;
import id.mivinex.learningapp.modelapi.MAPITanyaAuthModel;
import id.mivinex.learningapp.modelapi.ModelAPITanyaResp;
import id.mivinex.learningapp.modelapi.form.FormGETCoinInquiry;
import id.mivinex.learningapp.modelapi.form.FormGetAuthToken;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TopUpCoinFragment extends TrackerFragment {
    private TextView coinPriceView;
    private TextView nextButton;
    private View packageResumeView;
    private TextView myCoinView;
    private EditText coinAmountInput;

    private TextView discountText;
    private LinearLayout discountLayout;

    private ViewGroup blankViewGroup;

    /** 選択された課金パッケージ. */

    private ModelCoinPackage selectedPackage;

    /**
     * Packages already fetched, keyed by coin count, so returning to a count reuses the result
     * instead of sending a new inquiry; failed inquiries are not stored.
     */
    private final HashMap<Integer, ModelCoinPackage> packageCache = new HashMap<>();

    /**
     * Debounce timer for typed input; each edit cancels it and creates a new one, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer inputTimer = new Timer();
    /**
     * Separate debounce timer for plus/minus clicks, so button presses and typing each cancel only
     * their own pending work.
     */
    private Timer clickTimer = new Timer();

    private final CoinApiRequests api = new CoinApiRequests();

    /**
     * Last accepted, clamped coin count, 0 until a first value is accepted; comparing against it
     * lets text that this class writes itself be ignored.
     */
    private int coinValue = 0;

    public TopUpCoinFragment() {
    }

    public static TopUpCoinFragment newInstance() {
        TopUpCoinFragment fragment = new TopUpCoinFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_top_up_coin;
    }

    @Override
    public void setLoading(boolean loadingNow) {
        super.setLoading(loadingNow);
    }

    /** 同じパッケージのタイマータスクからホストActivityを取得する. */
    ActivityBase getHostActivity() {
        // Timer-thread callers skip posting to the UI thread when this returns null.
        return getBaseActivity();
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        coinPriceView = view.findViewById(R.id.tv_coin_price);
        nextButton = view.findViewById(R.id.btn_next);
        packageResumeView = view.findViewById(R.id.ll_coin_package_resume);
        myCoinView = view.findViewById(R.id.tv_my_coin);
        coinAmountInput = view.findViewById(R.id.et_total_coin);
        discountText = view.findViewById(R.id.tv_discount_coin);
        discountLayout = view.findViewById(R.id.ll_discount_coin);

        nextButton.setOnClickListener(view1 -> onBuyClick(view1));

        view.findViewById(R.id.btn_plus).setOnClickListener(view2 -> onPlusClick(view2));
        view.findViewById(R.id.btn_min).setOnClickListener(view3 -> onMinusClick(view3));

        coinAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newCoin = s.toString();

                // Skips the echo of setText in adjustCoinCount: coinValue is updated before the
                // field is rewritten, so the new text already matches.
                if (String.valueOf(coinValue).equals(newCoin)) {
                    return;
                }

                // Next stays disabled until the debounced check runs, so the package for the
                // previous count cannot be bought in the meantime.
                setButtonsBusy(true);

                // Cancelling drops any pending check, so only the last edit within 750 ms reaches
                // adjustCoinCount; typing 1, 2, 0 quickly checks only "120".
                inputTimer.cancel();
                inputTimer = new Timer();
                inputTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread, so the view work is posted to the
                        // UI thread, and nothing happens without a host activity.
                        Activity host = getHostActivity();
                        if (host == null) return;
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adjustCoinCount(0);
                            }
                        });
                    }
                }, 750);
            }

        });

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);

        attachLayoutListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that the toolbar's home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    private boolean layoutListenerAttached = false;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> onKeyboardVisibilityChanged();

    public void attachLayoutListener() {
        // Guards against adding the same listener twice if the view is inflated again.
        if (layoutListenerAttached) return;
        // The listener sits on the activity's container view rather than the fragment's own view,
        // so onDestroy has to remove it.
        blankViewGroup = getBaseActivity().findViewById(R.id.activity_blank_view);
        blankViewGroup.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutListenerAttached = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputTimer.cancel();
        clickTimer.cancel();
        // Only removes when attached, since blankViewGroup stays null until attachLayoutListener
        // has run.
        if (layoutListenerAttached) {
            blankViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // The toolbar back arrow behaves like the system back button.
        getActivity().onBackPressed();
        return true;
    }

    private void onKeyboardVisibilityChanged() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getBaseActivity());
        // The summary is hidden while the keyboard is up and shown again afterwards, and a local
        // broadcast tells other receivers which way it changed.
        if (!isKeyboardShown()) {
            showResume();
            lbm.sendBroadcast(new Intent("KeyboardWillHide"));
        }
        else {
            hideResume();
            lbm.sendBroadcast(new Intent("KeyboardWillShow"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 195 is the request code that onBuyClick passes to startBlankForResult; a successful
        // purchase result is forwarded and this screen closes as well.
        if (requestCode == 195) {
            if (resultCode == Activity.RESULT_OK && getActivity() != null) {
                getActivity().setResult(resultCode);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a stored token, authentication runs first and its success path makes the same
        // two calls as the else branch.
        String preferenceKey = SavingsBank.getTanyaToken();
        if (preferenceKey == null) {
            fetchAuthKey();
        }
        else {
            fetchCurrentCoin();
            prefillFromIntent();
        }
    }

    /**
     * Applies a delta to the typed count (0 means only validate the text), clamps the result to
     * 5–1000 and loads the package; the field must be empty or an integer, because parseInt throws
     * on anything else.
     */
    public void adjustCoinCount(int coinAmountValue) {
        String enteredValueText = coinAmountInput.getText().toString();
        int enteredValue = enteredValueText.isEmpty() ? 0 : Integer.parseInt(enteredValueText);
        int newValue = enteredValue + coinAmountValue;
        if (coinValue == newValue) {
            // Example: coinValue 20, field "20" and delta 0 returns here and re-enables Next.
            if (coinAmountValue == 0) {
                setButtonsBusy(false);
            }
            return;
        }

        setButtonsBusy(true);
        boolean shouldRefreshEditText = false;

        // Button deltas always rewrite the field; typed text is rewritten only when clamping
        // changes it.
        if (coinAmountValue != 0) {
            shouldRefreshEditText = true;
        }

        // Example: field "5" and minus gives 4, clamped back to 5; field "1000" and plus gives
        // 1001, clamped to 1000.
        if (newValue < 5) {
            newValue = 5;
            shouldRefreshEditText = true;
        }
        else if (newValue > 1000) {
            newValue = 1000;
            shouldRefreshEditText = true;
        }

        // Must be set before setText so that afterTextChanged sees matching text and does not
        // start another debounce.
        coinValue = newValue;

        if (shouldRefreshEditText) {
            coinAmountInput.setText(String.valueOf(coinValue));
            // Puts the cursor after the rewritten digits.
            coinAmountInput.setSelection(coinAmountInput.getText().length());
        }

        // Typed input has already waited out its debounce, so it loads immediately; clicks are
        // debounced here, so five quick plus taps starting from 10 load only the package for 15.
        if (coinAmountValue == 0) {
            loadPackage(coinValue);
            setButtonsBusy(false);
        }
        else {
            clickTimer.cancel();
            clickTimer = new Timer();
            // The task captures coinValue now; a later tap cancels it and schedules the newer
            // count.
            clickTimer.schedule(new CoinInputTimerTask(this, coinValue), 750);
        }

    }

    private void onBuyClick(View view1) {
        // Nothing is selected before the first successful package load or after a failed one.
        if (selectedPackage == null) {
            return;
        }
        // Bundles the package with an order carrying the discounted price, original price, id as
        // text and title, with the last two fields left empty.
        ModelExpectationPackageBuyConfirm confirm = new ModelExpectationPackageBuyConfirm(selectedPackage,
                new MAPIReqPaymentTransactionOrder(
                        selectedPackage.priceDiscount,
                        selectedPackage.priceOriginal,
                        "" + selectedPackage.id,
                        selectedPackage.getTitle(),
                        "",
                        ""
                )
        );

        HashMap<String, String> customParams = new HashMap<>();
        // The tracking event carries the chosen package id as kc_id.
        customParams.put("kc_id", selectedPackage.id+"");
        this.trackAdjustEvent("t98kdx", customParams);

        // The result comes back to onActivityResult under code 195.
        AppUtils.startBlankForResult(getBaseActivity(), 195, confirm);
    }

    private void onPlusClick(View view2) {
        adjustCoinCount(1);
    }

    private void onMinusClick(View view3) {
        adjustCoinCount(-1);
    }

    /**
     * Enabled shows the blue gradient with white text; disabled shows the gray background with
     * gray text.
     */
    private void updateNextButton(boolean enabled, Activity activity) {
        nextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_gradient_horizontal_blue));
            nextButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        else {
            nextButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_gray));
            nextButton.setTextColor(ContextCompat.getColor(activity, R.color.text_98));
        }
    }

    public void fetchAuthKey() {
        // Next stays disabled through the key and token requests; a failure of either, or token
        // success, re-enables it.
        setButtonsBusy(true);

        enqueueRequestSafely(getClass(), api.requestAuthKey(getBaseActivity(), new ApiRequests.ResultCallback2<MAPITanyaAuthKeyModel>() {
            @Override
            public void onFailure2(String message, String tag) {
                setLoading(false);
                setButtonsBusy(false);
            }

            @Override
            public void onSuccess(MAPITanyaAuthKeyModel response) {
                setLoading(false);

                // The key from the first request is exchanged for a token in the second.
                fetchAuthToken(response.key);
            }
        }));
    }

    public void fetchAuthToken(String authKey) {
        enqueueRequestSafely(getClass(), api.requestAuthToken(getBaseActivity(), new FormGetAuthToken(authKey, getContext()), new ApiRequests.ResultCallback2<MAPITanyaAuthModel>() {
            @Override
            public void onFailure2(String message, String tag) {
                setLoading(false);
                setButtonsBusy(false);
            }

            @Override
            public void onSuccess(MAPITanyaAuthModel response) {
                // Stored so that later onResume calls skip both authentication requests.
                SavingsBank.setTanyaToken(response.token);

                setLoading(false);

                setButtonsBusy(false);

                fetchCurrentCoin();
                prefillFromIntent();
            }
        }));
    }

    public void loadPackage(int coinTotal) {
        // A cached package is selected at once; otherwise the server is asked for the package
        // matching coinTotal.
        if (packageCache.containsKey(coinTotal)) {
            selectPackage(packageCache.get(coinTotal));
            setButtonsBusy(false);
            return;
        }

        FormGETCoinInquiry inquiry = new FormGETCoinInquiry(coinTotal);
        enqueueRequestSafely(getClass(), api.requestCoinInquiry(getBaseActivity(), inquiry, new ApiRequests.ResultCallback2<ModelAPITanyaResp<ModelCoinPackage>>() {
            @Override
            public void onFailure2(String message, String tag) {
                // Clearing the selection makes the Buy button ignore clicks until a later load
                // succeeds.
                selectedPackage = null;
                setLoading(false);
                setButtonsBusy(false);
            }

            @Override
            public void onSuccess(ModelAPITanyaResp<ModelCoinPackage> response) {
                setLoading(false);

                // Cached under the count that was requested, not under any count entered since.
                packageCache.put(coinTotal, response.data);
                selectPackage(response.data);

                setButtonsBusy(false);
            }
        }));
    }

    public void fetchCurrentCoin() {
        enqueueRequestSafely(getClass(), api.requestCurrentCoin(getBaseActivity(), new ApiRequests.ResultCallback2<ModelAPITanyaResp<MAPIRespCurrentCoin>>() {
            @Override
            public void onFailure2(String message, String tag) {
                setLoading(false);
            }

            @Override
            public void onSuccess(ModelAPITanyaResp<MAPIRespCurrentCoin> response) {

                setLoading(false);

                List<MAPIRespCurrentCoin.CoinModel> coins = response.data.coin;
                for (MAPIRespCurrentCoin.CoinModel c : coins) {
                    // Shows the balance of the first entry whose code is "kp"; other coin types
                    // are ignored, and the view is left unchanged if none matches.
                    if (c.code.equals("kp")) {
                        myCoinView.setText(String.valueOf(c.coin));
                        break;
                    }
                }
            }
        }));
    }

    public final boolean isKeyboardShown() {
        // Root height minus container height minus the content view's top offset; for example root
        // 1920, container 1000 and top 63 give 857 px, which is above 320, so the keyboard counts
        // as shown.
        int heightDiff = blankViewGroup.getRootView().getHeight() - blankViewGroup.getHeight() - getBaseActivity().getWindow().findViewById(android.R.id.content).getTop();
        return heightDiff > 320;
    }

    public void showResume() {
        packageResumeView.setVisibility(View.VISIBLE);
    }

    public void hideResume() {
        packageResumeView.setVisibility(View.GONE);
    }

    public void selectPackage(ModelCoinPackage selected) {
        // Stored immediately so Buy can use it; the view updates are posted to the UI thread and
        // skipped without a host activity, while the selection is kept.
        selectedPackage = selected;
        if (getBaseActivity() != null) {
            getBaseActivity().runOnUiThread(() -> {
                // The promo row appears only when the promo text is non-empty.
                if (selected.promo != null && !selected.promo.isEmpty()) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountText.setText(selected.promo);
                }
                else {
                    discountLayout.setVisibility(View.GONE);
                }
                // The summary stays hidden while the keyboard is up; onKeyboardVisibilityChanged
                // shows it again when the keyboard closes.
                if (!isKeyboardShown()) {
                    packageResumeView.setVisibility(View.VISIBLE);
                }
                coinPriceView.setText(AppUtils.formatRupiahWithPrefix(selected.amount));
            });
        }
    }

    /**
     * Sets the count from an Integer saved in SavingsBank under the id in the intent's "object"
     * extra, but only while no count has been accepted yet.
     */
    public void prefillFromIntent() {
        Intent intent = getBaseActivity().getIntent();

        Integer value = SavingsBank.loadParcelById(intent.getIntExtra("object", 0), Integer.class);
        if (coinValue == 0 && value != null) {
            String enteredValueText = coinAmountInput.getText().toString();
            int enteredValue = enteredValueText != null && !enteredValueText.isEmpty() ? Integer.parseInt(enteredValueText) : 0;
            // The delta is chosen so that the result equals the saved value: an empty field and a
            // saved 20 give adjustCoinCount(20), a new count of 20 and then a debounced load.
            adjustCoinCount(value - enteredValue);
        }
        else {
            // Otherwise the field's current text is only re-validated; with coinValue 0 and an
            // empty field, nothing is loaded.
            adjustCoinCount(0);
        }
    }


    /**
     * 次へボタンの無効状態を制御する。
     *
     * @param flag true=無効, false=有効
     */
    public void setButtonsBusy(boolean flag) {
        // Inverted because updateNextButton takes an enabled flag.
        final boolean positiveFlag = !flag;
        // Posting to the UI thread lets network and timer callbacks call this; nothing happens
        // when the fragment has no activity.
        if (getActivity() == null) return;
        Activity host = getActivity();
        host.runOnUiThread(() -> updateNextButton(positiveFlag, host));
    }

}
