package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Settings: the app-recommendation page, the apps for the asking platform and app version. */
public final class SettingArea implements Area {
    private final JsonElement apps = Data.json("setting/apps.json");

    @Override
    public void register(Router router) {
        router.path("/main/apprec", this::apps);
    }

    private Response apps(Request r) {
        String platform = String.valueOf(r.param("platform"));
        double version;
        try {
            version = Double.parseDouble(String.valueOf(r.param("appVersion")));
        } catch (NumberFormatException e) {
            return Response.status(400, "appVersion is required");
        }
        StringBuilder html = new StringBuilder("<html><body><h3>应用推荐</h3><ul>");
        for (JsonElement e : apps.getAsJsonArray()) {
            JsonObject app = e.getAsJsonObject();
            if (app.getAsJsonArray("platform").toString().contains("\"" + platform + "\"")
                    && app.get("since").getAsDouble() <= version) {
                html.append("<li><b>").append(app.get("name").getAsString()).append("</b> ").append(app.get("desc").getAsString()).append("</li>");
            }
        }
        return Response.text(html.append("</ul></body></html>").toString(), "text/html;charset=UTF-8");
    }
}
