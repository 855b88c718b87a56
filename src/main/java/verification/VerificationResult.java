/*
 * Wraps a flag bitmask, a request code and a CustomDataBundle, and exposes three single-bit flag
 * tests.
 */
package verification;

import com.truecaller.android.sdk.clients.CustomDataBundle;

public class VerificationResult {
    private final int flags;
    private final int requestCode;
    private CustomDataBundle data;

    public VerificationResult(int flags, int requestCode, CustomDataBundle data) {
        this.flags = flags;
        this.requestCode = requestCode;
        this.data = data;
    }

    private boolean hasFlag(int flag) {
        // True only when every bit of flag is set; for example, flags 136 (128+8) passes the
        // primary and secondary tests but fails the tertiary one (32).
        return (flags & flag) == flag;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public CustomDataBundle getData() {
        return this.data;
    }

    public int getFlags() {
        return flags;
    }

    public boolean hasPrimaryFlag() {
        return hasFlag(128);
    }

    public boolean hasSecondaryFlag() {
        return hasFlag(8);
    }

    public boolean hasTertiaryFlag() {
        return hasFlag(32);
    }

}
