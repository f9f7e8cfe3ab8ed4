/*
 * Tests where the app goes at start and how the login, register and forgot-password screens
 * behave, using the account made by signUp and the mail, sealed password and oturumdurum values
 * saved in prefs. At start, a signed-in user, or one whose saved login still matches the account,
 * reaches MainActivity; anyone else reaches LoginActivity. The form tests check the error each
 * empty or wrong field shows and which screen opens next.
 */
package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

public class StartAndSignInTest extends AppTestBase {

    /** Starts the app from its launcher as Android does, past the splash delay; the screen it opens. */
    private static String startApp() throws Exception {
        StartApp.startProviders();
        open(SplashActivity.class);
        idle(2000);
        return started();
    }

    private void saveLogin(String sifre) {
        // Writes the saved login the way start reads it: the mail, the password sealed by
        // PasswordStore, and oturumdurum set to true. commit writes it before startApp runs.
        prefs().edit().putString("mail", mail).putString("sifre", PasswordStore.seal(sifre)).putBoolean("oturumdurum", true).commit();
    }

    @Test
    public void startSendsANewUserToLoginInThePhonesLanguage() throws Exception {
        assertEquals("LoginActivity", startApp());
        // A new user has no language saved, so start stores the phone's language: en under this
        // test's locale.
        assertEquals("en", prefs().getString("currentLanguage", null));
    }

    @Test
    public void startSignsInAgainFromTheSavedLoginOnlyWhileItIsRight() throws Exception {
        signUp("40");
        // signUp leaves the account signed in, so the first start goes straight to MainActivity.
        assertEquals("MainActivity", startApp());
        FirebaseAuth.getInstance().signOut();
        saveLogin("secret1");
        // After sign-out, a saved login with the account's password secret1 signs in again. One
        // saved with changed fails, so start falls back to LoginActivity with no current user.
        assertEquals("MainActivity", startApp());
        assertEquals(mail, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        FirebaseAuth.getInstance().signOut();
        saveLogin("changed");
        assertEquals("LoginActivity", startApp());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void loginFromTheSavedFieldsOpensMainAndRemembersTheSession() throws Exception {
        signUp("40");
        FirebaseAuth.getInstance().signOut();
        // Unlike saveLogin, this leaves oturumdurum unset: the mail comes prefilled, and a
        // successful login then sets oturumdurum while sifre stays sealed.
        prefs().edit().putString("mail", mail).putString("sifre", PasswordStore.seal("secret1")).commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals(mail, text(login, R.id.loginmail));
        click(login, R.id.loginbtn);
        assertEquals("MainActivity", started());
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("oturumdurum", false));
        assertNotEquals("secret1", prefs().getString("sifre", null));
        assertEquals(mail, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void loginTellsEmptyFieldsAndAWrongPasswordAndLinksOnwards() throws Exception {
        signUp("40");
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = open(LoginActivity.class);
        // An empty mail shows login_alert5 before the password is checked. Next an empty password
        // shows login_alert6, and a wrong one only toasts login_alert1, opening nothing and
        // signing nobody in.
        click(login, R.id.loginbtn);
        assertEquals(login.getString(R.string.login_alert5), error(login, R.id.loginmail));
        type(login, R.id.loginmail, mail);
        click(login, R.id.loginbtn);
        assertEquals(login.getString(R.string.login_alert6), error(login, R.id.loginpassword));
        type(login, R.id.loginpassword, "wrong");
        click(login, R.id.loginbtn);
        assertEquals(login.getString(R.string.login_alert1), toast());
        assertNull(started());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        click(login, R.id.registerlink);
        assertEquals("RegisterActivity", started());
        click(login, R.id.forgotpasslink);
        assertEquals("ForgotPassActivity", started());
    }

    @Test
    public void registerMakesAnAccountWith40CreditsAndOpensLogin() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        // Registering stores 40 credits under the new uid and saves the mail and the sealed
        // password, which PasswordStore.open turns back into pass12.
        type(register, R.id.usernameregister, "new@example.com");
        type(register, R.id.passwordregister, "pass12");
        type(register, R.id.confirmpasswordregister, "pass12");
        click(register, R.id.registersendbtn);
        assertEquals("40", read("/users/" + uid() + "/credi"));
        assertEquals("new@example.com", prefs().getString("mail", null));
        assertNotEquals("pass12", prefs().getString("sifre", null));
        assertEquals("pass12", PasswordStore.open(prefs().getString("sifre", null)));
        assertEquals(register.getString(R.string.register_alert1), toast());
        assertEquals("LoginActivity", started());
    }

    @Test
    public void registerTellsMismatchedEmptyAndTakenFields() throws Exception {
        signUp("40");
        RegisterActivity register = open(RegisterActivity.class);
        // A mismatched confirmation is reported before the empty mail, so the first click shows
        // change_java_alert9 on the confirmation field.
        type(register, R.id.passwordregister, "pass12");
        click(register, R.id.registersendbtn);
        assertEquals(register.getString(R.string.change_java_alert9), error(register, R.id.confirmpasswordregister));
        type(register, R.id.confirmpasswordregister, "pass12");
        click(register, R.id.registersendbtn);
        assertEquals(register.getString(R.string.login_alert5), error(register, R.id.usernameregister));
        // A mail already taken by signUp's account fails: the toast starts with Hata: and no
        // screen opens.
        type(register, R.id.usernameregister, mail);
        click(register, R.id.registersendbtn);
        assertTrue(toast().startsWith("Hata: "));
        assertNull(started());
    }

    @Test
    public void forgotPasswordSendsTheResetMailAndTellsUnknownAndEmpty() throws Exception {
        signUp("40");
        ForgotPassActivity forgot = open(ForgotPassActivity.class);
        // An empty field shows forgot_pass_alert3, and an unknown mail toasts text starting with
        // forgot_pass_alert4 and stays here. A known mail toasts forgot_pass_alert1, opens
        // LoginActivity and finishes this screen.
        click(forgot, R.id.forgotpassbtn);
        assertEquals(forgot.getString(R.string.forgot_pass_alert3), error(forgot, R.id.forgotpassac));
        type(forgot, R.id.forgotpassac, "nobody@example.com");
        click(forgot, R.id.forgotpassbtn);
        assertTrue(toast().startsWith(forgot.getString(R.string.forgot_pass_alert4)));
        assertNull(started());
        type(forgot, R.id.forgotpassac, mail);
        click(forgot, R.id.forgotpassbtn);
        assertEquals(forgot.getString(R.string.forgot_pass_alert1), toast());
        assertEquals("LoginActivity", started());
        assertTrue(forgot.isFinishing());
    }
}
