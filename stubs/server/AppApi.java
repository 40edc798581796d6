package server;

/** Stand-in server paths of the app's backend (grades, units, questions, purchases, points, print, composition). */
final class AppApi {
    private AppApi() {
    }

    static void register(StandInServer server) {
    }
}
