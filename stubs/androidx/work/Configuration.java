/* Stand-in for androidx.work's Configuration: the settings a WorkManager host hands over (process name, log level, executors). */
package androidx.work;

import java.util.concurrent.Executor;

public final class Configuration {

    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }

    private final String defaultProcessName;
    private final int minimumLoggingLevel;
    private final Executor executor;
    private final Executor taskExecutor;

    private Configuration(Builder builder) {
        defaultProcessName = builder.defaultProcessName;
        minimumLoggingLevel = builder.minimumLoggingLevel;
        executor = builder.executor;
        taskExecutor = builder.taskExecutor;
    }

    public static final class Builder {
        String defaultProcessName;
        int minimumLoggingLevel = android.util.Log.INFO;
        Executor executor;
        Executor taskExecutor;

        public Builder setDefaultProcessName(String processName) {
            defaultProcessName = processName;
            return this;
        }

        public Builder setMinimumLoggingLevel(int loggingLevel) {
            minimumLoggingLevel = loggingLevel;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setTaskExecutor(Executor taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        /**
         * Executors that are never set stay null in this stub; the real builder puts default
         * executors in their place.
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }
}
