/*
 * A stand-in for the railway API server (api.railwayapi.com), for runs and tests here. It serves
 * the paths the app asks, over http on 127.0.0.1:80 and https on 127.0.0.1:443, and works out each
 * reply from the request, the clock and the data in data.tsv beside it. The API key is not checked.
 */
package railwayapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RailwayApi {
    static final String DIR = "stubs/railway-api/";
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    /** The server's clock, for live positions and arrivals; a test may set it. */
    public static Clock clock = Clock.systemDefaultZone();
    /** What happens to each reply on its way out, such as being cut short; a test may set it. */
    public static volatile UnaryOperator<String> fault = UnaryOperator.identity();

    record Station(String code, String name, String lat, String lng) {}
    record JourneyClass(String code, String name, double rate) {}
    /** arr is null at the first stop and dep at the last. */
    record Stop(Station station, LocalTime arr, LocalTime dep, int day, int distance) {}
    record Train(String number, String name, String type, String days, Map<String, Integer> seats, int delay, List<Stop> stops) {
        boolean runsOn(LocalDate start) {
            return days.charAt(start.getDayOfWeek().getValue() - 1) == '1';
        }
        int indexOf(String code) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).station().code().equalsIgnoreCase(code)) return i;
            }
            return -1;
        }
    }
    record Booking(String pnr, Train train, LocalDate date, String cls, Station from, Station to, Station boarding, Station upto, boolean chart, List<String[]> passengers) {}
    record Reschedule(LocalDate date, Train train, LocalDateTime start) {}

    static final Map<String, Station> stations = new LinkedHashMap<>();
    static final Map<String, JourneyClass> classes = new LinkedHashMap<>();
    static final Map<String, String> quotas = new HashMap<>();
    static final Map<String, Train> trains = new LinkedHashMap<>();
    static final Map<String, Booking> bookings = new LinkedHashMap<>();
    static final List<String[]> cancellations = new ArrayList<>();
    static final List<Reschedule> reschedules = new ArrayList<>();

    /** Starts the servers once in a JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("railwayapi.started") != null) return;
        load();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", RailwayApi::handle);
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", RailwayApi::handle);
        https.start();
        System.setProperty("railwayapi.started", "yes");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("railway API stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
    }

    static void load() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "data.tsv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            switch (f[0]) {
                case "station" -> stations.put(f[1], new Station(f[1], f[2], f[3], f[4]));
                case "class" -> classes.put(f[1], new JourneyClass(f[1], f[2], Double.parseDouble(f[3])));
                case "quota" -> quotas.put(f[1], f[2]);
                case "train" -> {
                    Map<String, Integer> seats = new LinkedHashMap<>();
                    for (String s : f[5].split(",")) seats.put(s.split(":")[0], Integer.parseInt(s.split(":")[1]));
                    trains.put(f[1], new Train(f[1], f[2], f[3], f[4], seats, Integer.parseInt(f[6]), new ArrayList<>()));
                }
                case "stop" -> trains.get(f[1]).stops().add(new Stop(stations.get(f[2]), time(f[3]), time(f[4]),
                        Integer.parseInt(f[5]), Integer.parseInt(f[6])));
                case "booking" -> bookings.put(f[1], new Booking(f[1], trains.get(f[2]), LocalDate.parse(f[3], DATE), f[4],
                        stations.get(f[5]), stations.get(f[6]), stations.get(f[7]), stations.get(f[8]), f[9].equals("Y"), new ArrayList<>()));
                case "passenger" -> bookings.get(f[1]).passengers().add(new String[]{f[2], f[3], f[4]});
                case "cancelled" -> cancellations.add(new String[]{f[1], f[2]});
                case "rescheduled" -> reschedules.add(new Reschedule(LocalDate.parse(f[1], DATE), trains.get(f[2]),
                        LocalDate.parse(f[3], DATE).atTime(LocalTime.parse(f[4]))));
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    static LocalTime time(String s) {
        return s.equals("-") ? null : LocalTime.parse(s);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            reply = answer(exchange.getRequestURI().getPath());
        } catch (RuntimeException e) {
            reply = code(404);
        }
        reply = fault.apply(reply);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Reads a path such as /v2/route/train/12301/apikey/KEY/ as its kind (route) and its name and
     * value pairs (train=12301, apikey=KEY).
     */
    static String answer(String path) {
        List<String> parts = new ArrayList<>(List.of(path.replaceAll("^/+|/+$", "").split("/")));
        if (parts.get(0).equals("v2")) parts.remove(0);
        Map<String, String> p = new HashMap<>();
        for (int i = 1; i + 1 < parts.size(); i += 2) p.put(parts.get(i), parts.get(i + 1));
        return switch (parts.get(0)) {
            case "route" -> route(p.get("train"));
            case "live" -> live(p.get("train"), p.get("station"), p.get("date"));
            case "fare" -> fare(p);
            case "check-seat" -> checkSeat(p);
            case "cancelled" -> cancelled(p.get("date"));
            case "pnr_status" -> pnr(p.get("pnr"));
            case "arrivals" -> arrivals(p.get("station"), Integer.parseInt(p.get("hours")));
            case "between" -> between(p.get("source"), p.get("dest"), p.get("date"));
            case "name-to-code" -> findStations(p.get("station"), true);
            case "code-to-name" -> findStations(p.get("code"), false);
            case "rescheduled" -> rescheduled(p.get("date"));
            default -> code(404);
        };
    }

    // ---- the replies ----

    static String route(String number) {
        Train t = trains.get(number);
        if (t == null) return code(404);
        List<Json> classList = new ArrayList<>();
        for (String c : classes.keySet()) classList.add(obj("code", c, "available", t.seats().containsKey(c) ? "Y" : "N"));
        List<Json> route = new ArrayList<>();
        for (int i = 0; i < t.stops().size(); i++) {
            Stop s = t.stops().get(i);
            long halt = s.arr() == null || s.dep() == null ? 0 : Math.floorMod(Duration.between(s.arr(), s.dep()).toMinutes(), 1440);
            route.add(obj("no", i + 1, "distance", s.distance(), "day", s.day(), "halt", halt,
                    "scharr", s.arr() == null ? "Source" : TIME.format(s.arr()),
                    "schdep", s.dep() == null ? "Destination" : TIME.format(s.dep()),
                    "station", obj("name", s.station().name(), "code", s.station().code(), "lat", s.station().lat(), "lng", s.station().lng())));
        }
        return ok("train", obj("name", t.name(), "number", t.number(), "classes", arr(classList)), "route", arr(route));
    }

    /** date is the day the train starts from its first stop. */
    static String live(String number, String code, String date) {
        Train t = trains.get(number);
        LocalDate start = LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        if (t == null || t.indexOf(code) < 0) return code(404);
        if (!t.runsOn(start)) return code(210);
        LocalDateTime now = LocalDateTime.now(clock);
        List<Json> route = new ArrayList<>();
        String position = "Train has not started yet from " + t.stops().get(0).station().name();
        Json status = null;
        for (int i = 0; i < t.stops().size(); i++) {
            Stop s = t.stops().get(i);
            LocalDateTime schArr = at(start, s, s.arr() == null ? s.dep() : s.arr());
            LocalDateTime schDep = at(start, s, s.dep() == null ? s.arr() : s.dep());
            // Actual times are the schedule plus the train's single fixed delay from data.tsv,
            // applied the same at every stop and on every date, unlike the live service, which
            // reports how the train is really running.
            LocalDateTime actArr = schArr.plusMinutes(t.delay());
            LocalDateTime actDep = schDep.plusMinutes(t.delay());
            boolean arrived = !now.isBefore(actArr);
            boolean departed = !now.isBefore(actDep);
            if (s.dep() == null && arrived) {
                position = "Train has reached " + s.station().name() + " at " + TIME.format(actArr);
            } else if (departed) {
                position = "Train departed from " + s.station().name() + " at " + TIME.format(actDep) + ", " + t.delay() + " minutes late";
            } else if (arrived) {
                position = "Train is at " + s.station().name() + " since " + TIME.format(actArr);
            }
            Json entry = obj("no", i + 1, "station", obj("name", s.station().name(), "code", s.station().code()),
                    "has_arrived", arrived, "has_departed", departed,
                    "scharr", s.arr() == null ? "Source" : TIME.format(schArr), "schdep", s.dep() == null ? "Destination" : TIME.format(schDep),
                    "actarr", s.arr() == null ? "Source" : TIME.format(actArr), "actdep", s.dep() == null ? "Destination" : TIME.format(actDep),
                    "day", s.day(), "distance", s.distance(), "scharr_date", DATE.format(schArr), "actarr_date", DATE.format(actArr),
                    "latemin", t.delay());
            route.add(entry);
            if (s.station().code().equalsIgnoreCase(code)) status = entry;
        }
        return ok("train", obj("name", t.name(), "number", t.number()), "position", position, "status", status, "route", arr(route));
    }

    static LocalDateTime at(LocalDate start, Stop s, LocalTime time) {
        return start.plusDays(s.day() - 1).atTime(time);
    }

    /**
     * Checks a fare or seat request: the train, both stops in running order, the class, the quota
     * and the day. Returns the error reply, or null when the request is sound.
     */
    static String check(Map<String, String> p) {
        Train t = trains.get(p.get("train"));
        if (t == null) return code(404);
        int from = t.indexOf(p.get("source"));
        int to = t.indexOf(p.get("dest"));
        if (from < 0 || to <= from || !quotas.containsKey(p.get("quota"))) return code(404);
        if (!t.seats().containsKey(p.get("pref"))) return code(211);
        if (!t.runsOn(startOf(t, from, LocalDate.parse(p.get("date"), DATE)))) return code(210);
        return null;
    }

    /** The day the train left its first stop, for a journey from stop i on date. */
    static LocalDate startOf(Train t, int i, LocalDate date) {
        return date.minusDays(t.stops().get(i).day() - 1);
    }

    static Object[] journey(Map<String, String> p) {
        Train t = trains.get(p.get("train"));
        JourneyClass c = classes.get(p.get("pref"));
        return new Object[]{"train", obj("name", t.name(), "number", t.number()),
                "from_station", station(t.stops().get(t.indexOf(p.get("source"))).station()),
                "to_station", station(t.stops().get(t.indexOf(p.get("dest"))).station()),
                "journey_class", obj("name", c.name(), "code", c.code()),
                "quota", obj("name", quotas.get(p.get("quota")), "code", p.get("quota"))};
    }

    /** Distance times the class's rate; half for a child under 12, 60 percent from 60 years on. */
    static String fare(Map<String, String> p) {
        String error = check(p);
        if (error != null) return error;
        Train t = trains.get(p.get("train"));
        int km = t.stops().get(t.indexOf(p.get("dest"))).distance() - t.stops().get(t.indexOf(p.get("source"))).distance();
        int age = Integer.parseInt(p.get("age"));
        double share = age < 12 ? 0.5 : age >= 60 ? 0.6 : 1.0;
        long fare = Math.round(km * classes.get(p.get("pref")).rate() * share);
        List<Object> kv = new ArrayList<>(List.of(journey(p)));
        kv.addAll(List.of("fare", fare));
        return ok(kv.toArray());
    }

    /** The asked date and the next five days the train runs on: seats of the class less those booked. */
    static String checkSeat(Map<String, String> p) {
        String error = check(p);
        if (error != null) return error;
        Train t = trains.get(p.get("train"));
        int from = t.indexOf(p.get("source"));
        List<Json> availability = new ArrayList<>();
        LocalDate date = LocalDate.parse(p.get("date"), DATE);
        for (int d = 0; d <= 5; d++, date = date.plusDays(1)) {
            if (!t.runsOn(startOf(t, from, date))) continue;
            // Seats left are the class's fixed count from data.tsv less the passengers of matching
            // bookings in that same file, not figures from the railway's own reservation system.
            int left = t.seats().get(p.get("pref"));
            for (Booking b : bookings.values()) {
                if (b.train() == t && b.cls().equals(p.get("pref")) && b.date().equals(date)) left -= b.passengers().size();
            }
            availability.add(obj("date", DATE.format(date), "status", left > 0 ? "AVAILABLE " + left : "WL " + (1 - left)));
        }
        List<Object> kv = new ArrayList<>(List.of(journey(p)));
        kv.addAll(List.of("availability", arr(availability)));
        return ok(kv.toArray());
    }

    static String cancelled(String date) {
        LocalDate day = LocalDate.parse(date, DATE);
        List<Json> list = new ArrayList<>();
        for (String[] c : cancellations) {
            if (!LocalDate.parse(c[0], DATE).equals(day)) continue;
            Train t = trains.get(c[1]);
            list.add(obj("number", t.number(), "name", t.name(), "start_time", TIME.format(t.stops().get(0).dep()), "type", t.type(),
                    "source", station(t.stops().get(0).station()), "dest", station(t.stops().get(t.stops().size() - 1).station())));
        }
        return ok("trains", arr(list));
    }

    static String pnr(String pnr) {
        Booking b = bookings.get(pnr);
        if (b == null) return code(404);
        List<Json> passengers = new ArrayList<>();
        for (int i = 0; i < b.passengers().size(); i++) {
            String[] s = b.passengers().get(i);
            passengers.add(obj("no", i + 1, "booking_status", s[0], "current_status", s[1], "coach_position", s[2]));
        }
        JourneyClass c = classes.get(b.cls());
        return ok("pnr", b.pnr(), "doj", DATE.format(b.date()), "total_passengers", passengers.size(), "chart_prepared", b.chart() ? "Y" : "N",
                "train", obj("name", b.train().name(), "number", b.train().number()), "from_station", station(b.from()),
                "to_station", station(b.to()), "boarding_point", station(b.boarding()), "reservation_upto", station(b.upto()),
                "journey_class", obj("name", c.name(), "code", c.code()), "passengers", arr(passengers));
    }

    /** Trains whose expected time at the station, the delay counted, falls within the next hours. */
    static String arrivals(String code, int hours) {
        if (!stations.containsKey(code.toUpperCase())) return code(404);
        LocalDateTime now = LocalDateTime.now(clock);
        Map<LocalDateTime, Json> due = new java.util.TreeMap<>();
        for (Train t : trains.values()) {
            int i = t.indexOf(code);
            if (i < 0) continue;
            Stop s = t.stops().get(i);
            for (LocalDate start = now.toLocalDate().minusDays(2); !start.isAfter(now.toLocalDate()); start = start.plusDays(1)) {
                if (!t.runsOn(start)) continue;
                LocalDateTime expected = at(start, s, s.arr() == null ? s.dep() : s.arr()).plusMinutes(t.delay());
                if (expected.isBefore(now) || expected.isAfter(now.plusHours(hours))) continue;
                String delay = String.format("%02d:%02d", t.delay() / 60, t.delay() % 60);
                due.put(expected, obj("number", t.number(), "name", t.name(),
                        "scharr", s.arr() == null ? "Source" : TIME.format(s.arr()), "schdep", s.dep() == null ? "Destination" : TIME.format(s.dep()),
                        "actarr", s.arr() == null ? "Source" : TIME.format(s.arr().plusMinutes(t.delay())),
                        "actdep", s.dep() == null ? "Destination" : TIME.format(s.dep().plusMinutes(t.delay())),
                        "delayarr", s.arr() == null ? "-" : delay, "delaydep", s.dep() == null ? "-" : delay));
            }
        }
        return ok("trains", arr(new ArrayList<>(due.values())));
    }

    /** Trains that stop at source before dest and leave source on the date. */
    static String between(String source, String dest, String date) {
        if (!stations.containsKey(source.toUpperCase()) || !stations.containsKey(dest.toUpperCase())) return code(404);
        LocalDate day = LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        List<Train> found = new ArrayList<>();
        for (Train t : trains.values()) {
            int from = t.indexOf(source);
            int to = t.indexOf(dest);
            if (from >= 0 && to > from && t.runsOn(startOf(t, from, day))) found.add(t);
        }
        found.sort(Comparator.comparing(t -> t.stops().get(t.indexOf(source)).dep()));
        List<Json> list = new ArrayList<>();
        for (Train t : found) {
            Stop from = t.stops().get(t.indexOf(source));
            Stop to = t.stops().get(t.indexOf(dest));
            list.add(obj("number", t.number(), "name", t.name(), "src_departure_time", TIME.format(from.dep()),
                    "dest_arrival_time", TIME.format(to.arr()), "from_station", station(from.station()), "to_station", station(to.station())));
        }
        return ok("trains", arr(list));
    }

    static String findStations(String text, boolean byName) {
        List<Json> list = new ArrayList<>();
        for (Station s : stations.values()) {
            if (byName ? s.name().toLowerCase().contains(text.toLowerCase()) : s.code().equalsIgnoreCase(text)) list.add(station(s));
        }
        return list.isEmpty() ? code(404) : ok("stations", arr(list));
    }

    /** time_diff is how far the new start lies from the train's scheduled start on that date. */
    static String rescheduled(String date) {
        LocalDate day = LocalDate.parse(date, DATE);
        List<Json> list = new ArrayList<>();
        for (Reschedule r : reschedules) {
            if (!r.date().equals(day)) continue;
            Train t = r.train();
            long minutes = Duration.between(day.atTime(t.stops().get(0).dep()), r.start()).toMinutes();
            list.add(obj("number", t.number(), "name", t.name(), "from_station", station(t.stops().get(0).station()),
                    "to_station", station(t.stops().get(t.stops().size() - 1).station()), "rescheduled_date", DATE.format(r.start()),
                    "rescheduled_time", TIME.format(r.start()), "time_diff", String.format("%02d:%02d", minutes / 60, minutes % 60)));
        }
        return ok("trains", arr(list));
    }

    // ---- JSON writing ----

    /** JSON text that goes into a reply as it is. */
    record Json(String text) {
        public String toString() {
            return text;
        }
    }

    static Json station(Station s) {
        return obj("name", s.name(), "code", s.code());
    }

    static String code(int code) {
        return obj("response_code", code).text();
    }

    static String ok(Object... kv) {
        Object[] all = new Object[kv.length + 2];
        all[0] = "response_code";
        all[1] = 200;
        System.arraycopy(kv, 0, all, 2, kv.length);
        return obj(all).text();
    }

    static Json obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(value(kv[i])).append(':').append(value(kv[i + 1]));
        }
        return new Json(sb.append('}').toString());
    }

    static Json arr(List<Json> items) {
        List<String> texts = new ArrayList<>();
        for (Json j : items) texts.add(j.text());
        return new Json("[" + String.join(",", texts) + "]");
    }

    static String value(Object v) {
        if (v == null) return "null";
        if (v instanceof Json || v instanceof Number || v instanceof Boolean) return v.toString();
        return "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
