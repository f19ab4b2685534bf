/* Plain stand-in for the payment service (billing is not rebuilt): an order answers on a background
   thread, unpaid unless a test switched paid mode on with setPaid(true). */
package payment;

public class PaymentService {

    public interface Callback {
        void onResult(int code, String msg);
    }

    public static final int CODE_PAID = 0;
    public static final int CODE_UNPAID = -2;

    private static volatile boolean paid = false;

    /** Only tests call this. Default is unpaid. */
    public static void setPaid(boolean paid) {
        PaymentService.paid = paid;
    }

    public static void unifiedOrder(String appId, String mchId, String apiKey, String orderNo,
                                    String totalFee, String body, Callback callback) {
        final boolean answerPaid = paid;
        Thread thread = new Thread(() -> {
            if (callback == null) {
                return;
            }
            if (answerPaid) {
                callback.onResult(CODE_PAID, "支付成功");
            } else {
                callback.onResult(CODE_UNPAID, "支付未完成");
            }
        }, "PaymentService");
        thread.setDaemon(true);
        thread.start();
    }
}
