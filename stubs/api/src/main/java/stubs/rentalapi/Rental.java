// Stand-in for the rental API (MyClient.LINK), used by the tests and the README's start command:
// the API's work (countries, locations, offers, prices, extras, terms, bookings) over the small
// data file rental-data.json, searches and bookings kept in memory. RentalApiStub serves it.
package stubs.rentalapi;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.concurrent.atomic.AtomicInteger;

class Rental {
    /** Answered with this status and an empty body (the app takes an empty answer for a failure). */
    @SuppressWarnings("serial")
    static class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    static class Data {
        String defaultCountry;
        Map<String, String> addressCountries, affiliates;
        Map<String, Double> rates;
        List<Country> countries; List<City> cities; List<Loc> locations;
        List<Supplier> suppliers; List<Extra> extras; List<Car> cars;
    }
    static class Country { int id, p, cid; String code, phoneCode, name; }
    static class City { int id; String name, country; }
    static class Loc { String id, name, altName, code; int city, p; }
    static class Supplier { int id; String name, colour; List<Integer> extras; List<String[]> terms; }
    static class Extra { int id, perWhat, quantity; String on, code, name, image; double price; boolean unchecked, required, airportOnly; }
    static class Car { String id, name, classCode, colour; int group, seats, doors, transmission, bags, minAge, supplier;
        double price; List<String> locations; }
    /** One car search, remembered by its request id: the offers in list order. */
    static class Search { String id, from, to, currency; Loc pickup, dropoff; int days; List<Car> offers = new ArrayList<>(); }

    final Data d;
    final String base;                       // http://127.0.0.1:<port>, for image URLs
    final Map<String, Search> searches = new ConcurrentHashMap<>();
    final Map<String, JsonObject> bookings = new ConcurrentHashMap<>();
    final AtomicInteger nextSearch = new AtomicInteger(5001), nextBooking = new AtomicInteger(700001);

    Rental(Data d, String base) { this.d = d; this.base = base; }

    JsonArray customerCountries() { return array(d.countries.stream().map(Rental::country)); }

    /** The country of the caller's address; the default country for an address it does not know. */
    JsonObject customerCountry(String address) {
        String code = d.defaultCountry;
        for (Map.Entry<String, String> e : d.addressCountries.entrySet()) if (address.startsWith(e.getKey())) code = e.getValue();
        return country(country(code));
    }

    /** Locations whose name, other name, airport code, city or country contains the text. */
    JsonArray searchLocations(String name) {
        String q = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        return array(d.locations.stream().filter(l -> !q.isEmpty() && String.join("\n", l.name, l.altName, l.code, city(l).name,
                        country(city(l).country).name).toLowerCase(Locale.ROOT).contains(q))
                .sorted(Comparator.comparingInt((Loc l) -> -l.p).thenComparing(l -> l.name)).map(this::location));
    }

    /** The offers at the pick-up location (drop-off in the same country, driver old enough), cheapest first. */
    JsonObject cars(String pickupId, String dropoffId, String from, String to, String age, String currency) {
        Search s = new Search();
        s.pickup = loc(pickupId); s.dropoff = loc(dropoffId); s.from = from; s.to = to;
        s.days = days(from, to); s.currency = currency(currency, "EUR");
        if (!age.matches("\\d{1,3}")) throw new ApiError(400, "bad driver age " + age);
        for (Car c : d.cars)
            if (c.locations.contains(pickupId) && Integer.parseInt(age) >= c.minAge
                    && city(s.pickup).country.equals(city(s.dropoff).country)) s.offers.add(c);
        s.offers.sort(Comparator.comparingDouble(c -> c.price));
        s.id = String.valueOf(nextSearch.getAndIncrement());
        searches.put(s.id, s);
        return obj("requestId", s.id, "pickup", location(s.pickup), "dropoff", location(s.dropoff),
                "cars", array(s.offers.stream().map(c -> obj("car", car(c), "price", price(c, s, "EUR"),
                        "customerPrice", price(c, s, s.currency), "supplier", supplierJson(c.supplier)))),
                "suppliers", array(s.offers.stream().map(c -> c.supplier).distinct().map(this::supplierJson)));
    }

