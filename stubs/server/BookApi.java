package server;

/** Stand-in server paths of the textbook server (book list, book_init, book zips, bottom-menu config). */
final class BookApi {
    private BookApi() {
    }

    static void register(StandInServer server) {
    }
}
