// Stand-in for the rental API (MyClient.LINK), used by the tests and the README's start command:
// a plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) answering the API's paths
// under /Services/ and placeholder PNGs under /img/. The work itself is done by Rental.
package stubs.rentalapi;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RentalApiStub {
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Rental rental;

    private RentalApiStub(HttpServer server, Rental.Data data) {
        this.server = server;
        rental = new Rental(data, "http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stand-in on a free loopback port. */
    public static RentalApiStub start() {
        try (InputStream in = RentalApiStub.class.getResourceAsStream("/rental-data.json")) {
            Rental.Data data = new Gson().fromJson(new InputStreamReader(Objects.requireNonNull(in, "rental-data.json is not on the class path"), StandardCharsets.UTF_8), Rental.Data.class);
            return new RentalApiStub(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL to use as MyClient.LINK: http://127.0.0.1:PORT/Services/ */
    public String link() { return rental.base + "/Services/"; }

    /** The address lookup's URL, to use for the app's ip.lookup.link setting. */
    public String ipLookupLink() { return rental.base + "/ip"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) { System.out.println(start().link()); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = new HashMap<>();
        int status = 200;
        JsonElement answer;
        try {
            q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/img/")) { image(ex, path.split("/")); return; }
            if (path.equals("/ip")) {                  // stands in for the app's external address lookup
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith("/Services/")) throw new Rental.ApiError(404, "not found: " + path);
            answer = route(ex, path.substring(10).split("/"), q);
        } catch (RuntimeException e) {
            // An error status comes with an empty body: the app reads every body as an answer,
            // and takes only an empty one (or one it cannot parse) for a failure.
            status = e instanceof Rental.ApiError ? ((Rental.ApiError) e).status : 400;
            System.err.println("Rental API stand-in: " + status + " " + e.getMessage());
            send(ex, status, "text/plain", new byte[0]);
            return;
        }
        StringBuilder body = new StringBuilder();      // non-ASCII as \\uXXXX: the same text in any client charset
        for (char c : answer.toString().toCharArray()) body.append(c < 128 ? "" + c : String.format("\\u%04x", (int) c));
        String callback = q.get("callback");          // JSONP: callback(...)
        if (callback != null && callback.matches("[A-Za-z_$][\\w$.]*")) body.insert(0, callback + "(").append(")");
        send(ex, status, callback != null ? "application/javascript; charset=utf-8" : "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement route(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        boolean post = ex.getRequestMethod().equals("POST"), booking = p[0].equals("bookinit") || p[0].equals("book");
        if (post != booking) throw new Rental.ApiError(405, ex.getRequestMethod() + " is not served for " + p[0]);
        if (booking) {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement posted;
            try { posted = JsonParser.parseString(text); } catch (JsonParseException e) { throw new Rental.ApiError(400, "the body is not JSON"); }
            return rental.book(posted, p[0].equals("book"), ex.getRequestHeaders().getFirst("X_SRC"));
        }
        if (p.length < 2 || !p[1].equals("ru")) throw new Rental.ApiError(404, "not found, language ru only");
        switch (p[0] + "/" + (p.length - 2)) {
            case "customercountries/0": return rental.customerCountries();
            case "customercountry/0": return rental.customerCountry(callerAddress(ex));
            case "searchlocations/0": return rental.searchLocations(q.get("name"));
            case "cars/5": return rental.cars(p[2], p[3], p[4], p[5], p[6], q.get("currency"));
            case "cardetailsplain/2": return rental.carDetails(p[2], p[3], q.get("currency"));
            case "supplierextras/2": return rental.supplierExtras(p[2], p[3], q.get("currency"));
            case "tc/2": return rental.terms(p[2], p[3]);
            case "bookinginfo/1": return rental.bookingInfo(p[2], q.get("email"));
            default: throw new Rental.ApiError(404, "not found: " + String.join("/", p));
        }
    }

    /** The address the app forwards (X_FORWARDED_FOR), else the connection's own. */
    private static String callerAddress(HttpExchange ex) {
        String v = ex.getRequestHeaders().getFirst("X_FORWARDED_FOR");
        if (v == null || v.trim().isEmpty()) v = ex.getRequestHeaders().getFirst("X-Forwarded-For");
        return v == null || v.trim().isEmpty() ? ex.getRemoteAddress().getAddress().getHostAddress() : v.split(",")[0].trim();
    }

    /** Query parameters, split on "&" only: in "bookinit?format=json?callback=myCallback" the callback is part of
     *  format's value, so bookinit is answered as plain JSON (as BokInitAsyncTask reads it), book as myCallback(...). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return q;
    }

    /** /img/car/ID.png and /img/supplier/ID.png: a solid block in the colour the data gives. */
    private void image(HttpExchange ex, String[] p) throws IOException {
        String id = p.length == 4 ? p[3].replaceFirst("\\.png$", "") : "", error = "no image " + String.join("/", p);
        boolean car = p.length == 4 && p[2].equals("car");
        String colour = car ? Rental.find(rental.d.cars, c -> c.id.equals(id), 404, error).colour
                : Rental.find(rental.d.suppliers, s -> ("" + s.id).equals(id), 404, error).colour;
        int w = car ? 160 : 96, h = car ? 80 : 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] rgb = new int[w * h];
        Arrays.fill(rgb, Integer.parseInt(colour, 16));
        img.setRGB(0, 0, w, h, rgb, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
