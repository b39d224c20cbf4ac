/*
 * Tests the plans and payment screens against the seeded server and a payment gateway whose answer
 * each test sets with PaymentGateway.setAnswerPaid. The plans screen is checked through its
 * active-plan card and plan list, and the payment screen by its plan labels and gateway buttons.
 * The server store is then read to confirm a recorded failure or a new subscription. The gateway's
 * answer is static state, so it is reset after every test.
 */
package com.fenvalin.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.ui.BuyPlanActivity;
import com.fenvalin.movies.ui.PaymentActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import paymentgateway.PaymentGateway;

/** Plans and paying for one through the gateway stand-in. */
public class PaymentTest extends AppTest {

    /**
     * Returns the gateway to unpaid after each test; being static, the answer would otherwise
     * carry into the next test.
     */
    @After
    public void answerUnpaid() {
        PaymentGateway.setAnswerPaid(false);
    }

    /** The active card's amount, plan and expiry, or "gone". */
    private static String activeCard(Activity plans) throws InterruptedException {
        // Waits for both seeded plans, so the card is read only after the plans reply has arrived.
        waitUntil(() -> itemCount(plans.findViewById(R.id.planRecyclerView)) == 2);
        View card = plans.findViewById(R.id.cvActive);
        return card.getVisibility() != View.VISIBLE ? "gone"
                : text(card, R.id.tvActiveAmount) + " " + text(card, R.id.tvActiveDuration) + " " + text(card, R.id.tvExpiredDate);
    }

    /**
     * Passes the plan id under "id" and returns once the gateway buttons and the plan name are
     * both filled.
     */
    private static Activity payment(String planId) throws InterruptedException {
        Activity payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("id", planId)).setup().get();
        View root = payment.findViewById(android.R.id.content);
        waitUntil(() -> ((RadioGroup) payment.findViewById(R.id.rgGateways)).getChildCount() > 0 && !text(root, R.id.tvPlanName).isEmpty());
        return payment;
    }

    @Test
    public void plansAreListedTheActiveCardFollowsTheSubscriptionAndPayOpensPayment() throws Exception {
        signIn("u1");
        Activity plans = Robolectric.buildActivity(BuyPlanActivity.class).setup().get();
        assertEquals("gone", activeCard(plans));
        // Idling lays out the list so position 1 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        View yearly = ((RecyclerView) plans.findViewById(R.id.planRecyclerView)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Yearly \u20b9499.0", text(yearly, R.id.tvDuration) + " " + text(yearly, R.id.tvAmount));
        // Pay opens payment with that plan's id, p2 for the yearly plan.
        yearly.findViewById(R.id.payBtn).performClick();
        Intent pay = shadowOf(plans).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("p2", pay.getStringExtra("id"));

        signIn("u2");
        // u2 is subscribed, so the card shows the amount, plan and expiry.
        assertEquals("\u20b9499 Yearly Expiration on 2099-12-31", activeCard(Robolectric.buildActivity(BuyPlanActivity.class).setup().get()));
    }

    @Test
    public void anUnpaidAnswerIsRecordedAsAFailureAndTheUserStaysUnsubscribed() throws Exception {
        signIn("u1");
        Activity payment = payment("p1");
        View root = payment.findViewById(android.R.id.content);
        assertEquals("Monthly \u20b9199", text(root, R.id.tvPlanName) + " " + text(root, R.id.tvPlanAmount));
        RadioGroup gateways = payment.findViewById(R.id.rgGateways);
        assertEquals(1, gateways.getChildCount());
        // The only gateway is checked by default; its label is the text of the checked button.
        assertEquals("PhonePe", text(root, gateways.getCheckedRadioButtonId()));

        payment.findViewById(R.id.payBtn).performClick();
        waitForToast("Payment failed: Payment declined");
        waitUntil(() -> server.store.failedPayments.size() == 1);
        JsonObject failed = server.store.failedPayments.get(0);
        // transactionId is removed so that only the other fields are compared.
        failed.remove("transactionId");
        assertEquals("{\"userId\":\"u1\",\"planId\":\"p1\",\"gateway\":\"PhonePe\",\"reason\":\"Payment declined\"}", failed.toString());
        // A failure keeps the screen open and leaves the user's paymentInfo null on the server.
        assertFalse(payment.isFinishing());
        assertTrue(server.store.users.get("u1").get("paymentInfo").isJsonNull());
    }

    @Test
    public void aPaidAnswerSubscribesTheUserAndThePlansScreenShowsIt() throws Exception {
        signIn("u1");
        // Makes the gateway answer paid; the @After method resets it.
        PaymentGateway.setAnswerPaid(true);
        Activity payment = payment("p1");
        payment.findViewById(R.id.payBtn).performClick();
        waitForToast("Subscribed successfully");
        assertTrue(payment.isFinishing());
        assertEquals("PhonePe", server.store.subscriptions.get(0).get("gateway").getAsString());

        // The expiry is read back from the server, so the card is compared with whatever date the
        // server set.
        String expiry = server.store.users.get("u1").get("subscribeExpireDate").getAsString();
        assertEquals("\u20b9199 Monthly Expiration on " + expiry, activeCard(Robolectric.buildActivity(BuyPlanActivity.class).setup().get()));
    }
}
