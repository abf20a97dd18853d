/* Stand-in for Firebase Remote Config's settings under the shrunk name o8.m_2 (the minimum fetch interval), made by its builder b_2. */
package o8;

public class m_2 {
    private final long minimumFetchIntervalSeconds;

    private m_2(b_2 builder) {
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalSeconds;

        public b_2 d(long seconds) {
            this.minimumFetchIntervalSeconds = seconds;
            return this;
        }

        public m_2 c() {
            return new m_2(this);
        }
    }
}
