package res;

import applocker.password.safe.fingerprint.locker.R;

/**
 * Texts of the billing and download notification code.
 */
public class StringRes {
    public static final int purchaseError = R.string.purchase_error;
    public static final int errorMessage = R.string.download_failed;
    public static final int unknownMessage = R.string.download_complete;
    public static final int downloadingLabel = R.string.downloading2;
    public static final int openLabel = R.string.open;
}