    JsonObject carDetails(String requestId, String carId, String currency) {
        Search s = search(requestId); Car c = offer(s, carId, 404);
        String cur = currency(currency, s.currency);
        JsonObject car = car(c);
        car.addProperty("isFirstChoice", s.offers.indexOf(c) == 0);
        car.addProperty("isSecondChoice", s.offers.indexOf(c) == 1);
        return obj("car", car, "price", price(c, s, "EUR"), "customerPrice", price(c, s, cur),
                "supplier", supplierJson(c.supplier), "supplierData", supplierJson(c.supplier), "extras", extras(s, c, cur, "details"));
    }

    JsonArray supplierExtras(String requestId, String carId, String currency) {
        Search s = search(requestId);
        return extras(s, offer(s, carId, 404), currency(currency, s.currency), "supplier");
    }

    /** Rental terms of a car at a location: caption and description (with HTML tags) pairs. */
    JsonArray terms(String locationId, String carId) {
        Loc l = loc(locationId);
        Car c = find(d.cars, x -> x.id.equals(carId) && x.locations.contains(l.id), 404, "car " + carId + " is not offered at location " + l.id);
        Supplier sup = supplier(c.supplier);
        List<String[]> all = new ArrayList<>(List.of(new String[]{"Driver age", "The driver must be at least <b>" + c.minAge + "</b> years old."},
                new String[]{"Pick-up", "At the desk of <b>" + sup.name + "</b>, " + l.name + "."}));
        all.addAll(sup.terms);
        return array(all.stream().map(t -> obj("caption", t[0], "description", t[1])));
    }

