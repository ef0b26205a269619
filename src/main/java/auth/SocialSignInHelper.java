/*
 * Runs Google and Facebook sign-in, turns each provider result into a Firebase sign-in, and
 * reports the outcome through one LoginCallback. The constructor builds the Google clients. Google
 * sign-in starts in signInWithGoogle, comes back through handleActivityResult with request code
 * 101, and finishes in handleGoogleResult. Facebook sign-in needs initCallbackManager to run
 * before loginWithFacebook and before any handleActivityResult call, because both use
 * callbackManager. On either path Firebase signs in with the provider credential and refreshes its
 * ID token before onLoginSuccess is called, while failures at each step go to onLoginError with a
 * numeric code.
 */
package auth;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;

import java.util.Arrays;

public class SocialSignInHelper
{
    /**
     * Host activity for the Google clients, the resource lookup, the Firebase listeners and the
     * sign-in intent; it is also the activity the Google API client is auto-managed on, which
     * release stops.
     */
    public ActivityBase activity;
    /**
     * When non-null, it receives forwarded activity results and makes signOut2 clear the Twitter
     * session; nothing in this class assigns it.
     */
    public TwitterLoginButton twitterButton;
    /**
     * Receives the success or error of both providers; the error codes used here are 1, 2, 3, 5, 7
     * or a Google API status code.
     */
    public LoginCallback callback;

    /**
     * Null until initCallbackManager runs; loginWithFacebook registers on it and
     * handleActivityResult forwards to it, so both need it set first.
     */
    public CallbackManager callbackManager;  // Facebook
    public FirebaseAuth firebaseAuth;  // firebase

    /******************************
     Google
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Used to check the connection and to sign out before a new Google sign-in; it is
     * auto-managed, so its connection follows the activity lifecycle and failures go to
     * connectionFailedListener.
     */
    public GoogleApiClient googleApiClient;

    public SocialSignInHelper(ActivityBase activity, LoginCallback callback)
    {
        this.activity = activity;
        this.callback = callback;

        firebaseAuth = FirebaseAuth.getInstance();

        // Built after activity is assigned, because buildSignInOptions reads resources through it.
        googleSignInClient = GoogleSignIn.getClient(activity, buildSignInOptions());

        // connectionFailedListener is already set here, because Java runs field initializers
        // before the constructor body even though the field is declared below.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API)
                .build();
    }

