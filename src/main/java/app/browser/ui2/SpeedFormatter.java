/*
 * Formats a byte rate in binary units, truncating to two decimals: 1536 gives (153600/1024)/100 =
 * 1.5 KB/S, and values below 1024 stay in bytes.
 */
package app.browser.ui2;

public class SpeedFormatter {

    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1073741824) {
            return ((bytesPerSecond * 100) / 1073741824) / 100.0F + " G/S";
        } else if (bytesPerSecond >= 1048576) {
            return ((bytesPerSecond * 100) / 1048576) / 100.0F + " M/S";
        } else if (bytesPerSecond >= 1024) {
            return ((bytesPerSecond * 100) / 1024) / 100.0F + " KB/S";
        } else {
            return bytesPerSecond + " byte/s";
        }
    }
}
