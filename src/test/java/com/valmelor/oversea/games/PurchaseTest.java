/*
 * Robolectric tests of BumblebeeGames.purchase against StandInStore and a GameServer. Each test
 * signs in an account, adds products to the store, approves or withholds the next payment, and
 * then reads back what the server received. buy fills the order fields every test shares and
 * blocks on a Result. verified Base64-decodes the OriginalJson of each request to a verification
 * path, and logged counts log lines by event name. The tests cover the order fields, the separate
 * subscription path, the failure code of each stage, and the later restore of purchases that stay
 * owned.
 */
package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.StandInStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.cache.PreferencesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private GameServer server;
    private Activity game;
    private Account account;

    /**
     * Runs before every test, so each one gets the server returned by GameHost.start, an activity
     * that is created but not resumed, and a signed-in account whose user id the verification data
     * must carry.
     */
    @Before
    public void signIn() throws Exception {
        server = GameHost.start();
        game = Result.game();
        account = Result.signIn(game);
    }

    /**
     * Only the product id, payload and sku type vary between calls. await blocks until onSuccess
     * or onFailure sets done, so callers read code as null on success and as the failure code
     * otherwise.
     */
    private Result<Void> buy(PurchaseParams.Build params) {
        Result<Void> result = new Result<>();
        BumblebeeGames.purchase(game, params.setProductName("Gems").setOrderId("game-1").setRoleId("role-1")
                .setServerId("s1").setServerName("Dawn").build(), result);
        return result.await();
    }

    private Result<Void> buy(String productId) {
        return buy(new PurchaseParams.Build(productId));
    }

    /** The purchase data that reached this verification path, oldest first. */
    private List<JsonObject> verified(String path) {
        // The MIME decoder skips line breaks inside the Base64 text. The decoded UTF-8 bytes are
        // parsed as one JSON object per request, kept in the order the server received them.
        return server.at(path).stream().map(r -> JsonParser.parseString(new String(
                Base64.getMimeDecoder().decode(r.fields.get("OriginalJson")), StandardCharsets.UTF_8)).getAsJsonObject())
                .collect(Collectors.toList());
    }

    private JsonObject verifiedProduct(String path, String productId) {
        // Returns null instead of throwing when no verified purchase has this product id, which is
        // how a test shows that an item never reached a path.
        return verified(path).stream().filter(p -> p.get("productId").getAsString().equals(productId)).findFirst().orElse(null);
    }

    private Map<String, String> last(String path) {
        // Throws when nothing was received at the path, because size() - 1 is then -1, so any
        // assertion on its result also proves the path was hit.
        return server.at(path).get(server.at(path).size() - 1).fields;
    }

    private static long logged(String tag, String event) {
        // Matching the name plus a space stops af_purchase from counting a longer event name that
        // merely begins with it; repeated events each add one.
        return Result.logged(tag).stream().filter(m -> m.startsWith(event + " ")).count();
    }

    @Test
    public void oneTimePurchaseIsOrderedPaidVerifiedAndLogged() {
        StandInStore.addProduct("gems.100", BillingClient.ProductType.INAPP, 1_990_000, "USD");
        StandInStore.addProduct("gems.500", BillingClient.ProductType.INAPP, 4_990_000, "USD");
        // Read before buying because the flag may already be set when this test runs; the expected
        // first_purchase counts below are 1 only if it was clear here.
        boolean firstPurchase = !PreferencesStore.getBoolean("AF_REPORTED_FIRST_PURCHASE");
        StandInStore.approveNextPurchase();
        Result<Void> result = buy(new PurchaseParams.Build("gems.100").setPayload("chest-7"));
        assertTrue(result.done);
        assertNull(result.code);

        // Each PurchaseParams setter maps to one server field, for example productName to
        // goods_name, serverName to servername and payload to extradata.
        Map<String, String> order = last("/Index/placeOrder");
        assertEquals("1", order.get("pay_id"));
        assertEquals("game-1", order.get("order_id"));
        assertEquals("gems.100", order.get("good_id"));
        assertEquals("Gems", order.get("goods_name"));
        assertEquals("role-1", order.get("role_id"));
        assertEquals("s1", order.get("server_id"));
        assertEquals("Dawn", order.get("servername"));
        assertEquals("chest-7", order.get("extradata"));
        JsonObject purchase = verifiedProduct("/Purchase/google_verify_v2", "gems.100");
        assertEquals(account.getAccessToken().getUserId(), purchase.get("obfuscatedAccountId").getAsString());
        assertFalse(last("/Purchase/google_verify_v2").get("Signature").isEmpty());
        // The price 1_990_000 is in millionths of the currency unit, so the revenue event reports
        // af_price=1.99 with af_currency=USD.
        assertTrue(Result.logged("AppsFlyerLib").contains("af_purchase {af_currency=USD, af_price=1.99}"));

        StandInStore.approveNextPurchase();
        assertNull(buy("gems.500").code);
        // No payload was set for this order, so extradata is left out rather than sent empty.
        assertFalse(last("/Index/placeOrder").containsKey("extradata"));
        assertEquals(2, logged("AppsFlyerLib", "af_purchase"));
        // first_purchase once per install and logger.
        assertEquals(firstPurchase ? 1 : 0, logged("AppsFlyerLib", "first_purchase"));
        assertEquals(firstPurchase ? 1 : 0, logged("AppEventsLogger", "first_purchase"));
        assertEquals(firstPurchase ? 1 : 0, logged("FirebaseAnalytics", "first_purchase"));
    }

    @Test
    public void subscriptionIsVerifiedAtItsOwnPathWithoutRevenue() {
        StandInStore.addProduct("vip.month", BillingClient.ProductType.SUBS, 0, null);
        // The store knows it as a subscription only.
        assertEquals(40004, (int) buy("vip.month").code);

        // Asking for the SUBS sku type lets the lookup find the product. Its purchase goes to
        // google_sub_v2 and not google_verify_v2, and no af_purchase is logged for it.
        StandInStore.approveNextPurchase();
        assertNull(buy(new PurchaseParams.Build("vip.month").setSkuType(PurchaseParams.SkuType.SUBS)).code);
        assertEquals("vip.month", verified("/Purchase/google_sub_v2").get(0).get("productId").getAsString());
        assertNull(verifiedProduct("/Purchase/google_verify_v2", "vip.month"));
        assertEquals(0, logged("AppsFlyerLib", "af_purchase"));
    }

    @Test
    public void eachFailingStageGivesItsCode() {
        StandInStore.addProduct("gems.fail", BillingClient.ProductType.INAPP, 990_000, "EUR");
        // refuseNext refuses only the next request to the path, so later purchases in this test
        // get through again; the refusal's text reaches the callback as msg.
        server.refuseNext("/Index/placeOrder");
        Result<Void> refused = buy("gems.fail");
        assertEquals(40001, (int) refused.code);
        assertEquals("Server busy.", refused.msg);

        // With the store unavailable the code is 40003; availability is turned back on at once so
        // the remaining cases reach the store.
        StandInStore.setAvailable(false);
        assertEquals(40003, (int) buy("gems.fail").code);
        StandInStore.setAvailable(true);

        // gems.unknown was never added to the store, so the product lookup fails with 40004.
        assertEquals(40004, (int) buy("gems.unknown").code);

        // No approveNextPurchase came first, so the payment is not completed and the callback gets
        // 40005 with the text "User canceled.".
        Result<Void> unpaid = buy("gems.fail");
        assertEquals(40005, (int) unpaid.code);
        assertEquals("User canceled.", unpaid.msg);

        // Paid but refused at verification gives 40002. None of this test's purchases passed
        // verification, so the af_purchase count stays at 0.
        server.refuseNext("/Purchase/google_verify_v2");
        StandInStore.approveNextPurchase();
        assertEquals(40002, (int) buy("gems.fail").code);
        assertEquals(0, logged("AppsFlyerLib", "af_purchase"));
    }

    @Test
    public void anOwnedProductFailsThenItsPurchaseIsRestored() {
        StandInStore.addProduct("gems.owned", BillingClient.ProductType.INAPP, 990_000, "USD");
        StandInStore.approveNextPurchase();
        assertNull(buy("gems.owned").code);
        // Counting the verifications so far lets the wait below consider only requests sent after
        // the failed second purchase.
        int verifications = server.at("/Purchase/google_verify_v2").size();

        // Buying a product that is still owned fails with 40005, the same code as an unpaid
        // purchase, yet the owned purchase is then sent for verification again.
        assertEquals(40005, (int) buy("gems.owned").code);
        GameHost.await(() -> verified("/Purchase/google_verify_v2").stream().skip(verifications)
                .anyMatch(p -> p.get("productId").getAsString().equals("gems.owned")));
    }

    @Test
    public void sessionStartRestoresOwnedPurchases() {
        StandInStore.addProduct("gems.kept", BillingClient.ProductType.INAPP, 990_000, "USD");
        StandInStore.approveNextPurchase();
        assertNull(buy("gems.kept").code);
        int verifications = server.at("/Purchase/google_verify_v2").size();

        // Signing in again, as a new session does, sends the owned gems.kept for verification
        // anew; skip keeps the first purchase's own request from satisfying the wait.
        Result.signIn(game);
        GameHost.await(() -> verified("/Purchase/google_verify_v2").stream().skip(verifications)
                .anyMatch(p -> p.get("productId").getAsString().equals("gems.kept")));
    }
}