    /** bookinit (withPayment false: no card yet) and book: the posted booking checked, then stored under a new number. */
    JsonObject book(JsonElement posted, boolean withPayment, String source) {
        if (!posted.isJsonObject()) throw new ApiError(400, "the body is not a JSON object");
        JsonObject b = posted.getAsJsonObject();
        Search s = searches.get(str(b, "requestId"));
        if (s == null) throw new ApiError(400, "unknown requestId " + str(b, "requestId"));
        Car c = offer(s, str(b, "carId"), 400);
        for (String[] f : new String[][]{{"pickupLocationId", s.pickup.id}, {"dropoffLocationId", s.dropoff.id}, {"pickupDate", s.from}, {"dropoffDate", s.to}})
            if (b.has(f[0]) && !f[1].equals(str(b, f[0]))) throw new ApiError(400, f[0] + " differs from the search");
        JsonObject client = part(b, "client"), pay = part(b, "paymentInfo");
        String email = str(client, "Email").isEmpty() ? str(client, "email") : str(client, "Email");
        if (str(client, "firstName").isEmpty() || str(client, "lastName").isEmpty()) throw new ApiError(400, "client firstName and lastName are required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(400, "client e-mail is not valid");
        String card = str(pay, "cardNumber").replaceAll("[ -]", ""), exp = str(pay, "cardExpiration");
        int type = (int) num(pay, "cardType");
        Calendar now = Calendar.getInstance();
        if (withPayment && (str(pay, "cardHolder").trim().isEmpty() || !card.matches("\\d{12,19}") || type < 1 || type > 3
                || !exp.matches("20\\d\\d(0[1-9]|1[0-2])") || Integer.parseInt(exp) < now.get(Calendar.YEAR) * 100 + now.get(Calendar.MONTH) + 1
                || !str(pay, "cvv").matches("\\d{3,4}")))
            throw new ApiError(400, "payment: cardHolder, valid cardNumber, cardType 1-3, cardExpiration yyyyMM not past and cvv are required");

        // the posted extras must be offered with the car; required ones are always charged
        List<Extra> offered = offeredExtras(s, c, null);
        Map<Extra, Integer> chosen = new LinkedHashMap<>();
        if (b.has("extras")) for (JsonElement e : b.getAsJsonArray("extras")) {
            JsonObject x = e.getAsJsonObject();
            int qty = (int) num(x, "quantity");
            Extra ex = find(offered, o -> str(x, "id").equals("" + o.id), 400, "extra " + str(x, "id") + " is not offered with car " + c.id);
            if (qty < 1 || qty > ex.quantity) throw new ApiError(400, "extra " + ex.id + ": quantity not within 1.." + ex.quantity);
            chosen.put(ex, qty);
        }
        for (Extra ex : offered) if (ex.required) chosen.putIfAbsent(ex, 1);
        double eur = charge(c.price, s.days, "EUR"), total = charge(c.price, s.days, s.currency);
        for (Map.Entry<Extra, Integer> e : chosen.entrySet()) {
            int times = e.getValue() * (e.getKey().perWhat == 2 ? s.days : 1);
            eur += charge(e.getKey().price, times, "EUR");
            total += charge(e.getKey().price, times, s.currency);
        }

        String number = String.valueOf(nextBooking.getAndIncrement());
        String[] titles = {"", "Dr", "Lord", "Miss", "Mr", "Mrs", "Ms"}, cards = {"", "VISA", "Master", "AmEx"};
        int title = (int) num(client, "title");
        JsonObject v = obj("number", number, "status", withPayment ? "confirmed" : "initialized", "duration", String.valueOf(s.days),
                "pickupLocation", voucherLocation(s.pickup, s.from), "dropoffLocation", voucherLocation(s.dropoff, s.to),
                "car", obj("id", c.id, "name", c.name, "classCode", c.classCode),
                "price", obj("total", round(eur), "currency", "EUR"), "customerPrice", obj("total", round(total), "currency", s.currency),
                "client", obj("title", title > 0 && title < 7 ? titles[title] : "", "firstName", str(client, "firstName"),
                        "lastName", str(client, "lastName"), "email", email, "phone", str(client, "phone")),
                "affiliate", obj("name", source == null ? "" : source, "email", d.affiliates.getOrDefault(source == null ? "" : source, "")),
                "paymentInfo", withPayment ? obj("CardNumber", "*".repeat(card.length() - 4) + card.substring(card.length() - 4), "CardType", cards[type]) : obj());
        bookings.put(number, v);
        return obj("number", number, "status", str(v, "status"));
    }

    /** The stored booking, only for the e-mail it was made with. */
    JsonObject bookingInfo(String number, String email) {
        JsonObject v = bookings.get(number);
        if (v == null || email == null || !str(v.getAsJsonObject("client"), "email").equalsIgnoreCase(email.trim()))
            throw new ApiError(404, "no booking " + number + " for this e-mail");
        return v;
    }

    /** Rental days as CurrentRequest counts them: whole days between the dates, plus one when the drop-off time is later. */
    static int days(String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
        f.setLenient(false);
        try {
            if (!from.matches("\\d{12}") || !to.matches("\\d{12}") || !f.parse(to).after(f.parse(from))) throw new Exception();
            long diff = f.parse(to.substring(0, 8) + "0000").getTime() - f.parse(from.substring(0, 8) + "0000").getTime();
            int full = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));
            return Math.max(1, Integer.parseInt(from.substring(8)) >= Integer.parseInt(to.substring(8)) ? full : full + 1);
        } catch (Exception e) {
            throw new ApiError(400, "dates must be yyyyMMddHHmm, drop-off after pick-up");
        }
    }

    private JsonArray extras(Search s, Car c, String cur, String on) {
        return array(offeredExtras(s, c, on).stream().map(e -> obj("id", e.id, "name", e.name, "code", e.code, "extraImageType", e.image,
                "price", e.price, "currency", "EUR", "customerPrice", charge(e.price, 1, cur), "customerCurrency", cur,
                "quantity", e.quantity, "perWhat", e.perWhat, "required", e.required, "isUnchecked", e.unchecked)));
    }

    /** The API's own extras ("details") and the supplier's ("supplier", airport fees only at airports); on null: both. */
    private List<Extra> offeredExtras(Search s, Car c, String on) {
        List<Extra> list = new ArrayList<>();
        for (Extra e : d.extras)
            if ((on == null || on.equals(e.on)) && (e.on.equals("details")
                    || supplier(c.supplier).extras.contains(e.id) && (!e.airportOnly || !s.pickup.code.isEmpty()))) list.add(e);
        return list;
    }

    private JsonObject car(Car c) {
        return obj("id", c.id, "name", c.name, "group", c.group, "imageUrl", base + "/img/car/" + c.id + ".png", "classCode", c.classCode,
                "seats", "" + c.seats, "doors", "" + c.doors, "transmission", c.transmission, "airco", true, "bigSuitcases", "" + c.bags);
    }

    /** Per day and total for the rental, in the currency given. */
    private JsonObject price(Car c, Search s, String cur) {
        return obj("total", charge(c.price, s.days, cur), "perDayCount", charge(c.price, 1, cur), "currency", cur);
    }

    /** A unit price in EUR converted and rounded to cents, times a count (days, pieces). */
    private double charge(double eur, int times, String cur) { return round(round(eur * d.rates.get(cur)) * times); }

    private static double round(double x) { return Math.round(x * 100) / 100.0; }

    private JsonObject supplierJson(int id) {
        Supplier s = supplier(id);
        return obj("id", s.id, "name", s.name, "logo", base + "/img/supplier/" + s.id + ".png");
    }

    private static JsonObject country(Country c) {
        return obj("id", c.id, "code", c.code, "phoneCode", c.phoneCode, "name", c.name, "p", c.p, "cid", c.cid);
    }

    private JsonObject location(Loc l) {
        return obj("id", l.id, "name", l.name, "altName", l.altName, "code", l.code, "p", l.p, "cityName", city(l).name,
                "countryCode", city(l).country, "countryName", country(city(l).country).name);
    }

    private JsonObject voucherLocation(Loc l, String t) {
        return obj("location", l.name, "city", city(l).name, "country", country(city(l).country).name,
                "date", t.substring(6, 8) + "/" + t.substring(4, 6) + "/" + t.substring(0, 4), "time", t.substring(8, 10) + ":" + t.substring(10));
    }

    static <T> T find(Collection<T> all, Predicate<T> p, int status, String error) {
        return all.stream().filter(p).findFirst().orElseThrow(() -> new ApiError(status, error));
    }
    private Search search(String id) { return find(searches.values(), s -> s.id.equals(id), 404, "unknown request " + id); }
    private static Car offer(Search s, String car, int status) { return find(s.offers, c -> c.id.equals(car), status, "car " + car + " is not an offer of request " + s.id); }
    private Loc loc(String id) { return find(d.locations, l -> l.id.equals(id), 404, "unknown location " + id); }
    private City city(Loc l) { return find(d.cities, c -> c.id == l.city, 500, "no city"); }
    private Country country(String code) { return find(d.countries, c -> c.code.equalsIgnoreCase(code), 500, "no country"); }
    private Supplier supplier(int id) { return find(d.suppliers, s -> s.id == id, 500, "no supplier"); }

    /** The currency asked for if the data has its rate, else EUR; none asked: the fallback. Answers name the one used. */
    private String currency(String asked, String fallback) {
        return asked == null ? fallback : d.rates.containsKey(asked.toUpperCase(Locale.ROOT)) ? asked.toUpperCase(Locale.ROOT) : "EUR";
    }

    private static JsonObject part(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String k) {
        try { return Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static JsonArray array(java.util.stream.Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A JSON object from key, value pairs (values: JsonElement, String, Number or Boolean). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof String ? new JsonPrimitive((String) v)
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((Boolean) v));
        }
        return o;
    }
}
