package backend;

/** Answers one request of the stand-in server. */
public interface Handler {
    Response handle(Request request) throws Exception;
}
