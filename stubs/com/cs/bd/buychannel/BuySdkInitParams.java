package com.cs.bd.buychannel;

/**
 * Plain stand-in for the maker's attribution SDK init parameters (not available here).
 */
public class BuySdkInitParams {

    final String mProductId;

    private BuySdkInitParams(Builder builder) {
        mProductId = builder.mProductId;
    }

    /** Uploads the app's "19" statistics when the SDK asks for it. */
    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final String mProductId;

        public Builder(String productId, int cid, String channel, IProtocal19Handler handler,
                       boolean testServer, String accessKey, String secretKey) {
            mProductId = productId;
        }

        /** Whether the "45" attribution statistics go up at once. */
        public Builder upLoad45Imediately(boolean immediately) {
            return this;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
