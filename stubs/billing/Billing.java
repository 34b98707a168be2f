package billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not rebuilt: every purchase answers
 * unpaid. Nothing in the app sets paid; only a test may.
 */
public class Billing {
    static boolean paid = false;
    static final Set<String> bought = new HashSet<>();

    /** Asks the store to buy the product; true when it is bought. */
    public static boolean purchase(String product) {
        if (paid) {
            bought.add(product);
        }
        return paid;
    }

    public static boolean isPurchased(String product) {
        return bought.contains(product);
    }
}
