// Stand-in for the app's recharge screen (WeChat Pay, a payment service not rebuilt here): it
// answers unpaid (RESULT_CANCELED) and closes, unless a test's own call has set paid.
package com.jalririo.yingyudiandu.pay;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class WXPayActivity extends AppCompatActivity {
    /** Set only by a test's own call. */
    public static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
