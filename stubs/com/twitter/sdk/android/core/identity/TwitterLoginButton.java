// Stand-in for Twitter Kit's TwitterLoginButton (com.twitter.sdk.android:twitter-core, not served):
// a sign-in service, so a plain button that signs nobody in; activity results find nothing of its.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class TwitterLoginButton extends Button {
    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
