/* Stand-in for Yandex Mobile Ads' AdBindingResult: whether a native ad could be bound to its view. */
package com.yandex.mobile.ads.common;

public abstract class AdBindingResult {
    public static class Success extends AdBindingResult {
    }

    public static class Failure extends AdBindingResult {
        private final String missingAssetName;
        private final Exception exception;

        public Failure(String missingAssetName, Exception exception) {
            this.missingAssetName = missingAssetName;
            this.exception = exception;
        }

        public String getMissingAssetName() {
            return missingAssetName;
        }

        public Exception getException() {
            return exception;
        }
    }
}
