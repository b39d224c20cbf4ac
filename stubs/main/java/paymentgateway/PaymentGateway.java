// A stand-in for the payment gateway (a billing service that can't be had here): it answers unpaid, and only a test's own call to setAnswerPaid(true) makes it answer paid.
package paymentgateway;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONObject;

public class PaymentGateway {

    private static boolean answerPaid;

    public static class Result {
        public final boolean paid;
        public final String transactionId = "T" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        public final String message;

        Result(boolean paid, String message) {
            this.paid = paid;
            this.message = message;
        }
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static Result pay(String merchantId, String base64Payload, String checksum) {
        if (merchantId == null || merchantId.trim().isEmpty() || !isJson(base64Payload)
                || checksum == null || !checksum.matches("[0-9a-f]{64}###[0-9]+")) {
            return new Result(false, "Invalid request");
        }
        return answerPaid ? new Result(true, "Payment successful") : new Result(false, "Payment declined");
    }

    private static boolean isJson(String base64Payload) {
        try {
            new JSONObject(new String(Base64.getDecoder().decode(base64Payload), StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) { // null, not Base64, or not a JSON object
            return false;
        }
    }
}
