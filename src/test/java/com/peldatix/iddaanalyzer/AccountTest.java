/*
 * Exercises the account screens: confirming the account, sending a message, changing the mail and
 * changing the password. Before each test, AppTestBase.signUp signs in a new, unverified account
 * with credit "40" and password "secret1". The small helpers fill a screen's fields and press its
 * button. The assertions then read the latest toast, field errors, the database, the shared
 * preferences and the signed-in user's mail.
 */
package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class AccountTest extends AppTestBase {

    @Before
    public void account() {
        signUp("40");
    }

    /**
     * Depth-first search for the first EditText in a view tree, returning null when there is none;
     * the loop only runs for ViewGroups.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String currentMail() {
        return FirebaseAuth.getInstance().getCurrentUser().getEmail();
    }

    private static void write(WriteUsActivity s, String konu, String icerik) {
        type(s, R.id.konu, konu);
        type(s, R.id.icerik, icerik);
        click(s, R.id.send);
    }

    private static void changeMail(ChangeMailActivity s, String one, String two) {
        type(s, R.id.mailone, one);
        type(s, R.id.mailtwo, two);
        click(s, R.id.mailchangeacbtn);
    }

    private static void changePass(ChangePassActivity s, String current, String one, String two) {
        type(s, R.id.etCurrentPassword, current);
        type(s, R.id.etPassword, one);
        type(s, R.id.etPasswordMatch, two);
        click(s, R.id.changepassbtn);
    }

    @Test
    public void confirmAccountAddsSixtyCreditsOnceVerified() {
        ConfirmAccountActivity s = open(ConfirmAccountActivity.class);
        assertEquals(mail, text(s, R.id.mailTvconfirm));
        click(s, R.id.sendVerificationBtn);
        assertEquals(s.getString(R.string.change_java_alert12), toast());
        // Marking the mail verified lets the check succeed: the credit goes from 40 to 100, so 60
        // is added.
        FirebaseAuth.getInstance().verifyEmail(mail);
        click(s, R.id.checkApplyAccount);
        // Runs main-looper tasks due within two seconds, so any work queued in that time has run
        // before the credit and toast are read.
        idle(2000);
        assertEquals("100", read("/users/" + uid() + "/credi"));
        assertEquals(s.getString(R.string.change_java_alert14), toast());
        assertEquals("MainActivity", started());
    }

    @Test
    public void confirmAccountBeforeVerificationTellsAndKeepsCredit() {
        ConfirmAccountActivity s = open(ConfirmAccountActivity.class);
        click(s, R.id.checkApplyAccount);
        idle(2000);
        assertEquals(s.getString(R.string.change_java_alert15), toast());
        assertEquals("40", read("/users/" + uid() + "/credi"));
        // null means no activity start was requested, so the screen stays open.
        assertNull(started());
    }

    @Test
    public void confirmAccountDialogChangesMailAndTellsEmpty() {
        ConfirmAccountActivity s = open(ConfirmAccountActivity.class);
        click(s, R.id.changeMailBtn);
        // Pressing yes with the dialog's field left empty shows the alert and keeps the mail.
        press(YES);
        assertEquals(s.getString(R.string.change_java_alert20), toast());
        assertEquals(mail, currentMail());
        click(s, R.id.changeMailBtn);
        // The second dialog's first field takes the new mail; both the account and the label on
        // the screen follow the change.
        field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("new" + mail);
        press(YES);
        assertEquals("new" + mail, currentMail());
        assertEquals("new" + mail, text(s, R.id.mailTvconfirm));
    }

    @Test
    public void writeUsStoresAVerifiedUsersMessageUnderTheShownId() {
        FirebaseAuth.getInstance().verifyEmail(mail);
        WriteUsActivity s = open(WriteUsActivity.class);
        write(s, "Soru", "Merhaba");
        String shown = toast(), tail = s.getString(R.string.writeus_alert2);
        assertTrue(shown.endsWith(tail));
        // The toast is the new record's id followed by the fixed tail; for a toast of "abc" plus
        // the tail, the id is "abc".
        String id = shown.substring(0, shown.length() - tail.length());
        // Map equality checks that the record holds exactly these four keys and values.
        assertEquals(Map.of("konu", "Soru", "icerik", "Merhaba", "mail", mail, "userid", uid()), read("/bizeyazin/" + id));
    }

    @Test
    public void writeUsTellsUnverifiedUserAndStoresNothing() {
        // Reading the node beforehand lets the check hold whatever records already exist,
        // including none.
        Object before = read("/bizeyazin");
        WriteUsActivity s = open(WriteUsActivity.class);
        write(s, "Soru", "Merhaba");
        assertEquals(s.getString(R.string.writeus_alert1), toast());
        assertEquals(before, read("/bizeyazin"));
    }

    @Test
    public void writeUsMarksEmptyFields() {
        FirebaseAuth.getInstance().verifyEmail(mail);
        WriteUsActivity s = open(WriteUsActivity.class);
        String empty = s.getString(R.string.forgot_pass_alert3);
        // Each send marks only the first empty field; filling the subject moves the error to the
        // content.
        write(s, "", "");
        assertEquals(empty, error(s, R.id.konu));
        write(s, "Soru", "");
        assertEquals(empty, error(s, R.id.icerik));
    }

    @Test
    public void changeMailWithTwoEqualMailsChangesAndSavesIt() {
        ChangeMailActivity s = open(ChangeMailActivity.class);
        changeMail(s, "x" + mail, "x" + mail);
        assertEquals("x" + mail, currentMail());
        assertEquals("x" + mail, text(s, R.id.changemailadress));
        // The new mail is also written to the preferences, where LoginActivity prefills it.
        assertEquals("x" + mail, prefs().getString("mail", null));
        assertEquals(s.getString(R.string.change_java_alert1), toast());
    }

    @Test
    public void changeMailMarksEmptyAndUnequalFields() {
        ChangeMailActivity s = open(ChangeMailActivity.class);
        String empty = s.getString(R.string.change_java_alert4), unequal = s.getString(R.string.change_java_alert3);
        changeMail(s, "", "");
        assertEquals(empty, error(s, R.id.mailone));
        // With the first mail filled and the second empty, the error moves to the second field.
        changeMail(s, "a" + mail, "");
        assertEquals(empty, error(s, R.id.mailtwo));
        // Two different mails mark both fields, and after all three attempts the account mail is
        // unchanged.
        changeMail(s, "a" + mail, "b" + mail);
        assertEquals(unequal, error(s, R.id.mailone));
        assertEquals(unequal, error(s, R.id.mailtwo));
        assertEquals(mail, currentMail());
    }

    @Test
    public void changePassWithRightCurrentChangesAndSavesIt() {
        ChangePassActivity s = open(ChangePassActivity.class);
        // "secret1" is the password that signUp created.
        changePass(s, "secret1", "newpass1", "newpass1");
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, "newpass1").isSuccessful());
        // The stored password is sealed rather than plain, yet PasswordStore.open gives back the
        // new one.
        assertNotEquals("newpass1", prefs().getString("sifre", null));
        assertEquals("newpass1", PasswordStore.open(prefs().getString("sifre", null)));
        assertEquals(s.getString(R.string.change_java_alert5), toast());
    }

    @Test
    public void changePassWithWrongCurrentTellsAndKeepsPassword() {
        ChangePassActivity s = open(ChangePassActivity.class);
        // A wrong current password gives a toast and a field error, and the old password still
        // signs in.
        changePass(s, "wrong1", "newpass1", "newpass1");
        assertEquals(s.getString(R.string.change_java_alert7), toast());
        assertEquals(s.getString(R.string.change_java_alert8), error(s, R.id.etCurrentPassword));
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, "secret1").isSuccessful());
    }

    @Test
    public void changePassMarksEmptyAndUnequalFields() {
        ChangePassActivity s = open(ChangePassActivity.class);
        String empty = s.getString(R.string.change_java_alert10), unequal = s.getString(R.string.change_java_alert9);
        // Each call fills one more field, so the empty-field error moves from the current field to
        // the new one and then to the match field. The last call, with both new passwords filled
        // but different, marks both with the unequal alert.
        changePass(s, "", "", "");
        assertEquals(empty, error(s, R.id.etCurrentPassword));
        changePass(s, "secret1", "", "");
        assertEquals(empty, error(s, R.id.etPassword));
        changePass(s, "secret1", "newpass1", "");
        assertEquals(empty, error(s, R.id.etPasswordMatch));
        changePass(s, "secret1", "newpass1", "newpass2");
        assertEquals(unequal, error(s, R.id.etPassword));
        assertEquals(unequal, error(s, R.id.etPasswordMatch));
    }
}
