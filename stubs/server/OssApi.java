package server;

/** Stand-in server paths of the OSS log upload. */
final class OssApi {
    private OssApi() {
    }

    /**
     * Registers no handler, so nothing here takes the log uploads that the real OSS service
     * accepts.
     */
    static void register(StandInServer server) {
    }
}
