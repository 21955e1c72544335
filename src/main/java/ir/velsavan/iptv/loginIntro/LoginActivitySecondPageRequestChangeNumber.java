/*
 * Code-entry screen for changing the phone number, started through createIntent.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.content.Intent;

/** Code entry for a phone-number change (only what its callers use). */
public class LoginActivitySecondPageRequestChangeNumber extends LoginBaseActivity {
    /**
     * Unlike the login screen, the code hash goes under the key hash; codeDigitsCount is a long
     * extra, read with getLongExtra.
     */
    public static Intent createIntent(Context context, String phone, String hash, long codeDigitsCount, String passKey, int accountNum) {
        return new Intent(context, LoginActivitySecondPageRequestChangeNumber.class)
                .putExtra("phone", phone)
                .putExtra("hash", hash)
                .putExtra("code_digits_count", codeDigitsCount)
                .putExtra("pass_key", passKey)
                .putExtra("account_num", accountNum);
    }
}
