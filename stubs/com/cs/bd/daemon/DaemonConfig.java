package com.cs.bd.daemon;

/**
 * Plain stand-in for the maker's keep-alive daemon SDK configuration (not available here): the
 * service and receiver of the two processes that watch each other.
 */
public class DaemonConfig {

    final ProcessConfig mPersistentConfig;
    final ProcessConfig mDaemonAssistantConfig;
    boolean mEnabled;

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig daemonAssistantConfig) {
        mPersistentConfig = persistentConfig;
        mDaemonAssistantConfig = daemonAssistantConfig;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public static class ProcessConfig {
        final String mProcessName;
        final String mServiceName;
        final String mReceiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            mProcessName = processName;
            mServiceName = serviceName;
            mReceiverName = receiverName;
        }
    }
}
