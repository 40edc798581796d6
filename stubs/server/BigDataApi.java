package server;

/** Stand-in server paths of the analytics token and upload. */
final class BigDataApi {
    private BigDataApi() {
    }

    static void register(StandInServer server) {
    }
}
