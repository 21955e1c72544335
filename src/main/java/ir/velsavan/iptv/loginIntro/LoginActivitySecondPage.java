/*
 * Code-entry login screen, started through createIntent, which packs the phone, code hash, digit
 * count, pass key and account slot into extras.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.content.Intent;

/** Code entry after a login code was sent (only what its callers use). */
public class LoginActivitySecondPage extends LoginBaseActivity {
    /**
     * codeDigitsCount is stored as a long, so the reader must use getLongExtra, and the extra keys
     * here must match the ones it reads.
     */
    public static Intent createIntent(Context context, String phone, String phoneCodeHash, long codeDigitsCount, String passKey, int accountNum) {
        return new Intent(context, LoginActivitySecondPage.class)
                .putExtra("phone", phone)
                .putExtra("phone_code_hash", phoneCodeHash)
                .putExtra("code_digits_count", codeDigitsCount)
                .putExtra("pass_key", passKey)
                .putExtra("account_num", accountNum);
    }
}
