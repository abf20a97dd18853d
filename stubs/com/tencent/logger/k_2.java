/* Stand-in for the com.tencent.logger library's disk-printer settings (shrunk name k_2), made by its builder. */
package com.tencent.logger;

public class k_2 {
    final String tag;
    final int c;
    final int b;
    final boolean d;

    private k_2(Builder builder) {
        this.tag = builder.tag;
        this.c = builder.c;
        this.b = builder.b;
        this.d = builder.d;
    }

    public static Builder k() {
        return new Builder();
    }

    public static class Builder {
        private String tag = "";
        private int c;
        private int b;
        private boolean d;

        public Builder e(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder c(int value) {
            this.c = value;
            return this;
        }

        public Builder b(int value) {
            this.b = value;
            return this;
        }

        public Builder d(boolean value) {
            this.d = value;
            return this;
        }

        public k_2 a() {
            return new k_2(this);
        }
    }
}
