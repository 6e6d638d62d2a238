package backend;

/** The one place where each area's handlers register. */
final class Areas {
    private Areas() {
    }

    static void registerAll(Router router) {
        router.path("/img/", request -> Response.png());
    }
}
