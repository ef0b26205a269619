/*
 * Runs the phone-verification step of login and registration. The state passed to newInstance
 * picks the screen: an OTP form with a one-minute resend countdown, or, for state 3, a dialog that
 * first collects a phone number and a city. The dialog path asks the server about the phone, then
 * registers the user or sends an OTP, and finally replaces itself with a new instance in state 1.
 * Codes typed by hand, confirmed with the keyboard's done key or delivered as an EventOTP all go
 * through submitOtp. Its callback either logs the user in or passes the response to the next
 * screen, and tracking events carrying a Base64-encoded phone are fired along the way.
 */
package registration;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ApplicationMain;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin;
import id.mivinex.learningapp.model.EventOTP;
import id.mivinex.learningapp.model.ModelLayoutSocmed;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.modelapi.MAPIReqAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIReqAuthRegistration;
import id.mivinex.learningapp.modelapi.MAPIReqAuthSend;
import id.mivinex.learningapp.modelapi.MAPIReqAuthVerifyOTP;
import id.mivinex.learningapp.modelapi.MAPIRespAuthInfo;
import id.mivinex.learningapp.modelapi.MAPIRespAuthInfo2;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespAuthRegistration;
import id.mivinex.learningapp.modelapi.MAPIRespAuthSend;
import id.mivinex.learningapp.modelapi.MAPIRespAuthVerifyOTP;
import id.mivinex.learningapp.modelapi.MAPIRespCityList;

