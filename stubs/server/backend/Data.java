package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Reads the stand-in server's data from stubs/server/data (or the folder that wxhf.data names). */
public final class Data {
    private Data() {
    }

    public static Path dir() {
        return Path.of(System.getProperty("wxhf.data", "stubs/server/data"));
    }

    public static String text(String file) {
        try {
            return Files.readString(dir().resolve(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JsonElement json(String file) {
        return JsonParser.parseString(text(file));
    }
}
