package backend;

/** The one place where each area's handlers register. */
final class Areas {
    private Areas() {
    }

    static void registerAll(Router router) {
        router.path("/img/", request -> Response.png());
        new DisclosureArea().register(router);
        new BusTicketArea().register(router);
        PersonalArea personal = new PersonalArea();
        personal.register(router);
        new MovieArea().register(router);
        new MovieOrderArea().register(router);
        new LiveArea().register(router);
        new WeatherArea().register(router);
        new TrafficArea().register(router);
        new WaterArea().register(router);
        new ElectricityArea().register(router);
        // after electricity: asked before it for the shared "/Json" methods, it answers only the news client's
        new NewsArea(personal).register(router);
        new BusArea().register(router);
        new VoteArea().register(router);
        new WeiboArea().register(router);
        new MainArea().register(router);
        new GameArea(personal).register(router);
        new SettingArea().register(router);
    }
}