import api.ApiRequests;
import app.content.TrackerFragment;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtpFragment extends TrackerFragment implements View.OnClickListener {

    public EditText otpInput;
    public EditText phoneInput;
    /**
     * Not set by newInstance, so the caller must assign it before a state 3 view inflates. Name
     * and avatar are read from it there, and the dialog flow then writes phone, location and
     * location_id into it.
     */
    public ModelLayoutSocmed userModel;
    public View resendContainer;
    public TextView timerText;
	public CountDownTimer resendTimer;
	/**
	 * Start of the 60-second resend window measured by startCountdown. It is set when the view
	 * inflates and again after each successful resend.
	 */
	public long lastSendTime;
	public TextView btnCallUs;
	public SmsRetrieverClient smsClient;
	public View formContainer;
	public EditText phoneInputDialog;
	public AppCompatAutoCompleteTextView locationInput;
    /**
     * Maps each city name to its id, so the free text of the location field can be turned back
     * into an id. It is filled only in state 3.
     */
    public HashMap<String, String> cityCodes;
    public MaterialDialog dialog;
    /**
     * Selects the screen variant in inflated: 1 plain OTP form, 2 number verification, 3 phone and
     * city dialog, 4 OTP before a password change. State 4 also changes where a verified code
     * leads.
     */
    public int state;
    public View toastBottom;
    public View btnOk;

	/**
	 * The state has to be stored before the view inflates, because inflated branches on it.
	 */
	public static OtpFragment newInstance(int state) {
		OtpFragment fragment = new OtpFragment();
		fragment.state = state;
		return fragment;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_otp;
	}

	/**
	 * Starts the Play services SMS Retriever so an incoming verification SMS can be captured
	 * without SMS permissions. Both listeners here only log the outcome of starting it.
	 */
	public final void startSmsListener() {
        Task<Void> task = smsClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppUtils.logDebug("checkSMSTask:onSuccess");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                AppUtils.logDebug("checkSMSTask:Exception:"+ e.getLocalizedMessage());
            }
        });
	}

	@Override
	public void inflated(View v) {
		super.inflated(v);

		smsClient = SmsRetriever.getClient(getBaseActivity());
		startSmsListener();

		formContainer = v.findViewById(R.id.container_form);
		phoneInput = v.findViewById(R.id.input_phone);
		// Prefills the number stored by the previous step; resendOtp and submitOtp read their
		// phone from this field.
		phoneInput.setText(SavingsBank.getMobilePhone());
		resendContainer = v.findViewById(R.id.container_resend);
		btnCallUs = v.findViewById(R.id.btn_callus);
		btnCallUs.setText(Html.fromHtml("<u>Hubungi Kami</u>"));
		timerText = v.findViewById(R.id.txt_time);

		// Opens the one-minute window now, so each state that calls startCountdown below counts 60
		// seconds from screen creation.
		lastSendTime = System.currentTimeMillis();

		v.findViewById(R.id.btn_resend).setOnClickListener(this);
		btnCallUs.setOnClickListener(this);

		TextView txttitle = v.findViewById(R.id.txt_title);
		TextView txtdesc = v.findViewById(R.id.txt_description);
		TextView txthelp = v.findViewById(R.id.txt_help);

		// Any state other than 1 to 4 matches no case, so no countdown starts and the texts keep
		// their layout defaults.
		switch (state) {
            case 1: {
                startCountdown();
                break;
            }
            case 3: {
                // The OTP form is hidden until the dialog flow finishes and replaces this fragment
                // with a state 1 instance.
                formContainer.setVisibility(View.GONE);

                View dialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_inputphonelocation, null);

                phoneInputDialog = dialogView.findViewById(R.id.input_phone);
                dialogView.findViewById(R.id.btn_save).setOnClickListener(saveClickListener);

                ImageView avatar = dialogView.findViewById(R.id.img_avatar);
                TextView txtNama = dialogView.findViewById(R.id.txt_name);
                locationInput =  dialogView.findViewById(R.id.input_location);

                // Builds the autocomplete entries and the name-to-id map in one pass. A repeated
                // city name keeps the id of its last occurrence, and a null name is stored under
                // the text null.
                String[] cities = new String[SavingsBank.getCityList().size()];
                cityCodes = new HashMap<>();

                int city = 0;
                for (MAPIRespCityList.Content item : SavingsBank.getCityList()) {
                    cityCodes.put(item.city_name+"", item.id);
                    cities[city] = item.city_name;
                    city++;
                }

                ArrayAdapter<String> typeadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, cities);
                // A threshold of 1 shows suggestions after the first typed character.
                locationInput.setThreshold(1);
                locationInput.setAdapter(typeadapter);

                txtNama.setText(userModel.name+"");
                AppUtils.loadImageWithPlaceholder(getBaseActivity(), userModel.avatar, avatar, R.drawable.profil_pict, R.drawable.profil_pict);

                dialog = new MaterialDialog.Builder(getBaseActivity())
                        .customView(dialogView, false)
                        .cancelListener(cancelListener)
                        .build();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Cancelling is left to the cancel listener, which backs out of the screen;
                // touching outside must not close the dialog silently.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            }
            case 2: {
                txttitle.setText("Verifikasi Nomor");
                txtdesc.setText("Masukkan kode OTP yang sudah dikirim melalui SMS ke nomor berikut ini");
                txthelp.setText("Mengalami kendala?");

                startCountdown();
                break;
            }
            case 4: {
                txttitle.setText("Masukkan Kode OTP");
                txthelp.setText("Mengalami kendala?");
                txtdesc.setText("Sebelum mengganti password, masukkan kode OTP yang sudah dikirim melalui SMS ke nomor berikut ini");

                startCountdown();
                break;
            }
        }

		toastBottom = v.findViewById(R.id.layout_toast_bottom_ok);
		TextView txtToast = toastBottom.findViewById(R.id.txt_toast_bottom_ok);

		btnOk = toastBottom.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(okClickListener);


		otpInput = v.findViewById(R.id.input_otp);
		otpInput.addTextChangedListener(otpWatcher);
		// With the cursor hidden, taps pinned to the end and the selection menu blocked below,
		// text can only change at its end. The watcher's length-based formatting relies on this.
		otpInput.setCursorVisible(false);
		otpInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				otpInput.setSelection(otpInput.getText().length());
			}
		});
		otpInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			// Returning false here stops the copy and paste action mode from ever starting.
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}

			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		otpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The done key submits whatever is present, even a code shorter than the six
				// digits the watcher completes on.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitOtp();
					return true;
				}
				return false;
			}
		});
	}

	// Keeps the OTP formatted as digits separated by spaces and submits it once complete
	public TextWatcher otpWatcher = new TextWatcher() {
		// Length after the previous formatting pass. A smaller current length means the user
		// deleted a character.
		private int lastLength = 0;
		@Override
		public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {

		}
		@Override
		public void onTextChanged(CharSequence text, int i, int i1, int i2) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// The watcher removes itself while it rewrites the text, so its own setText calls
			// don't re-enter it, and adds itself back at the end.
			otpInput.removeTextChangedListener(otpWatcher);
			int len = s.toString().length();
			boolean isDeleted = false;
			if (lastLength > len) {
				isDeleted = true;
			}
			AppUtils.logDebug("LEN::EN"+len);
			// Eleven characters means six digits with single spaces between them, for example "1 2
			// 3 4 5 6". Extra text is cut off and the code is submitted right away.
			if (len >= 11) {
				otpInput.setText(otpInput.getText().toString().substring(0, 11));
				otpInput.setSelection(otpInput.getText().length());
				submitOtp();

			} else {
				// An odd length ends in a digit. Typing "2" after "1 " gives "1 2" (3), which
				// becomes "1 2 ". Deleting the space from "1 2 " also gives "1 2", but then the
				// trailing digit is dropped too, giving "1 ".
				if (len % 2 == 1) {
					if (len < 11) {
						AppUtils.logDebug("ISDELETE:"+isDeleted);
						if (isDeleted) {
							String msg1 = otpInput.getText().toString();
							String txt = otpInput.getText().toString().substring(0, len - 1);
							otpInput.setText(txt);
							AppUtils.logDebug("ISDELETE:"+msg1.length()+":"+txt.length()+":");
						} else {
							otpInput.setText(otpInput.getText().toString() + " ");
						}
					}
				} else {
					// An even, non-empty length should end in a space. The last character is
					// replaced with one, so a pasted "12" becomes "1 ".
					if (len > 0) {
						String msg = otpInput.getText().toString().substring(0, len - 1) + " ";
						AppUtils.logDebug("LEN::EN:WHATIS:"+msg.length()+":");
						otpInput.setText(msg);
					}
				}

				otpInput.setSelection(otpInput.getText().length());
			}
			lastLength = otpInput.getText().length();
			otpInput.addTextChangedListener(otpWatcher);
		}
	};

	public View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// close toast
			toastBottom.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_resend:
				resendOtp();
				break;
			case R.id.btn_callus:
				// Opens the support chat page in a web view through request code 151.
				AppUtils.startRotateActivity(getBaseActivity(), 151, new ModelLayoutWebView("https://chat.sociomile.com/livechat/example-app", null));
				break;
		}
	}

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancelling the details dialog leaves this screen entirely, because the hidden form
            // has no phone to verify.
            getBaseActivity().onBackPressed();
        }
    };

    public View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phone = phoneInputDialog.getText().toString();
            String cityName = locationInput.getText().toString();
            // The phone is entered without its leading zero. "0812..." fails here, "712345678"
            // fails the next check, and "812345678" (starts with 8, length 9, within 8 to 13)
            // passes.
            if (phone.length() == 0 || phone.substring(0, 1).equalsIgnoreCase("0")) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar, tanpa diawali dengan angka 0", null);
                return;
            }

            if (!phone.substring(0, 1).equalsIgnoreCase("8") || phone.length() < 8 || phone.length() > 13) {
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masukkan nomor telepon dengan benar.", null);
                return;
            }

            // The phone is already known to be non-empty, so this only catches an empty city,
            // which returns without showing any message.
            if (phone.equals("") || cityName.equals("")) {
                return;
            } else {
                // Only a name picked from, or typed exactly like, the suggestion list resolves to
                // an id.
                String cityId = cityCodes.get(cityName);
                if (cityId == null) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Kota tidak ditemukan", null);
                    return;
                }

                userModel.location = cityName;
                userModel.location_id = cityId;
                userModel.phone = phone;
                requestAuthInfo();
            }

        }
    };

    // ======================= API METHOD ===================================

    public final void requestAuthInfo() {
        MAPIReqAuthInfo request = new MAPIReqAuthInfo(getBaseActivity(), userModel.phone);

        Type responseType = new TypeToken<MAPIRespAuthInfo>() {}.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, responseType, authInfoCallback));
    }

    public final void registerUser() {

        LatLng defaultLocation = SavingsBank.getDefaultLocation();

        // Location coordinates come from the stored default location, not from the chosen city.
        MAPIReqAuthRegistration request = new MAPIReqAuthRegistration(getBaseActivity(), userModel.name, userModel.phone, userModel.location, userModel.location_id,   defaultLocation.latitude, defaultLocation.longitude,  userModel.email, userModel.access, userModel.socmed_id);

        Type responseType = new TypeToken<MAPIRespAuthRegistration>() {}.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, responseType, registrationCallback));
    }

    public final void sendOtp() {
        MAPIReqAuthSend request = new MAPIReqAuthSend(getBaseActivity(), userModel.phone);

        Type responseType = new TypeToken<MAPIRespAuthSend>() {}.getType();
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, responseType, sendCallback));
    }

	public final void resendOtp() {
		AppUtils.logDebug("apiResendOTP:STATE:"+state);
		// Unlike sendOtp, this uses the phone shown in the form, so it also works in states where
		// userModel was never filled.
		MAPIReqAuthSend request = new MAPIReqAuthSend(getBaseActivity(), phoneInput.getText().toString());

		Type responseType = new TypeToken<MAPIRespAuthSend>() {}.getType();
		enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, responseType, resendCallback));
	}

    public final void submitOtp() {

    	String mobilePhone = phoneInput.getText().toString();
    	String otpInputstr = otpInput.getText().toString();
    	// Strips the display spaces, so "1 2 3 4 5 6" is sent as "123456".
    	String rawOtp = otpInputstr.replaceAll(" ", "");

		HashMap<String, String> adjustmap = new HashMap<>();
		// Two maps carry the same encoded phone. The first is tracked now; the second goes to the
		// callback, which adds the error body on failure without changing the event already sent.
		HashMap<String, String> adjustmap2 = new HashMap<>();

		try {
			byte[] phonebase64 = mobilePhone.getBytes(StandardCharsets.UTF_8);

			String base64Value1 = Base64.encodeToString(phonebase64, Base64.DEFAULT);

			adjustmap.put("kc_id1", base64Value1);
			adjustmap2.put("kc_id1", base64Value1);

		} catch (Exception e) {

		}
		trackAdjustEvent("53jr65", adjustmap);

        MAPIReqAuthVerifyOTP request = new MAPIReqAuthVerifyOTP(getBaseActivity(), mobilePhone, rawOtp);

        Type responseType = new TypeToken<MAPIRespAuthVerifyOTP>() {}.getType();
        // The callback keeps the request, so a successful response can carry the phone and code on
        // to the next screen.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.2/tabletregistration", request, responseType, new VerifyOtpCallback(request, adjustmap2)));
    }

    public ApiRequests.ApiCallback<MAPIRespAuthInfo> authInfoCallback = new ApiRequests.ApiCallback<MAPIRespAuthInfo>() {

        @Override
        public void onFailure2(String errorMsg, String errorCode) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthInfo response) {
            setLoading(false);
            // success
            if (response != null) {
                // 5027 leads to registration, 5006 and 5010 lead straight to sending an OTP, and
                // any other code leaves the dialog open with loading stopped.
                switch (response.response_code) {
                    case 5027: {
                        registerUser();
                        break;
                    }
					case 5006: {
						if (response.user_details.is_password_created == 0) {
							sendOtp();
						} else {
							sendOtp();
						}
						break;
					}
                    case 5010: {
                        sendOtp();
						break;
                    }
                }


            }
		}

		@Override
		public boolean shouldIgnoreStatus() {
			return true;
		}
	};

    public ApiRequests.ApiCallback<MAPIRespAuthSend> sendCallback = new ApiRequests.ApiCallback<MAPIRespAuthSend>() {

        @Override
        public void onFailure2(String errorMsg, String errorCode) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthSend response) {
			// Stores the number so the state 1 instance opened next prefills it in its phone
			// field.
			SavingsBank.setMobilePhone(userModel.phone);
            dismissAndOpenLogin();

            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    public ApiRequests.ApiCallback<MAPIRespAuthRegistration> registrationCallback = new ApiRequests.ApiCallback<MAPIRespAuthRegistration>() {

        @Override
        public void onFailure2(String errorMsg, String errorCode) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthRegistration response) {

            // A status of "0" here carries a reason code: 3006 still continues to sending an OTP,
            // and 3013 shows a message about special characters. Any other status counts as
            // registered and moves on to the OTP form.
            if (response.status.equals("0")) {
                setLoading(false);

                switch (response.response_code) {
                    case 3006: {
						sendOtp();

						break;
                    }

                    case 3013: {
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Karakter spesial tidak di ijinkan", null);
                        break;
                    }
                }
            } else {
				SavingsBank.setMobilePhone(phoneInputDialog.getText().toString());
				dismissAndOpenLogin();
				setLoading(false);
            }
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    /**
     * Set when a verified code hands over to the next screen; while it is set, saveInputState
     * fires no tracking event on pause.
     */
    public boolean verified = false;

    public class VerifyOtpCallback implements ApiRequests.ApiCallback<MAPIRespAuthVerifyOTP> {

    	public MAPIReqAuthVerifyOTP request;
    	public HashMap<String, String> params;



    	public VerifyOtpCallback(MAPIReqAuthVerifyOTP request, HashMap<String, String> params) {
    		this.request = request;
    		this.params = params;
    	}

    	@Override
        public void onFailure2(String errorMsg, String errorCode) {


    		AppUtils.logDebug("onFail:"+errorCode);

			// The raw error body is Base64-encoded into the failure event; a null message is
			// encoded as an empty string.
			try {
				if (errorMsg == null) {
					errorMsg = "";
				}
				byte[] otpbase64 = errorMsg.getBytes(StandardCharsets.UTF_8);
				String base64Value3 = Base64.encodeToString(otpbase64, Base64.DEFAULT);

				params.put("kc_id3", base64Value3);

			} catch (Exception e) {

			}

			trackAdjustEvent("32ynqs", params);

			try {
				Gson gson = new Gson();
				// The error body is parsed as an auth info response. A body that is empty or not
				// JSON ends in the catch below, and with it any 5006 message dialog.
				MAPIRespAuthInfo2 resp = gson.fromJson(errorMsg, MAPIRespAuthInfo2.class);
				// Only a 5006 code that comes with a subscription message shows it, and confirming
				// closes the whole activity.
				if (resp.response_code == 5006) {
					if (resp.subscription_message != null) {
						AppUtils.showOkDialogWithCallback(getBaseActivity(), resp.subscription_message, new AppUtils.OnConfirmListener() {
							@Override
							public void onConfirm() {
								getActivity().finish();
							}
						});
					}
				}
			} catch (Exception e) {
			}

			setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthVerifyOTP response) {
			response.request = request;

			AppUtils.logDebug("MAPIRespAuthVerifyOTPSTATE:"+state);

			HashMap<String, String> adjustmap = new HashMap<>();
			adjustmap.put("kp_userid", response.user_details.user_id);

    		// In state 4 the code only proves ownership before a password change, so the response
    		// is passed on through request code 22 whatever the account's password status.
    		if (state == 4) {
				trackAdjustEvent("p9jox9", adjustmap);
				verified = true;
				AppUtils.startBlank(getBaseActivity(), 22, response);
			} else {

				// A user who already has a password is logged in directly; otherwise the response
				// goes to the next screen through request code 22.
				if (response.user_details.is_password_created == 1) {
					// user details are converted to login content through a JSON round trip
					MAPIRespAuthLogin authLogin = new MAPIRespAuthLogin();
					authLogin.content = new Gson().fromJson(new Gson().toJson(response.user_details), MAPIRespAuthLogin.Content.class);

					ApplicationMain.getInstance().resetInstanceId();

					SavingsBank.clearParentAsk();
					SavingsBank.clearParentAskLastPt();
					SavingsBank.clearParentAskInit();

					// The millisecond timestamp makes each saved photo URL unique, so a cached
					// image is not reused.
					authLogin.content.user_photo = (authLogin.content.user_photo+"?r="+System.currentTimeMillis());

					SavingsBank.saveUserLogin(authLogin, getBaseActivity());

					// The same login is tracked under a different event when it comes from state 1
					// than from states 2 or 3.
					if (state != 1) {
						trackAdjustEvent("qpojvj", adjustmap);
					} else {
						trackAdjustEvent("mq9xeq", adjustmap);
					}
					AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
				} else {
					verified = true;
					trackAdjustEvent("mq9xeq", adjustmap);
					AppUtils.startBlank(getBaseActivity(), 22, response);
				}
			}

			setLoading(false);
        }

		@Override
		public boolean shouldIgnoreStatus() {
			return false;
		}
	}

    public ApiRequests.ApiCallback<MAPIRespAuthSend> resendCallback = new ApiRequests.ApiCallback<MAPIRespAuthSend>() {

        @Override
        public void onFailure2(String errorMsg, String errorCode) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespAuthSend response) {
			HashMap<String, String> adjustmap = new HashMap<>();
			// Expects user_details in a successful resend response, because its user_id is
			// tracked.
			adjustmap.put("kp_userid", response.user_details.user_id);
			trackAdjustEvent("xddqdv", adjustmap);
            setLoading(false);
            showResendDialog();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

	public final ActivityLogin getLoginActivity() {
		// The host activity must be an ActivityLogin; any other host makes this cast throw.
		return (ActivityLogin) getActivity();
	}

	public final void dismissAndOpenLogin() {
		// The dialog exists only in state 3, so this may only be reached from the dialog flow's
		// callbacks.
		dialog.dismiss();
		getLoginActivity().showFragment(OtpFragment.newInstance(1));
	}

	public final void showResendDialog() {
		// The resend row stays hidden until the new countdown finishes. That countdown starts only
		// after the user confirms the dialog, so time spent reading it is taken from the minute.
		resendContainer.setVisibility(View.INVISIBLE);
		lastSendTime = System.currentTimeMillis();
		AppUtils.showOkDialogWithCallback(getBaseActivity(), getResources().getString(R.string.otp_resend_info), new AppUtils.OnConfirmListener() {
			@Override
			public void onConfirm() {
				startCountdown();
			}
		});
	}

	public final void startCountdown() {
		// Any earlier timer is cancelled first so two timers never write to the same text and row.
		if (resendTimer != null) {
			resendTimer.cancel();
		}

		long now = System.currentTimeMillis();
		// Remaining part of the minute: 15 seconds after lastSendTime this is 45000 ms. Once the
		// minute has passed it is zero or negative, and the timer finishes at once and shows the
		// resend row.
		long selisih = (lastSendTime+60000) - now;

		AppUtils.logDebug("SELISIH:"+selisih);
		resendTimer = new CountDownTimer(selisih, 1000) {
			@Override
			public void onTick(long l) {
				// Ticks every second with the remaining time in seconds, formatted as minutes and
				// seconds.
				timerText.setText(AppUtils.formatMinutesSeconds(l / 1000));
			}

			@Override
			public void onFinish() {
				resendContainer.setVisibility(View.VISIBLE);
			}
		}.start();
	}

	public void saveInputState() {
		// Fires an abandonment event with the encoded phone whenever the screen pauses before a
		// code was verified.
		if (!verified) {
			String mobilePhone = phoneInput.getText().toString();

			HashMap<String, String> adjustmap = new HashMap<>();

			try {
				byte[] phonebase64 = mobilePhone.getBytes(StandardCharsets.UTF_8);

				String base64Value1 = Base64.encodeToString(phonebase64, Base64.DEFAULT);

				adjustmap.put("kc_id1", base64Value1);

			} catch (Exception e) {

			}
			trackAdjustEvent("2031y5", adjustmap);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops later ticks from touching views of a destroyed fragment.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread, since it writes into the input field.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void onEvent(EventOTP event) {

		// This goes through the watcher, which may itself submit a complete code, and submits
		// explicitly only when the watcher did not.
		otpInput.setText(""+event.otpSpace);
		if (otpInput.getText().length() < 11) {
			submitOtp();
		}

	}

	@Override
	public void onPause() {
		saveInputState();
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so SMS code events arriving while the screen
		// is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
