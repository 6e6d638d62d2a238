package backend;

/** One area of the app (weather, bus, news, …): registers its handlers with the router. */
public interface Area {
    void register(Router router);
}
