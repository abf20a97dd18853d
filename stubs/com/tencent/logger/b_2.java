/* Stand-in for the com.tencent.logger library's logcat-printer settings (shrunk name b_2), made by its builder. */
package com.tencent.logger;

public class b_2 {
    final String tag;

    private b_2(Builder builder) {
        this.tag = builder.tag;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String tag = "";

        public Builder b(String tag) {
            this.tag = tag;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
