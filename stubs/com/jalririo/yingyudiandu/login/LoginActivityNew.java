// Stand-in for the app's sign-in screen (a sign-in service, not rebuilt here). It signs nobody in:
// it answers RESULT_CANCELED and closes, unless a test has set signInAnswer, the backend's answer to
// a sign-in (UserInfoBean JSON), which it then saves as the app saves a sign-in and answers RESULT_OK.
// Extras taken as the callers pass them: "isfinish", "is_need_resfresh".
package com.jalririo.yingyudiandu.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalririo.yingyudiandu.utils.HttpUtils;

public class LoginActivityNew extends AppCompatActivity {
    /** Set only by a test's own call. */
    public static String signInAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signInAnswer != null) {
            HttpUtils.saveLogininfo(this, signInAnswer);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
