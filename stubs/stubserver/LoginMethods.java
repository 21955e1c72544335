// Stand-in for the messenger server's login methods: sendCode, loginTwoStepForgetPassword,
// loginDisableTwoStep, requestChangePhoneNumber, answered from the state below (seeded by the caller).
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LoginMethods {
    public static class Account {
        public String password, hint, recoveryEmail;
    }

    /** A code sent by SMS (login or number change), or a recovery code sent by email. */
    public static class Code {
        public String phone, code;
        public long expiresAt;
        public boolean used;
    }

    public final Map<String, Account> accounts = new HashMap<>();
    /** Session tokens → phone. */
    public final Map<String, String> sessions = new HashMap<>();
    /** phone_code_hash / change hash → code; forget_password_code_hash → recovery code. */
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public final Map<String, Code> recoveryCodes = new LinkedHashMap<>();
    public int codeDigits = 5;
    public long recoveryCodeLifetimeMs = 10 * 60 * 1000;

    public Account addAccount(String phone, String password, String hint, String recoveryEmail) {
        Account account = new Account();
        account.password = password;
        account.hint = hint;
        account.recoveryEmail = recoveryEmail;
        accounts.put(phone, account);
        return account;
    }

    public LoginMethods install(StubServer server) {
        server.method("sendCode", (in, auth) -> sendCode(str(in, "phone_number"), str(in, "pass_key")));
        server.method("loginTwoStepForgetPassword", (in, auth) -> forgetPassword(str(in, "phone_number")));
        server.method("loginDisableTwoStep", (in, auth) -> disableTwoStep(str(in, "phone_number"), str(in, "forget_password_code_hash"), str(in, "code")));
        server.method("requestChangePhoneNumber", (in, auth) -> changePhoneNumber(auth, str(in, "new_phone_number")));
        return this;
    }

    private Map<String, Object> sendCode(String phone, String passKey) {
        Map<String, Object> out = new LinkedHashMap<>();
        Account account = accounts.get(phone);
        if (account != null && account.password != null && passKey == null) {
            out.put("status", "SendPassKey");
            out.put("hint_pass_key", account.hint);
            out.put("has_confirmed_recovery_email", account.recoveryEmail != null);
        } else if (account != null && account.password != null && !account.password.equals(passKey)) {
            out.put("status", "InvalidPassKey");
        } else {
            out.put("status", "OK");
            out.put("phone_code_hash", issue(codes, phone, codeDigits, Long.MAX_VALUE));
            out.put("code_digits_count", codeDigits);
        }
        return out;
    }

    private Map<String, Object> forgetPassword(String phone) {
        Map<String, Object> out = new LinkedHashMap<>();
        Account account = accounts.get(phone);
        if (account != null && account.password != null && account.recoveryEmail != null) {
            out.put("forget_password_code_hash", issue(recoveryCodes, phone, 6, System.currentTimeMillis() + recoveryCodeLifetimeMs));
            out.put("confirmed_recovery_email", account.recoveryEmail);
        }
        return out;
    }

    private Map<String, Object> disableTwoStep(String phone, String hash, String code) {
        Code sent = recoveryCodes.get(hash);
        String status;
        if (sent == null || !sent.phone.equals(phone) || !sent.code.equals(code)) status = "CodeIsInvalid";
        else if (sent.used) status = "CodeIsUsed";
        else if (System.currentTimeMillis() > sent.expiresAt) status = "CodeIsExpired";
        else {
            sent.used = true;
            accounts.get(phone).password = null;
            status = "OK";
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", status);
        return out;
    }

    private Map<String, Object> changePhoneNumber(String auth, String phone) {
        if (!sessions.containsKey(auth)) throw new StubServer.Status("NOT_REGISTERED");
        Map<String, Object> out = new LinkedHashMap<>();
        if (accounts.containsKey(phone) || sessions.containsValue(phone)) {
            out.put("status", "Exist");
        } else {
            out.put("status", "OK");
            out.put("hash", issue(codes, phone, codeDigits, Long.MAX_VALUE));
            out.put("code_digits_count", codeDigits);
        }
        return out;
    }

    private static String issue(Map<String, Code> into, String phone, int digits, long expiresAt) {
        Code code = new Code();
        code.phone = phone;
        code.expiresAt = expiresAt;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits; i++) text.append((int) (Math.random() * 10));
        code.code = text.toString();
        String hash = UUID.randomUUID().toString();
        into.put(hash, code);
        return hash;
    }

    private static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }
}