    /*
    특정 OnConnectionFailedListener를 사용하도록 GoogleApiClient를 설정하면 해당 리스너가 GoogleApiClient 오류를 처리함
    */
    public GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
        {
            AppUtils.logDebug("onConnectionFailed");
            // Reports connection failures with code 7, passing the error message only when a
            // result is present.
            if(connectionResult != null)
                callback.onLoginError(7, connectionResult.getErrorMessage());
            else
                callback.onLoginError(7, null);
        }
    };


    /*
        로그인 flow를 사용하려면 Google API Console에서 OAuth 2.0 클라이언트 ID를 만든 다음
        OAuth 2.0 클라이언트 ID는 GoogleSignInOptions를 만들고
        자신의 백엔드 서버에서 ID 토큰을 검색할 때 전달해야 함
    */
    public GoogleSignInOptions buildSignInOptions()
    {
        // The ID token requested for the server client id is what handleGoogleResult turns into a
        // Firebase credential; the email scope is requested as well.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getResources().getString(R.string.server_client_id))
                .requestEmail()
                .build();
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    /**************************************************************
     Google
    */
    public final void handleGoogleResult(Task<GoogleSignInAccount> task)
    {
        try
        {
            // On a failed sign-in getResult throws ApiException, and the catch below reports its
            // status code, so Google status codes share the code space with the fixed codes used
            // elsewhere.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            AppUtils.logDebug("GOOGLE LOGIN SUCCESS:");
            // The Google ID token is kept so that onLoginSuccess receives it as accessToken.
            String token = account.getIdToken();
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            // The listener is bound to the activity, so it is removed if the activity stops before
            // the sign-in completes.
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>()
                    {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task)
                        {
                            if(task.isSuccessful())
                            {
                                AppUtils.logDebug("signInWithCredential:success");
                                final FirebaseUser  firebaseUser    = firebaseAuth.getCurrentUser();
                                // Forces a token refresh (true) and calls onLoginSuccess only once
                                // that succeeds, passing the Firebase uid, photo URL, email,
                                // display name, the Google ID token and an empty secret.
                                firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
                                {
                                    @Override
                                    public void onComplete(@NonNull Task<GetTokenResult> task)
                                    {
                                        if(task.isSuccessful())
                                        {
                                            task.getResult().getToken();

                                            callback.onLoginSuccess("google", firebaseUser.getUid(), firebaseUser.getPhotoUrl().toString(), firebaseUser.getEmail(), firebaseUser.getDisplayName(), token, "");
                                        }
                                        else
                                        {
                                            // A token refresh failure uses code 1, the same code
                                            // the Facebook path uses.
                                            callback.onLoginError(1, "firebase token failure " + task.getException().getLocalizedMessage() );
                                        }
                                    }
                                });
                            }
                            else
                            {
                                // A failed Firebase credential sign-in on the Google path uses
                                // code 5, with the exception message when there is one.
                                if(task.getException() != null)
                                    callback.onLoginError(5, task.getException().getLocalizedMessage());
                                else
                                    callback.onLoginError(5, null);
                            }
                        }
                    });
        }
        catch(ApiException e)
        {
            callback.onLoginError(e.getStatusCode(), e.getLocalizedMessage());
        }
    }

    /**
     * Must run before loginWithFacebook and handleActivityResult, which both use the manager it
     * creates; calling it again replaces the manager.
     */
    public void initCallbackManager()
    {
        callbackManager = CallbackManager.Factory.create();
    }

    /**************************************************************
        Facebook
    */
    public void loginWithFacebook()
    {
        AppUtils.logDebug("loginFacebook");

        // Starts the Facebook login asking for email and public profile. The result arrives later
        // through handleActivityResult, which feeds callbackManager, so the callback registered on
        // the next line is in place by then.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onCancel()
            {
                AppUtils.logDebug("On cancel");

                // Cancel is reported with code 2.
                callback.onLoginError(2, "Process canceled");

            }

            @Override
            public void onError(FacebookException error)
            {
                AppUtils.logDebug("On onError " + error.toString());
                AppUtils.logDebug(error.toString());
                // A Facebook error is reported with code 3 and the error's text.
                callback.onLoginError(3, error.toString());
            }

            @Override
            public void onSuccess(LoginResult loginResult)
            {
                AppUtils.logDebug("FBLoginSuccess");

                // The Facebook access token becomes the Firebase credential and is also passed on
                // to onLoginSuccess as accessToken.
                AuthCredential credential = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                String accessToken = loginResult.getAccessToken().getToken();
                AppUtils.logDebug("credential getToken");
                AppUtils.logDebug("credential : " + credential.toString());

                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>()
                {
                    @Override
                    public void onComplete(@NonNull final Task<AuthResult> task)
                    {
                        AppUtils.logDebug("FirebaseSuccess");

                        if(task.isSuccessful())
                        {
                            AppUtils.logDebug("FirebaseSuccess:taskSuccess");

                            final FirebaseUser  firebaseUser    = firebaseAuth.getCurrentUser();
                            // Refreshes the Firebase ID token before reporting; the success call
                            // carries provider facebook, the Firebase profile fields and the
                            // Facebook access token.
                            firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
                            {
                                @Override
                                public void onComplete(@NonNull Task<GetTokenResult> task)
                                {
                                    if(task.isSuccessful())
                                    {
                                        task.getResult().getToken();
                                        callback.onLoginSuccess("facebook", firebaseUser.getUid(), firebaseUser.getPhotoUrl().toString(), firebaseUser.getEmail(), firebaseUser.getDisplayName(), accessToken,"");
                                    }
                                    else
                                    {
                                        callback.onLoginError(1, "firebase token failure " + task.getException().getLocalizedMessage());
                                    }
                                }
                            });
                        }
                        else
                        {
                            AppUtils.logDebug("FirebaseSuccess:taskFail");

                            // A Firebase sign-in failure here uses code 1, unlike code 5 on the
                            // Google path, so on Facebook code 1 covers both an auth failure and a
                            // token failure.
                            callback.onLoginError(1, "firebase auth failure " + task.getException().getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    public void signInWithGoogle()
    {
        // Only a connected client can sign out; otherwise a toast asks the user to retry and no
        // intent starts.
        if(googleApiClient.isConnected())
        {
            // Signs out of the previous Google account first, so the next sign-in asks for an
            // account again; the sign-in intent starts only after the sign-out result arrives.
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(@NonNull Status status)
                {
                    Intent signInIntent = googleSignInClient.getSignInIntent();
                    // Request code 101 must match the check in handleActivityResult.
                    activity.startActivityForResult(signInIntent, 101);
                }
            });
        }
        else
        {
            Toast.makeText(activity, "Still connecting... Please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the Twitter session only when a Twitter button is attached, then logs out of Facebook
     * and Firebase; the Google account is signed out at the start of signInWithGoogle instead.
     */
    public void signOut2()
    {
        if(twitterButton != null)
            TwitterCore.getInstance().getSessionManager().clearActiveSession();

        LoginManager.getInstance().logOut();

        FirebaseAuth.getInstance().signOut();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result is passed to Facebook's manager and to the Twitter button before the Google
        // check, so callbackManager must be non-null here.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if(twitterButton != null)
            twitterButton.onActivityResult(requestCode, resultCode, data);

        AppUtils.logDebug("onActivityResult:" + requestCode + ":" + resultCode);
        // 101: request code of the Google sign-in intent
        if(requestCode == 101)
        {
            // getSignedInAccountFromIntent wraps the returned data, including a cancelled or
            // failed sign-in, in a task that handleGoogleResult resolves.
            handleGoogleResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    public void release()
    {
        if(googleApiClient != null)
        {
            // Stops lifecycle management on the activity before disconnecting; after that
            // isConnected is false, so signInWithGoogle only shows the retry toast.
            googleApiClient.stopAutoManage(activity);
            googleApiClient.disconnect();
        }
    }

    /**
     * Implemented by the caller to receive results; in this class provider is google or facebook,
     * and secret is always an empty string.
     */
    public interface LoginCallback
    {
        public void onLoginSuccess(String provider, String providerUserId, String imageUrl, String email, String nickname, String accessToken, String secret);
        public void onLoginError(int  errCode, String errText);
    }
}
