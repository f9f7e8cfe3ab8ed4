/*
 * Checks CrediActivity's credit handling for a fresh account holding "40": the shown credit, the
 * ad reward, purchases reported through onProductPurchased, and the two cases where a purchase
 * adds nothing. The credit is stored as a string at /users/<uid>/credi. Purchases leave records
 * under /satinalim, which record finds by mail.
 */
package com.peldatix.iddaanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Test;

import java.util.Map;

public class CreditsTest extends AppTestBase {

    private CrediActivity credits() {
        signUp("40");
        CrediActivity screen = open(CrediActivity.class);
        idle(0);
        return screen;
    }

    /**
     * Builds purchase details with the given order id. The product inside is always "500kredi",
     * while the credited amount follows the product id passed to onProductPurchased.
     */
    private static TransactionDetails order(String orderId) {
        return new TransactionDetails(new PurchaseInfo("{\"orderId\":\"" + orderId
                + "\",\"productId\":\"500kredi\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"t\"}", "sig"));
    }

    private static String credi() {
        return (String) read("/users/" + uid() + "/credi");
    }

    /** This user's purchase record under /satinalim, or null. */
    private Map<?, ?> record() {
        Object all = read("/satinalim");
        // Scans every record and returns the first whose mail is this account's.
        if (all != null) for (Object r : ((Map<?, ?>) all).values()) if (mail.equals(((Map<?, ?>) r).get("mail"))) return (Map<?, ?>) r;
        return null;
    }

    @Test
    public void showsTheCreditPaysTenForAWatchedAdAndLeavesPurchasesUnpaid() {
        CrediActivity screen = credits();
        assertEquals("40", text(screen, R.id.crediTextview));
        // The three buy buttons change no credit on their own.
        click(screen, R.id.buy100creditbtn);
        click(screen, R.id.buy500creditbtn);
        click(screen, R.id.buy1000creditbtn);
        assertEquals("40", credi());
        // A watched ad adds 10: 40 becomes 50 both in the database and on screen.
        click(screen, R.id.watchadsbtn);
        assertEquals("50", credi());
        assertEquals("50", text(screen, R.id.crediTextview));
        assertEquals(screen.getString(R.string.rewarded_text), toast());
    }

    @Test
    public void aGooglePurchaseAddsItsCreditsAndIsLogged() {
        CrediActivity screen = credits();
        screen.onProductPurchased("500kredi", order("GPA.1234-5678"));
        idle(0);
        assertEquals("540", credi());
        assertEquals("GPA.1234-5678" + screen.getString(R.string.succes_purchase_text), toast());
        Map<?, ?> record = record();
        // The record keeps the order id, the credits bought, and the credit before and after:
        // buying 500 on 40 gives 540.
        assertEquals("GPA.1234-5678 500 40 540", record.get("googlekimlik") + " " + record.get("credi") + " "
                + record.get("eskikredi") + " " + record.get("yenikredi"));
        // Credits are added by the product id passed in: 540 + 100 = 640, then + 1000 = 1640.
        screen.onProductPurchased("100kredi", order("GPA.1"));
        idle(0);
        assertEquals("640", credi());
        screen.onProductPurchased("1000kredi", order("GPA.2"));
        idle(0);
        assertEquals("1640", credi());
    }

    @Test
    public void aNonGoogleOrderMarksTheUserAndZeroesTheCredit() {
        CrediActivity screen = credits();
        // An order id without the "GPA." prefix stores the mail under /dolandiricilar, sets the
        // credit to "0" and logs no purchase.
        screen.onProductPurchased("500kredi", order("1234.5678"));
        idle(0);
        assertEquals(mail, read("/dolandiricilar/" + uid() + "/mail"));
        assertEquals("0", credi());
        assertNull(record());
    }

    @Test
    public void withLuckyPatcherInstalledAPurchaseAddsNothing() {
        CrediActivity screen = credits();
        PackageInfo patcher = new PackageInfo();
        patcher.packageName = "com.dimonvideo.luckypatcher";
        patcher.applicationInfo = new ApplicationInfo();
        patcher.applicationInfo.packageName = patcher.packageName;
        // With this package installed, the purchase leaves the credit at 40 and logs nothing.
        shadowOf(screen.getPackageManager()).installPackage(patcher);
        screen.onProductPurchased("500kredi", order("GPA.1234-5678"));
        idle(0);
        assertEquals("40", credi());
        assertNull(record());
    }
}
